/*
 * Lets the user turn the shared SoundSpooler's volume with two buttons or the hardware volume
 * keys. Every path calls changeVolume, which steps the spooler and then rewrites the label from
 * the spooler's own value, so the label follows each step. onCreate must fetch the spooler and the
 * label before the first showVolume, which needs both.
 */
package com.dalvatra.robotdial;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dalvatra.robotdial.spool.SoundSpooler;

/**
 * The app's one setting: the music stream volume, shown as a percentage and turned one step at a
 * time by the buttons or the volume keys.
 */
public class Settings extends Activity {

    private SoundSpooler spooler;
    private TextView mTvVolume;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        spooler = SoundSpooler.getInstance(getApplicationContext());
        mTvVolume = (TextView) findViewById(R.id.tv_volume);

        findViewById(R.id.btn_volume_down).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeVolume(false);
            }
        });
        findViewById(R.id.btn_volume_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeVolume(true);
            }
        });
        showVolume();
    }

    /**
     * Volume keys turn the same volume as the buttons and are consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                changeVolume(true);
                // Returning true ends handling here, so the key never reaches super.onKeyDown.
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                changeVolume(false);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    private void changeVolume(boolean up) {
        if (up) {
            spooler.volumeUp();
        } else {
            spooler.volumeDown();
        }
        // The label is rebuilt only after the spooler has taken its step, so it shows the value
        // the spooler actually reached.
        showVolume();
    }

    private void showVolume() {
        // getVolume is scaled to a percentage and rounded, so 0.466 shows as 47. The format string
        // resource places the number, and the tests expect the text as Volume: 47%.
        mTvVolume.setText(getString(R.string.volume_percent, Math.round(spooler.getVolume() * 100)));
    }
}
