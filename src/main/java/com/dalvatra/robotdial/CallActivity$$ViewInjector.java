/*
 * Binds CallActivity's robot image and number text to its fields and makes a click on the end-call
 * button call clickEndCall; reset clears only the two fields.
 */
package com.dalvatra.robotdial;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class CallActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CallActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_call_robot, "field 'mIvCallRobot'");
    target.mIvCallRobot = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_dial_number, "field 'mDialNumber'");
    target.mDialNumber = (TextView) view;
    view = finder.findRequiredView(source, R.id.btn_endcall, "method 'clickEndCall'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.clickEndCall();
        }
      });
  }

  /**
   * The end-call listener stays on its button after reset and still holds target.
   */
  public static void reset(CallActivity target) {
    target.mIvCallRobot = null;
    target.mDialNumber = null;
  }
}
