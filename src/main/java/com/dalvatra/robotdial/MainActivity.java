/*
 * Shows a keypad. onTouch maps each touched key to an index from 0 to 15, and clickHandler uses it
 * to play a note, vibrate and spin the key; for the twelve dial keys, indices 0 to 11, it also
 * appends a character to the dialed number and picks a robot image. When the phone or sms key is
 * touched, that image id and the number go to CallActivity or SmsActivity. The music key plays the
 * twelve dial-key notes in turn on a background thread. The MidiFilePlayer and SoundSpooler are
 * obtained through getInstance with the application context.
 */
package com.dalvatra.robotdial;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalvatra.robotdial.midi.MidiFilePlayer;
import com.dalvatra.robotdial.spool.SoundSpooler;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class MainActivity extends ActionBarActivity implements View.OnTouchListener {

	@InjectView(R.id.iv_dial_robot) ImageView btnDialRobot;
	@InjectView(R.id.iv_n5) ImageView btnN5;
	@InjectView(R.id.iv_n6) ImageView btnN6;
	@InjectView(R.id.iv_n1) ImageView btnN1;
	@InjectView(R.id.iv_star) ImageView btnStar;
	@InjectView(R.id.iv_phone) ImageView btnPhone;
	@InjectView(R.id.iv_n7) ImageView btnN7;
	@InjectView(R.id.tv_dial_numbers)	TextView mTvDialNumber;
	@InjectView(R.id.iv_n3) ImageView btnN3;
	@InjectView(R.id.iv_sms) ImageView btnSms;
	@InjectView(R.id.iv_n0) ImageView btnN0;
	@InjectView(R.id.iv_n9) ImageView btnN9;
	@InjectView(R.id.iv_n8) ImageView btnN8;
	@InjectView(R.id.iv_n4) ImageView btnN4;
	@InjectView(R.id.iv_n2) ImageView btnN2;
	@InjectView(R.id.iv_sharp) ImageView btnSharp;
	@InjectView(R.id.iv_music) ImageView btnMusic;
	/**
	 * Dial keys in index order 1 to 9, *, 0, #, so buttons[i] is the key whose onTouch index is i;
	 * musicChange relies on this.
	 */
	private ImageView buttons[];
	
	/**
	 * Drawable id of the robot for the last dial key, sent as REDID; it stays 0 until a dial key
	 * is touched.
	 */
	private int currentRobotResId;
	/**
	 * Characters entered so far, never more than MaxDialLength, because setNumber drops the oldest
	 * on overflow.
	 */
	private String mDialNumber = "";
	private final int MaxDialLength = 7;
	private Thread thread;
	
	private Handler handler;
	private MidiFilePlayer player;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		ButterKnife.inject(this);
		
		Tracker t = ((RobotDialGoogleAnalytics) getApplication()).getTracker(RobotDialGoogleAnalytics.TrackerName.APP_TRACKER);
		// Set screen name.
		t.setScreenName("Phone Dial");
		// Send a screen view.
		t.send(new HitBuilders.AppViewBuilder().build());
		
		// Created on the main thread, so Runnables that musicChange posts run there and may touch
		// views.
		handler = new Handler();
		player = MidiFilePlayer.getInstance(getApplicationContext());
		player.setInstrumentRandom();
		
		btnN0.setOnTouchListener(this);
		btnN1.setOnTouchListener(this);
		btnN2.setOnTouchListener(this);
		btnN3.setOnTouchListener(this);
		btnN4.setOnTouchListener(this);
		btnN5.setOnTouchListener(this);
		btnN6.setOnTouchListener(this);
		btnN7.setOnTouchListener(this);
		btnN8.setOnTouchListener(this);
		btnN9.setOnTouchListener(this);
		btnDialRobot.setOnTouchListener(this);
		btnStar.setOnTouchListener(this);
		btnSharp.setOnTouchListener(this);
		btnPhone.setOnTouchListener(this);
		btnSms.setOnTouchListener(this);
		btnMusic.setOnTouchListener(this);
		

		buttons = new ImageView[] {btnN1, btnN2, btnN3, btnN4, btnN5, btnN6, btnN7, btnN8, btnN9, btnStar, btnN0, btnSharp};
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		spooler = SoundSpooler.getInstance(getApplicationContext());
		
		AdView adView = (AdView)this.findViewById(R.id.adViewMain);
		AdRequest adRequest = new AdRequest.Builder().build();    
		adView.loadAd(adRequest);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the settings item opens an activity; the base-class result is returned for every
		// item.
		if(item.getItemId() == R.id.action_settings)
		{
			Intent i = new Intent(this, Settings.class);			
			startActivity(i);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause()
	{			
		super.onPause();
		// Interrupting wakes the music sequence from its sleep, and the InterruptedException ends
		// its loop; the thread is not awaited.
		if(thread != null)
		{
			thread.interrupt();
			thread = null;
		}

	}
	
	private SoundSpooler spooler;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result = true;
		switch(keyCode)
		{
			case KeyEvent.KEYCODE_VOLUME_UP:
				spooler.volumeUp();
				break;
				
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				spooler.volumeDown();
				break;
							
			default:
				result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	/**
	 * A view not matched below leaves number at -1, which still plays, vibrates and spins but adds
	 * no character. Returning false leaves the event unconsumed.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {	
		int number = -1;
		switch(v.getId())
		{
			case R.id.iv_dial_robot:
				number = 15;
				break;
				
			case R.id.iv_n1:
				number = 0;
				break;
			case R.id.iv_n2:
				number = 1;
				break;
			case R.id.iv_n3:
				number = 2;
				break;
			case R.id.iv_n4:
				number = 3;
				break;
			case R.id.iv_n5:
				number = 4;
				break;
			case R.id.iv_n6:
				number = 5;
				break;
			case R.id.iv_n7:
				number = 6;
				break;
			case R.id.iv_n8:
				number = 7;
				break;
			case R.id.iv_n9:
				number = 8;
				break;
				
			case R.id.iv_star:
				number = 9;
				break;
			case R.id.iv_n0:
				number = 10;
				break;
			case R.id.iv_sharp:
				number = 11;
				break;
			
			// The call screen is started before clickHandler runs, and it gets the number as
			// dialed so far.
			case R.id.iv_phone:
				player.setInstrumentRandom();
				callPhone(currentRobotResId);
				number = 12;
				break;
				
			case R.id.iv_music:
				musicChange();
				number = 13;
				break;
				
			case R.id.iv_sms:
				player.setInstrumentRandom();
				callSms();
				number = 14;
				break;
			}
		clickHandler(number, (ImageView) v);
			return false;
	}
	
	/**
	 * Plays indices 0 to 11 at 125 ms steps, about 1.5 s in all, spinning buttons[i] on the main
	 * thread with each note; an exception from a single play is swallowed so that one note does
	 * not stop the run.
	 */
	private void musicChange()
	{	
		thread = new Thread(){			
			public void run()
			{				
				try
				{					
					for(int i = 0; i < 12; i++)
					{
						try {
							player.play(i%7, i/7);
						}
						catch(Exception e)
						{
							
						}
						final int index = i;
						handler.post(new Runnable(){
							@Override
							public void run() {
								animRotate(buttons[index], 0);
								
							}});
						sleep(125);
					}
		
					

				} catch (Exception e) {
					e.printStackTrace();
				}
			} // end run.
		};
		
		thread.start();
	}
	
	/**
	 * Plays the note as play(number % 7, number / 7), so star, index 9, gives (2, 1) and the dial
	 * robot, index 15, gives (1, 2). Play failures are ignored so that vibration and animation
	 * still happen, and only indices 0 to 11 change the number and the robot.
	 */
	private void clickHandler(int number, ImageView view)
	{		
		try
		{
			player.play(number%7, number/7);
		}
		catch(Exception e)
		{
			
		}
		vibratePhone();
		animRotate(view, 0);
		if(number >= 0 && number <= 11)
		{
			setNumber(number);
			setDialRobot(number);
		}
	}

	private void callSms()
	{
		Intent i = new Intent(this, SmsActivity.class);
		i.putExtra("REDID", currentRobotResId);
		startActivity(i);
	}
	
	/**
	 * Puts the robot id and the displayed number, dash included, into the extras that CallActivity
	 * reads as REDID and CALLNUM.
	 */
	private void callPhone(int number)
	{
		Intent i = new Intent(this, CallActivity.class);
		i.putExtra("REDID", currentRobotResId);
		i.putExtra("CALLNUM", mTvDialNumber.getText());
		startActivity(i);
	}

	/**
	 * Index 10 maps to 0 because the keypad lists * before 0. For example, with "1234567" entered,
	 * touching 8 gives "12345678", which is trimmed to "2345678" and shown as "234-5678"; up to
	 * three characters show without a dash.
	 */
	private void setNumber(int number)
	{
		String character = "";
		switch(number)
		{
			case 0:
				character = "1";
				break;
			case 1:
				character = "2";
				break;
			case 2:
				character = "3";
				break;
			case 3:
				character = "4";
				break;
			case 4:
				character = "5";
				break;
			case 5:
				character = "6";
				break;
			case 6:
				character = "7";
				break;
			case 7:
				character = "8";
				break;
			case 8:
				character = "9";
				break;
				
			case 9:
				character = "*";
				break;
			case 10:
				character = "0";
				break;
			case 11:
				character = "#";
				break;
		}
		
		mDialNumber += character;
		
		if(mDialNumber.length() > MaxDialLength)
			mDialNumber = mDialNumber.substring(1, MaxDialLength + 1);
		
		String n = mDialNumber;
		
		if(mDialNumber.length() > 3)
			n = mDialNumber.substring(0, 3) + "-" + mDialNumber.substring(3);
		
		mTvDialNumber.setText(n);
	}
	
	
	
	private void setDialRobot(int number)
	{
		// Spins the dial robot while swapping its image, then keeps the id for the next call or
		// message screen.
		int resId = getRobotResId(number);
		animRotate(btnDialRobot, resId);
		currentRobotResId = resId;
	}

	/**
	 * Returns 0 for any index outside 0 to 11.
	 */
	private int getRobotResId(int number)
	{
		int resId = 0;
		switch(number)
		{
			case 0:
				resId = R.drawable.n1_press;
				break;
			case 1:
				resId = R.drawable.n2_press;
				break;
			case 2:
				resId = R.drawable.n3_press;
				break;
			case 3:
				resId = R.drawable.n4_press;
				break;
			case 4:
				resId = R.drawable.n5_press;
				break;
			case 5:
				resId = R.drawable.n6_press;
				break;
			case 6:
				resId = R.drawable.n7_press;
				break;
			case 7:
				resId = R.drawable.n8_press;
				break;
			case 8:
				resId = R.drawable.n9_press;
				break;
			case 9:
				resId = R.drawable.robot_star;
				break;
			case 10:
				resId = R.drawable.n0_press;
				break;
			case 11:
				resId = R.drawable.robot_sharp;
				break;
		}
		return resId;
	}
	
	private void animRotate(ImageView view, int resId)
	{
		// A resId of 0 keeps the current image and only spins the view, which is how the keypad
		// keys are animated.
		if(resId > 0)
			view.setImageResource(resId);
		
		Animation an = new RotateAnimation(0.0f, 360.0f, view.getMeasuredWidth() / 2,
				view.getMeasuredHeight() / 2);
		an.setDuration(1000);
		view.startAnimation(an);
	}
	
	private void vibratePhone()
	{
		Vibrator vibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(100);
	}
	
	 @Override
	  protected void onStart() {
	    super.onStart();
	    // Report the activity start to analytics
	    GoogleAnalytics.getInstance(this).reportActivityStart(this);
	  }

	  @Override
	  protected void onStop() {
	    super.onStop();
	    // Stop the analytics tracking
	    GoogleAnalytics.getInstance(this).reportActivityStop(this);
	  }
}
