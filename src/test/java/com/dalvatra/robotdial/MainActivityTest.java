/*
 * Tests MainActivity's keypad, robot, music, phone, SMS and settings controls under Robolectric.
 * setUp installs a ShadowMediaPlayer info provider that opens each MIDI file given to MediaPlayer,
 * checks its program-change and note-on bytes and appends the key to played. Each test can then
 * compare the notes heard with expected MIDI keys. setUp also clears SoundSpooler's static
 * instance and sets the music stream to 7 before building the activity. played is a synchronized
 * list because the music tune adds to it while the test thread polls it.
 */
package com.dalvatra.robotdial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dalvatra.robotdial.midi.MidiFilePlayer;
import com.dalvatra.robotdial.spool.SoundSpooler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** MIDI keys of the notes handed to MediaPlayer, in order, read from the files played. */
    private final List<Integer> played = Collections.synchronizedList(new ArrayList<Integer>());
    private volatile ShadowMediaPlayer lastPlayer;
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            try {
                // The path is read by reflection from the DataSource. It is the cache file
                // MidiFilePlayer has just written.
                byte[] midi = Files.readAllBytes(Paths.get((String) ReflectionHelpers.getField(source, "dataSource")));
                // Header chunk, track header, then: 0 C0 program, 0 90 key velocity.
                assertEquals("MThd", new String(midi, 0, 4, "US-ASCII"));
                // The header chunk plus the track header take 22 bytes, so the track starts at
                // index 22. Index 22 holds delta 0, 23 holds C0, 24 the program, 25 delta 0, 26
                // holds 90 and 27 the key.
                assertEquals((byte) 0xC0, midi[23]);
                // A program from 0 to 127 stays non-negative as a Java byte, but 128 or more would
                // read negative. This checks the range of the random instrument.
                assertTrue(midi[24] >= 0);
                assertEquals((byte) 0x90, midi[26]);
                played.add((int) midi[27]);
            } catch (Exception e) {
                // readAllBytes and the charset name throw checked exceptions, which the lambda
                // must wrap. The assertions' own AssertionErrors are Errors, so they pass through
                // this catch.
                throw new AssertionError(e);
            }
            // Each note reports a duration of 250 ms and no preparation delay.
            return new ShadowMediaPlayer.MediaInfo(250, 0);
        });
        // Keeps the shadow of the newest player, so a test can check the state of the last note.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> lastPlayer = shadow);
        // A new process: the spooler takes this run's audio manager, at a volume that can go up.
        ReflectionHelpers.setStaticField(SoundSpooler.class, "instance", null);
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    private static void touch(View view) {
        // Only a down event is sent; the expected results below rely on the controls acting on
        // touch-down.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    private static void waitFor(List<?> list, int size) throws InterruptedException {
        // Waits at most 100 × 50 ms = 5 s and returns without failing; the caller's assertions do
        // the checking.
        for (int i = 0; i < 100 && list.size() < size; i++) {
            Thread.sleep(50);
        }
    }

    private static int robotOf(android.widget.ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void dialKeysPlayTheirNotesAndFillTheNumber() {
        touch(main.btnN5);
        touch(main.btnN5);
        touch(main.btnN5);
        assertEquals("555", main.mTvDialNumber.getText().toString());
        touch(main.btnN1);
        touch(main.btnN2);
        touch(main.btnN3);
        touch(main.btnN4);
        assertEquals("555-1234", main.mTvDialNumber.getText().toString());
        touch(main.btnSharp);
        // The number keeps its last seven characters and puts a hyphen after the third. For
        // example, 5551234 followed by # becomes 551234#, shown as 551-234#, and a following 9
        // gives 512-34#9.
        assertEquals("551-234#", main.mTvDialNumber.getText().toString());
        assertEquals(R.drawable.robot_sharp, robotOf(main.btnDialRobot));
        touch(main.btnN9);
        assertEquals("512-34#9", main.mTvDialNumber.getText().toString());
        assertEquals(R.drawable.n9_press, robotOf(main.btnDialRobot));

        // 5 is code 4: G above middle C; # is code 11: (4, 1); 9 is code 8: (1, 1).
        assertEquals(Arrays.asList(67, 67, 67, 60, 62, 64, 65, 79, 74), played);
        assertEquals(ShadowMediaPlayer.State.STARTED, lastPlayer.getState());
        Vibrator vibrator = (Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(100, shadowOf(vibrator).getMilliseconds());
        assertNotNull(main.btnN9.getAnimation());
    }

    @Test
    public void dialRobotPlaysItsNoteAndKeepsNumberAndRobot() {
        touch(main.btnN7);
        touch(main.btnDialRobot);
        // 71 is the note of key 7 (code 6, degree 6, octave 0). 86 is the robot's own note.
        assertEquals(Arrays.asList(71, 86), played);
        assertEquals("7", main.mTvDialNumber.getText().toString());
        assertEquals(R.drawable.n7_press, robotOf(main.btnDialRobot));
        assertNotNull(main.btnDialRobot.getAnimation());
    }

    @Test
    public void noteOutsideTheScaleFails() throws Exception {
        try {
            MidiFilePlayer.getInstance(RuntimeEnvironment.getApplication()).play(-1, 0);
            throw new AssertionError("played a note outside the scale");
        } catch (ArrayIndexOutOfBoundsException expected) {
            // The scale lookup throws before any file is written, so no note reaches the provider.
            assertTrue(played.isEmpty());
        }
    }

    @Test
    public void musicButtonPlaysTheKeypadInTurn() throws Exception {
        touch(main.btnMusic);
        // Thirteen notes are expected: the tune's twelve plus the button's own note.
        waitFor(played, 13);
        // The button's own note (code 13: 83) sounds beside the tune.
        assertTrue(played.remove(Integer.valueOf(83)));
        // The tune walks codes 0 to 11 in order, which is the scale from 60 up through octave 1 to
        // 79.
        assertEquals(Arrays.asList(60, 62, 64, 65, 67, 69, 71, 72, 74, 76, 77, 79), played);
        // Frames held back, so the spins are not drawn to their end.
        ShadowChoreographer.setPaused(true);
        shadowOf(main.getMainLooper()).idle();
        assertNotNull(main.btnSharp.getAnimation());
        assertNotNull(main.btnN0.getAnimation());
    }

    @Test
    public void leavingTheScreenStopsTheTune() throws Exception {
        touch(main.btnMusic);
        controller.pause();
        // The first wait lets a note already under way finish. An unchanged count over the next
        // 1.5 s then shows that the tune stopped, and fewer than six notes shows it stopped early.
        Thread.sleep(500);
        int heard = played.size();
        Thread.sleep(1500);
        assertEquals(heard, played.size());
        assertTrue(heard < 6);
    }

    @Test
    public void phoneAndSmsButtonsOpenTheirScreensWithRobotAndNumber() {
        touch(main.btnN2);
        touch(main.btnN0);
        touch(main.btnN1);
        touch(main.btnN7);
        touch(main.btnPhone);
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals(R.drawable.n7_press, call.getIntExtra("REDID", 0));
        // Four digits get the hyphen after the third. REDID is the robot image of the last key
        // pressed.
        assertEquals("201-7", call.getStringExtra("CALLNUM"));

        touch(main.btnSms);
        Intent sms = shadowOf(main).getNextStartedActivity();
        assertEquals(SmsActivity.class.getName(), sms.getComponent().getClassName());
        assertEquals(R.drawable.n7_press, sms.getIntExtra("REDID", 0));
    }

    @Test
    public void settingsMenuOpensTheVolumeSetting() {
        shadowOf(main).clickMenuItem(R.id.action_settings);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.class.getName(), intent.getComponent().getClassName());

        Settings settings = Robolectric.buildActivity(Settings.class, intent).setup().get();
        SoundSpooler spooler = SoundSpooler.getInstance(settings);
        // Going down first means the label is checked at a value reached by a button, and the
        // following up step then has room to rise.
        settings.findViewById(R.id.btn_volume_down).performClick();
        float before = spooler.getVolume();
        TextView shown = settings.findViewById(R.id.tv_volume);
        assertEquals("Volume: " + Math.round(before * 100) + "%", shown.getText().toString());

        settings.findViewById(R.id.btn_volume_up).performClick();
        assertTrue(spooler.getVolume() > before);
        assertEquals("Volume: " + Math.round(spooler.getVolume() * 100) + "%", shown.getText().toString());
    }

    @Test
    public void volumeKeysTurnTheMusicVolumeOnEveryScreen() {
        SoundSpooler spooler = SoundSpooler.getInstance(main);
        // CallActivity is paused right after setup, which stops its microphone loop (as
        // CallActivityTest shows) while its keys are tested.
        Activity[] screens = {main,
                Robolectric.buildActivity(CallActivity.class).setup().pause().get(),
                Robolectric.buildActivity(SmsActivity.class).setup().get(),
                Robolectric.buildActivity(Settings.class).setup().get()};
        for (Activity screen : screens) {
            float before = spooler.getVolume();
            assertTrue(screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
            assertTrue(spooler.getVolume() > before);
            assertTrue(screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
            // Up then down must come back to exactly the same value, so the two steps are
            // symmetric.
            assertEquals(before, spooler.getVolume(), 0f);
        }
    }
}
