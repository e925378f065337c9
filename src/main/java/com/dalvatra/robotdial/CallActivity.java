/*
 * Runs a pretend phone call screen. onCreate shows the robot image and number passed in the
 * intent, then a background thread plays two rings, spins the image, plays the robot sound and
 * starts microphone capture. Capture runs on an AudioThread looping in recordAudio, which measures
 * each buffer's peak; a loud buffer spins the image again and replays the robot sound, and the
 * isSpeaking and isAnswering flags with their timestamps limit how often that happens. onPause
 * stops the ring thread, then recording, then the SoundPool, in that order.
 */
package com.dalvatra.robotdial;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.dalvatra.robotdial.spool.SoundSpooler;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class CallActivity extends Activity implements AudioRecord.OnRecordPositionUpdateListener {

	@InjectView(R.id.iv_call_robot)
	ImageView mIvCallRobot;
	@InjectView(R.id.tv_dial_number) TextView mDialNumber;
	
		/**
		 * findAudioRecord tries these in order, so the lowest rate that gives an initialized
		 * recorder wins, e.g. 8000 Hz mono if the device accepts it.
		 */
		private static int[] mSampleRates = new int[] { 8000, 11025, 22050, 44100 };
		private static short[] audioFormat = new short[] { AudioFormat.ENCODING_PCM_16BIT };
		private static short[] channelConfig = new short[] { AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.CHANNEL_CONFIGURATION_STEREO };
		private short[] buffer;
		/**
		 * Ring of 256 buffers allocated by findAudioRecord; recordAudio fills them in turn, and
		 * buffer points at the one just read.
		 */
		private short[][] buffers;
		private int ix;
		private long read_time;
		private Handler handler;
		private AudioRecord recorder = null;
		private int bufferSize = 0;
		private AudioThread recordingThread = null;
		/**
		 * Volatile because stopRecording clears it on the UI thread while the AudioThread checks
		 * it on every loop.
		 */
		private volatile boolean isRecording = false;
		/**
		 * Speech-detection state read and written only inside recordAudio; the two start times are
		 * wall-clock milliseconds.
		 */
		private boolean isSpeaking = false;
		private long speakingStart = 0;
		private boolean isAnswering = false;
		private long answeringStart = 0;
		
		@OnClick(R.id.btn_endcall)
		void clickEndCall()
		{
			finish();
		}
	
		@Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_call);
	        
	        ButterKnife.inject(this);
	        
	        Tracker t = ((RobotDialGoogleAnalytics) getApplication()).getTracker(RobotDialGoogleAnalytics.TrackerName.APP_TRACKER);
			// Set screen name.
			t.setScreenName("Phone Call");
			// Send a screen view.
			t.send(new HitBuilders.AppViewBuilder().build());
	        
	        Intent i = getIntent();
	        
	        // REDID carries the drawable id chosen in MainActivity, or 0 when the extra is absent.
	        int robotResId = i.getIntExtra("REDID", 0);
	        String dialNumber = i.getStringExtra("CALLNUM");
			
			mIvCallRobot.setImageResource(robotResId);
			mDialNumber.setText(dialNumber);
	        
			handler = new Handler();
			spooler = SoundSpooler.getInstance(getApplicationContext());
			
			pool	= new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
			soundId	= pool.load(getApplicationContext(), R.raw.infobandit_phone, 1);
			robotId	= pool.load(getApplicationContext(), R.raw.turkeygoble, 1);
			
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			
			if(thread != null)
			{
				thread.interrupt();
				thread = null;
			}
			
			// The ring sequence lasts about 8 s: wait 1 s, ring, wait 2.5 s, ring, wait 2.5 s,
			// spin plus robot sound, wait 2 s, then start recording. An interrupt during any sleep
			// throws, the catch below takes it, and no later step runs.
			thread = new Thread(){			
				@Override
				public void run() {
					try
					{
						sleep(1000);					
						pool.play(soundId, spooler.getVolume(), spooler.getVolume(), 1, 0, 1.0f);
						sleep(2500);
						pool.play(soundId, spooler.getVolume(), spooler.getVolume(), 1, 0, 1.0f);
						sleep(2500);
						
						mIvCallRobot.post(new Runnable() {
							public void run() {
								animRotate(mIvCallRobot);
								}
							});
						
						// The stream id is kept so that answerRandom and onPause can stop this
						// playback.
						robotStreamId = pool.play(robotId, spooler.getVolume(), spooler.getVolume(), 1, 0, 1.0f);
						
						sleep(2000);
						startRecording();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			};
			
			thread.start();
			
			
			AdView adView = (AdView)this.findViewById(R.id.adViewCall);
			AdRequest adRequest = new AdRequest.Builder().build();    
			adView.loadAd(adRequest);
	    }
		
		private SoundPool pool;
		private int soundId;
		private int robotId;
		private int robotStreamId;
		private Thread thread;
		private SoundSpooler spooler;
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event)
		{
			// The volume keys change the spooler's level, which later plays use for both left and
			// right volume, and returning true consumes them; every other key gets the default
			// handling.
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
		
		@Override
		protected void onResume()
		{
			super.onResume();
		}
		
		/**
		 * Runs on the recording thread. It stops the robot playback if it is still going and
		 * starts the same robot sample again at the spooler's current volume.
		 */
		private void answerRandom()
		{
			if(pool != null)
				pool.stop(robotStreamId);
			robotStreamId = pool.play(robotId, spooler.getVolume(), spooler.getVolume(), 1, 0, 1.0f);
		}
		
		@Override
		protected void onPause()
		{				
			// Interrupting wakes the ring sequence from its sleep, and it is awaited, so it does
			// not go on to start recording after the stop below.
			if(thread != null)
			{
				thread.interrupt();
				try
				{
					thread.join();
				}
				catch (InterruptedException e)
				{
				}
				thread = null;
			}
			
			stopRecording();
			if(pool != null)
			{
				pool.stop(soundId);
				pool.stop(robotStreamId);
				pool.release();
			}
				
			
			
			super.onPause();
		}
		
		// reads microphone input on a high-priority thread
		private class AudioThread extends Thread
		{
			/**
			 * The constructor starts the thread itself, so new AudioThread() both creates it and
			 * launches it, and isRecording must already be true or run ends at once.
			 */
			private AudioThread()
			{
				super();
				start();
			}
			
			public void run()
			{
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
				recordAudio();
			}
		}
		
		/**
		 * Reads one full buffer per loop and takes its peak absolute sample. A peak above 5000,
		 * about 15% of 32767, counts as speech: a peak of 6000 triggers a reply, while a peak of
		 * 4000 resets isSpeaking. A reply spins the image and replays the robot sound. isAnswering
		 * then blocks further replies until a loud buffer arrives more than 1000 ms after
		 * answeringStart.
		 */
		private void recordAudio()
		{
			ix = 0;
			recorder.setPositionNotificationPeriod(bufferSize);
			while (isRecording)
			{
				// Slot index wraps with the modulus, so the 257th read reuses slot 0.
				buffer = buffers[ix++ % buffers.length];
				recorder.read(buffer, 0, buffer.length);
				int vol = 0;
				for (int i = 0; i < buffer.length; i++) vol = Math.max(vol, Math.abs(buffer[i]));
				final float level = vol/32767f;
				if(vol > 5000)
				{
					if(!isSpeaking)
					{
						isSpeaking 		= true;
						speakingStart 	= System.currentTimeMillis();
					}
					
					if(isSpeaking && !isAnswering && (System.currentTimeMillis() - speakingStart > 0))
					{											
						isAnswering 	= true;
						answeringStart 	= System.currentTimeMillis();
						
						mIvCallRobot.post(new Runnable() {
						    public void run() {
						    	animRotate(mIvCallRobot);
						    	}
						});
						answerRandom();
					}
					
					// This flag is cleared only inside the loud branch, so a quiet spell does not
					// end answering by itself.
					if(isAnswering && (System.currentTimeMillis() - answeringStart > 1000))
					{
						isAnswering = false;
					}
					
				}else
					isSpeaking = false;
			}
		}
		
		public void startRecording()
		{
			// A second call while a recorder exists only logs, so recording is never started
			// twice.
			if (recorder == null)
			{
				recorder = findAudioRecord();
				recorder.setRecordPositionUpdateListener(this);
				recorder.startRecording();
				isRecording = true;
				recordingThread = new AudioThread();
			}
			Log.d("", "Audio recording started");
		}
		
		/**
		 * Clearing isRecording ends the read loop after its current read, which is awaited before
		 * the recorder is released. A null recorder lets startRecording create a new one.
		 */
		public void stopRecording()
		{
			if (recorder != null)
			{
				isRecording = false;
				recorder.stop();
				try
				{
					recordingThread.join();
				}
				catch (InterruptedException e)
				{
				}
				recorder.release();
				recorder = null;
				recordingThread = null;
			}
			Log.d("", "Audio recording stopped");
		}
		
		/**
		 * Tries rates from low to high, 16-bit only as the loop reads shorts, and mono before
		 * stereo, and returns the first recorder that initializes, releasing the others. As a side
		 * effect it sets bufferSize and allocates 256 buffers of bufferSize shorts each. Returns
		 * null if no combination works.
		 */
		public AudioRecord findAudioRecord()
		{
			for (int rate : mSampleRates)
			{
				for (short format : audioFormat)
				{
					for (short channel : channelConfig)
					{
						try
						{
							Log.d("", "Attempting rate " + rate + "Hz, bits: " + format + ", channel: " + channel);
							bufferSize = AudioRecord.getMinBufferSize(rate, channel, format);

							// getMinBufferSize returns ERROR_BAD_VALUE when the device rejects
							// this rate and channel pair, and that pair is skipped.
							if (bufferSize != AudioRecord.ERROR_BAD_VALUE)
							{
								// check if we can instantiate and have a success
								AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, channel, format, bufferSize);

								if (recorder.getState() == AudioRecord.STATE_INITIALIZED)
								{
									buffers = new short[256][bufferSize];
									return recorder;
								}
								// A recorder that failed to initialize is released before the next
								// combination is tried.
								recorder.release();
							}
						}
						catch (Exception e)
						{
							Log.e("", rate + "Exception, keep trying.", e);
						}
					}
				}
			}
			return null;
		}
		
		@Override
		public void onMarkerReached(AudioRecord recorder)
		{
		}

		@Override
		public void onPeriodicNotification(AudioRecord recorder)
		{
		}
		
		/**
		 * Spins the view one full turn over 1000 ms about its measured centre, so a 200 by 200
		 * view pivots at (100, 100); before layout the measured sizes are 0 and the pivot is the
		 * top-left corner.
		 */
		private void animRotate(ImageView view) {
			Animation an = new RotateAnimation(0.0f, 360.0f, view.getMeasuredWidth() / 2,
					view.getMeasuredHeight() / 2);
			an.setDuration(1000);
			view.startAnimation(an);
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
