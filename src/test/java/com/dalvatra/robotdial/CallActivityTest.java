/*
 * Runs CallActivity under Robolectric with a fake microphone installed through ShadowAudioRecord.
 * The microphone gives quiet frames first and loud ones after loud is set. The test checks the
 * SoundPool playbacks, the robot's animation and that pausing stops the read loop. The volatile
 * flags and the AtomicInteger are written by the thread that reads the recorder and read by the
 * test thread. That is why the test polls with waitUntil and sleeps instead of idling the looper.
 */
package com.dalvatra.robotdial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.SoundPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class CallActivityTest {

    /** The microphone: quiet frames, or loud ones (peak 20000) once {@link #loud} is set. */
    private volatile boolean loud;
    /**
     * This is true only while a read is inside the source, so the check after pause can tell that
     * no read is in progress.
     */
    private volatile boolean reading;
    private final AtomicInteger reads = new AtomicInteger();

    private static void waitUntil(java.util.function.BooleanSupplier done, long millis) throws InterruptedException {
        // The loop returns on success or on timeout without failing; the assertions that follow
        // each call decide the outcome.
        for (long end = System.currentTimeMillis() + millis; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }
    }

    @Test
    public void callRingsListensAndTheRobotAnswersALoudVoice() throws Exception {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                reading = true;
                reads.incrementAndGet();
                Arrays.fill(audioData, offsetInShorts, offsetInShorts + sizeInShorts, (short) (loud ? 20000 : 3000));
                try {
                    // The 20 ms pause paces the reads like real frames, so 20 reads take at least
                    // 400 ms.
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                reading = false;
                return sizeInShorts;
            }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CallActivity.class)
                .putExtra("REDID", R.drawable.n3_press).putExtra("CALLNUM", "555-1234");
        ActivityController<CallActivity> controller = Robolectric.buildActivity(CallActivity.class, intent).setup();
        CallActivity call = controller.get();
        assertEquals(R.drawable.n3_press, shadowOf(call.mIvCallRobot.getDrawable()).getCreatedFromResId());
        assertEquals("555-1234", call.mDialNumber.getText().toString());

        // pool is a private field, so it is read by reflection. Its shadow records every play by
        // resource id.
        ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getField(call, "pool"));
        // Two rings and the robot's sound, then listening: quiet frames get no answer.
        waitUntil(() -> reads.get() > 20, 12000);
        assertEquals(2, pool.getResourcePlaybacks(R.raw.infobandit_phone).size());
        assertEquals(1, pool.getResourcePlaybacks(R.raw.turkeygoble).size());

        loud = true;
        waitUntil(() -> pool.getResourcePlaybacks(R.raw.turkeygoble).size() > 1, 3000);
        assertEquals(2, pool.getResourcePlaybacks(R.raw.turkeygoble).size());
        // Holding back frames keeps the animation from running to its end. It is still attached
        // after the looper runs the posted work.
        ShadowChoreographer.setPaused(true);
        shadowOf(call.getMainLooper()).idle();
        assertNotNull(call.mIvCallRobot.getAnimation());

        // Pausing stops listening: the read loop has ended before the recorder is released.
        controller.pause();
        assertFalse(reading);
        int heard = reads.get();
        // In 300 ms a running loop would make over ten 20 ms reads, so an unchanged count shows
        // that it stopped.
        Thread.sleep(300);
        assertEquals(heard, reads.get());

        call.findViewById(R.id.btn_endcall).performClick();
        assertTrue(call.isFinishing());
    }
}
