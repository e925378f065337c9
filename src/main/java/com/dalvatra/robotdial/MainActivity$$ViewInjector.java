/*
 * Binds MainActivity's keypad. inject looks up each of the sixteen image keys and the dial-number
 * text view by id in source and stores each one in its matching field, and reset sets those
 * seventeen fields back to null.
 */
package com.dalvatra.robotdial;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class MainActivity$$ViewInjector {
  /**
   * findRequiredView fails when an id is missing from source, and each cast throws
   * ClassCastException if the view found is of another type. No listeners are set here;
   * MainActivity attaches its own touch listener to every image key in onCreate.
   */
  public static void inject(ButterKnife.Finder finder, MainActivity target, Object source) {
    View view;
    // iv_dial_robot is the robot image that setDialRobot swaps and spins, and tv_dial_numbers is
    // the text that setNumber writes.
    view = finder.findRequiredView(source, R.id.iv_dial_robot, "field 'btnDialRobot'");
    target.btnDialRobot = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_n5, "field 'btnN5'");
    target.btnN5 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_n6, "field 'btnN6'");
    target.btnN6 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_n1, "field 'btnN1'");
    target.btnN1 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_star, "field 'btnStar'");
    target.btnStar = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_phone, "field 'btnPhone'");
    target.btnPhone = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_n7, "field 'btnN7'");
    target.btnN7 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_dial_numbers, "field 'mTvDialNumber'");
    target.mTvDialNumber = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_n3, "field 'btnN3'");
    target.btnN3 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_sms, "field 'btnSms'");
    target.btnSms = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_n0, "field 'btnN0'");
    target.btnN0 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_n9, "field 'btnN9'");
    target.btnN9 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_n8, "field 'btnN8'");
    target.btnN8 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_n4, "field 'btnN4'");
    target.btnN4 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_n2, "field 'btnN2'");
    target.btnN2 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_sharp, "field 'btnSharp'");
    target.btnSharp = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_music, "field 'btnMusic'");
    target.btnMusic = (ImageView) view;
  }

  /**
   * Clears only the field references; the views, and the touch listeners MainActivity attached to
   * them, are left as they are.
   */
  public static void reset(MainActivity target) {
    target.btnDialRobot = null;
    target.btnN5 = null;
    target.btnN6 = null;
    target.btnN1 = null;
    target.btnStar = null;
    target.btnPhone = null;
    target.btnN7 = null;
    target.mTvDialNumber = null;
    target.btnN3 = null;
    target.btnSms = null;
    target.btnN0 = null;
    target.btnN9 = null;
    target.btnN8 = null;
    target.btnN4 = null;
    target.btnN2 = null;
    target.btnSharp = null;
    target.btnMusic = null;
  }
}
