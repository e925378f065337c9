/*
 * Runs a chat screen where each message the user types is added to a list and answered by a robot
 * after a random delay, with a notification sound. onCreate must inject views before init, because
 * init attaches the adapter to the injected list and schedules a greeting. The SoundPool and its
 * sound id are static, so they are loaded once and shared by later instances. Volume keys go to
 * SoundSpooler, whose level also sets the playback volume of the message sound. Analytics records
 * a screen view plus activity start and stop.
 */
package com.dalvatra.robotdial;

import android.app.Activity;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnEditorAction;

import com.dalvatra.robotdial.spool.SoundSpooler;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Random;

public class SmsActivity extends Activity {

    @InjectView(R.id.et_message)
    EditText et_message;
    @InjectView(R.id.lv_sms)
    ListView list;
    private SmsAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms);

        Tracker t = ((RobotDialGoogleAnalytics) getApplication()).getTracker(RobotDialGoogleAnalytics.TrackerName.APP_TRACKER);
        t.setScreenName("Phone Sms");
        t.send(new HitBuilders.AppViewBuilder().build());

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Must run before init(), which calls setAdapter on list; until injection, list is null.
        ButterKnife.inject(this);

        // Image resource shown beside every robot message; 0 when the starting intent has no such
        // extra.
        robotResId = getIntent().getIntExtra("REDID", 0);
        // Static state: only the first instance in the process creates the pool and loads the
        // sound, and every later instance reuses it.
        if (pool == null) {
            pool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            soundId = pool.load(getApplicationContext(), R.raw.kastenfrosch_message, 1);
        }
        spooler = SoundSpooler.getInstance(getApplicationContext());

        init();

        AdView mAdView = (AdView) findViewById(R.id.adViewSms);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }


    @OnClick(R.id.btn_send_sms)
    void sendSms() {
        String message = et_message.getText().toString();
        // Empty input is ignored, so no user message and no robot reply are added.
        if (message.length() > 0) {
            adapter.addData(new SmsData(message, SmsData.USER, 0));
            adapter.notifyDataSetChanged();
            et_message.setText("");
            Random rnd = new Random();
            // The reply is posted 1000 to 2999 ms later, since nextInt(2000) yields 0 to 1999 and
            // 1000 is added.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    adapter.addData(new SmsData(getRandomText(), SmsData.ROBOT, robotResId));
                    adapter.notifyDataSetChanged();
                    playMessageSound();
                }
            }, rnd.nextInt(2000) + 1000);

        }
    }


    private SoundSpooler spooler;
    private static SoundPool pool;
    private static int soundId;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are consumed by returning true, so the system does not also change the
        // volume; all other keys go to the superclass.
        boolean result = true;
        switch (keyCode) {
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


    private void playMessageSound() {
        try {
            // Both channels use the music stream level as a 0 to 1 fraction; any exception is
            // caught and ignored, so the message stays in the list even without sound.
            pool.play(soundId, spooler.getVolume(),
                    spooler.getVolume(), 1, 0, 1f);
        } catch (Exception e) {
        }
    }

    private int robotResId;

    @OnEditorAction(R.id.et_message)
    boolean editorAction(KeyEvent event) {
        sendSms();
        return true;
    }

    /**
     * Builds 1 to 5 words of 1 to 10 characters each from the 36-symbol alphabet, each followed by
     * a space; for example, word lengths 3 and 1 give something like "X7Q B ".
     */
    private String getRandomText() {
        Random rnd = new Random();
        StringBuilder sb = new StringBuilder(10);
        int wordCount = rnd.nextInt(5) + 1;
        for (int i = 0; i < wordCount; i++) {
            int wordLength = rnd.nextInt(10) + 1;
            for (int w = 0; w < wordLength; w++) {
                sb.append("0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(rnd.nextInt("0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".length())));
            }
            sb.append(" ");
        }
        String randomText = sb.toString();
        Log.e("Msg",randomText);
        return randomText;
    }


    private void init() {
        // The adapter starts empty; the only message it gets here is a "Hello" from the robot one
        // second later.
        adapter = new SmsAdapter(getApplicationContext());
        list.setAdapter(adapter);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.addData(new SmsData("Hello", SmsData.ROBOT, robotResId));
                adapter.notifyDataSetChanged();
                playMessageSound();
            }
        }, 1000);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop so analytics can measure how long the activity
        // stays visible.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }


}
