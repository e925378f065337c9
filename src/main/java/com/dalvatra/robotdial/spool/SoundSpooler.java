/*
 * Keeps one process-wide object that wraps AudioManager for the music stream. It reports the
 * current volume as a fraction and steps the volume up or down while showing the system volume
 * panel.
 */
package com.dalvatra.robotdial.spool;

import android.content.Context;
import android.media.AudioManager;

public class SoundSpooler {

    private static SoundSpooler instance;
    private static Context context;
    private AudioManager mAudioManager;

    /**
     * Lazily created on first call; the context given on later calls is ignored.
     */
    public static SoundSpooler getInstance(Context ctx){
        if(instance==null){
            instance = new SoundSpooler(ctx);
        }
        return instance;
    }

    private SoundSpooler(Context ctx){
        context = ctx;
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

    }

    public float getVolume() {
        // Scales the level to 0 to 1 by the stream maximum; for example, level 5 of 15 gives about
        // 0.33, the range SoundPool.play expects.
        float streamVolume = mAudioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC);
        streamVolume = streamVolume
                / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return streamVolume;
    }

    public void volumeUp() {
        mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
    }

    public void volumeDown() {
        mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
    }

}
