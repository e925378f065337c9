/*
 * Binds an SmsActivity's views and listeners. It looks up the message field, the list and the send
 * button in source, and stores the first two on the target. Editor actions are routed to the
 * target's editorAction and button clicks to its sendSms. reset sets both stored fields back to
 * null.
 */
package com.dalvatra.robotdial;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class SmsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SmsActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_message, "field 'et_message' and method 'editorAction'");
    target.et_message = (EditText) view;
    ((TextView) view).setOnEditorActionListener(
      new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
          // Only the KeyEvent is forwarded; the action id is dropped, so any editor action ends in
          // a send.
          return target.editorAction(p2);
        }
      });
    view = finder.findRequiredView(source, R.id.lv_sms, "field 'list'");
    target.list = (ListView) view;
    view = finder.findRequiredView(source, R.id.btn_send_sms, "method 'sendSms'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.sendSms();
        }
      });
  }

  public static void reset(SmsActivity target) {
    target.et_message = null;
    target.list = null;
  }
}
