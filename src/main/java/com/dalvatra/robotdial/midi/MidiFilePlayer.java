/*
 * Turns a scale degree and an octave into a MIDI key, builds a one-note file with the current
 * instrument, overwrites one fixed cache file and plays it through a new MediaPlayer after
 * releasing the previous one. The shared state is the static context from the first getInstance
 * call, the instrument and the current player. The instrument is program 0 until
 * setInstrumentRandom picks another, and it is kept for all later notes. play is synchronized
 * because it rewrites that one file and swaps the player.
 */
package com.dalvatra.robotdial.midi;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

/**
 * Single shared player of one note at a time: each note is written as a Standard MIDI File in the
 * cache directory and played with MediaPlayer.
 */
public class MidiFilePlayer {

    // Semitones above C of the C major scale's degrees C D E F G A B.
    private static final int[] SCALE = {0, 2, 4, 5, 7, 9, 11};
    private static final int MIDDLE_C = 60;

    private static MidiFilePlayer instance;
    private static Context context;
    private final Random random = new Random();
    private MediaPlayer mediaPlayer;
    private int instrument;

    /**
     * Not synchronized. Only the first caller's context is kept, so pass the application context.
     */
    public static MidiFilePlayer getInstance(Context ctx) {
        if (instance == null) {
            instance = new MidiFilePlayer(ctx);
        }
        return instance;
    }

    private MidiFilePlayer(Context ctx) {
        context = ctx;
    }

    /**
     * A General MIDI program (0..127) for the notes played after it.
     */
    public void setInstrumentRandom() {
        instrument = random.nextInt(128);
    }

    /**
     * Plays a degree of the C major scale (0..6) in an octave counted up from middle C, so (2, 1)
     * is MIDI note 76. A degree outside 0..6 throws ArrayIndexOutOfBoundsException. The previous
     * note's playback ends.
     */
    public synchronized void play(int note, int octave) throws IOException {
        // For degree 4 in octave 1 the key is 60 + 12 + 7 = 79. The array lookup runs first, so a
        // bad degree throws before any file or player is touched.
        int key = MIDDLE_C + 12 * octave + SCALE[note];
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        File file = new File(context.getCacheDir(), "note.mid");
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(midiFile(instrument, key));
        } finally {
            out.close();
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setDataSource(file.getPath());
        mediaPlayer.prepare();
        mediaPlayer.start();
    }

    /**
     * Format 0, one track, 96 ticks a quarter note: program change, note on, note off a quarter
     * note later, end of track.
     */
    private static byte[] midiFile(int program, int key) {
        // A delta time comes before each event. The 0x60 before the note off is 96 ticks, which is
        // one quarter note at the header's division.
        byte[] track = {
                0x00, (byte) 0xC0, (byte) program,
                0x00, (byte) 0x90, (byte) key, 0x64,
                0x60, (byte) 0x80, (byte) key, 0x00,
                0x00, (byte) 0xFF, 0x2F, 0x00};
        // Only the last byte of the four-byte track length is filled, and that byte holds the
        // 15-byte track.
        byte[] header = {
                'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0, 0x60,
                'M', 'T', 'r', 'k', 0, 0, 0, (byte) track.length};
        byte[] file = new byte[header.length + track.length];
        System.arraycopy(header, 0, file, 0, header.length);
        System.arraycopy(track, 0, file, header.length, track.length);
        return file;
    }
}
