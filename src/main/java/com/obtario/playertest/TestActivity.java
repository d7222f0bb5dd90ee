/*
 * A test screen that sends every user action to MusicService as an explicit intent and updates its
 * views only from the service's broadcasts. The pause button's label and its next action follow
 * the PLAY, PAUSE and END broadcasts, not what was pressed. The receiver is registered only while
 * the screen is in front, so on return it asks a live service to repeat its state.
 */
package com.obtario.playertest;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

/**
 * Drives MusicService through its intent actions and shows what it broadcasts: the player type
 * (0 WGPlayer, 1 NexPlayer, 2 native MediaPlayer), open, pause or resume, seek, close, and the
 * current time, total time and buffer.
 */
public class TestActivity extends Activity {

	private Spinner mTypeSpinner;
	private Button mPauseBtn;
	private SeekBar mSeekBar;
	private TextView mCurrentTime;
	private TextView mTotalTime;
	private TextView mBuffer;
	private ProgressBar mLoading;
	/**
	 * Set only by the PLAY, PAUSE and END broadcasts, so it reflects the service, not the last
	 * tap.
	 */
	private boolean bPaused = false;
	/**
	 * Stays true once Open was pressed on this screen, even if the open later fails.
	 */
	private boolean bOpened = false;

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String strAction = intent.getAction();
			if (MusicService.BROADCAST_ACTION_LOADING.equals(strAction)) {
				mLoading.setVisibility(View.VISIBLE);
			} else if (MusicService.BROADCAST_ACTION_BUFFERING.equals(strAction)) {
				mBuffer.setText(intent.getIntExtra(MusicService.INTENT_KEY_BUFFER, 0) + "%");
			} else if (MusicService.BROADCAST_ACTION_PLAY.equals(strAction)) {
				mLoading.setVisibility(View.GONE);
				showPaused(false);
			} else if (MusicService.BROADCAST_ACTION_PAUSE.equals(strAction)) {
				showPaused(true);
			} else if (MusicService.BROADCAST_ACTION_END.equals(strAction)) {
				mLoading.setVisibility(View.GONE);
				showPaused(false);
				// At the end the bar and time go back to 0 and the button offers pause again.
				mSeekBar.setProgress(0);
				mCurrentTime.setText(formatTime(0));
			} else if (MusicService.BROADCAST_ACTION_ONTIME.equals(strAction)) {
				int iDuration = intent.getIntExtra(MusicService.INTENT_KEY_DURATION, 0);
				int iTime = intent.getIntExtra(MusicService.INTENT_KEY_TIME, 0);
				// The maximum is reset with every tick, so the bar follows a duration that arrives
				// after the open.
				mSeekBar.setMax(iDuration);
				mSeekBar.setProgress(iTime);
				mCurrentTime.setText(formatTime(iTime));
				mTotalTime.setText(formatTime(iDuration));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);
		mTypeSpinner = (Spinner) findViewById(R.id.Spinner);
		mPauseBtn = (Button) findViewById(R.id.PauseMusicBtn);
		mSeekBar = (SeekBar) findViewById(R.id.SeekBar);
		mCurrentTime = (TextView) findViewById(R.id.CurrentTimeText);
		mTotalTime = (TextView) findViewById(R.id.TotalTimeText);
		mBuffer = (TextView) findViewById(R.id.bufferText);
		mLoading = (ProgressBar) findViewById(R.id.progressBar);

		mTypeSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
				new String[] { "0 WGPlayer", "1 NexPlayer", "2 MediaPlayer" }));

		findViewById(R.id.OpenMusicBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The spinner stays visible until a PLAY or END broadcast hides it.
				mLoading.setVisibility(View.VISIBLE);
				bOpened = true;
				// The spinner's position is sent as the player type, so the entries' order must
				// stay 0, 1, 2.
				startService(command(MusicService.INTENT_ACTION_OPEN)
						.putExtra(MusicService.INTENT_KEY_OPEN, mTypeSpinner.getSelectedItemPosition()));
			}
		});
		mPauseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// bPaused chooses the action, so a tap before any broadcast sends PAUSE.
				if (isOpened())
					startService(command(bPaused ? MusicService.INTENT_ACTION_RESUME : MusicService.INTENT_ACTION_PAUSE));
			}
		});
		findViewById(R.id.CloseMusicBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isOpened())
					startService(command(MusicService.INTENT_ACTION_NONE));
			}
		});
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Seeks only when the finger is lifted, sending the bar's value in the same units
				// ONTIME gives.
				if (isOpened())
					startService(command(MusicService.INTENT_ACTION_SEEK).putExtra(MusicService.INTENT_KEY_SEEK, seekBar.getProgress()));
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction(MusicService.BROADCAST_ACTION_LOADING);
		filter.addAction(MusicService.BROADCAST_ACTION_BUFFERING);
		filter.addAction(MusicService.BROADCAST_ACTION_PLAY);
		filter.addAction(MusicService.BROADCAST_ACTION_PAUSE);
		filter.addAction(MusicService.BROADCAST_ACTION_END);
		filter.addAction(MusicService.BROADCAST_ACTION_ONTIME);
		registerReceiver(mReceiver, filter);
		// Back on screen while music plays: the service tells its state again.
		if (MusicService.isAlive())
			startService(command(MusicService.INTENT_ACTION_ASKSTATE));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with registerReceiver in onResume; unregistering here keeps the two balanced.
		unregisterReceiver(mReceiver);
	}

	/**
	 * MusicService has a player only once Open was pressed: on this screen, or on an earlier one
	 * while the music is still on.
	 */
	private boolean isOpened() {
		return bOpened || MusicService.isAlive();
	}

	private Intent command(String strAction) {
		return new Intent(this, MusicService.class).setAction(strAction);
	}

	private void showPaused(boolean bPause) {
		bPaused = bPause;
		mPauseBtn.setText(bPause ? R.string.resume_music : R.string.pause_music);
	}

	private static String formatTime(int iSec) {
		// Minutes are not folded into hours: 125 gives "02:05", 3725 gives "62:05".
		return String.format("%02d:%02d", iSec / 60, iSec % 60);
	}
}
