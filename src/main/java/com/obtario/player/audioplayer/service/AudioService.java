/*
 * Runs one WGPlayer without a surface inside a started service: AudioPlayer sends each command as
 * an intent with an action and extras, and onStartCommand hands it to the player. The player and
 * the three listeners are static, so callers reach them without binding; getPlayer is null before
 * onCreate and after onDestroy. The player is made in onCreate, on the main thread, so its events
 * come back there; Reporter forwards each one and, after any event that changes state, reports the
 * player's new state.
 */
package com.obtario.player.audioplayer.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.obtario.player.audioplayer.AudioPlayerListener;
import com.obtario.player.audioplayer.download.DownloadListener;
import com.obtario.player.players.WGPlayer;
import com.obtario.player.status.WGplayerListener;

/**
 * Plays the audio stream that AudioPlayer's intents name, with a WGPlayer that has no surface, and
 * reports to the listeners set through the static setters.
 */
public class AudioService extends Service {

	/**
	 * Actions AudioPlayer puts on its intents; EXTRA_TIME carries seconds for open and seek.
	 */
	public static final String ACTION_OPEN = "com.obtario.player.audioplayer.OPEN";
	public static final String ACTION_RESUME = "com.obtario.player.audioplayer.RESUME";
	public static final String ACTION_PAUSE = "com.obtario.player.audioplayer.PAUSE";
	public static final String ACTION_STOP = "com.obtario.player.audioplayer.STOP";
	public static final String ACTION_SEEK = "com.obtario.player.audioplayer.SEEK";
	public static final String EXTRA_URL = "url";
	public static final String EXTRA_TIME = "time";

	private static WGplayerListener sWGplayerListener;
	private static AudioPlayerListener sAudioPlayerListener;
	private static DownloadListener sDownloadListener;
	private static WGPlayer sPlayer;

	public static void setWGplayerListener(WGplayerListener listener) {
		sWGplayerListener = listener;
	}

	public static void setAudioPlayerListener(AudioPlayerListener listener) {
		sAudioPlayerListener = listener;
	}

	public static void setDownloadListener(DownloadListener listener) {
		sDownloadListener = listener;
	}

	/** The playing service's player, or null when no service runs. */
	public static WGPlayer getPlayer() {
		return sPlayer;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// null refuses binding; the service is driven only by startService intents.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sPlayer = new WGPlayer(this, null);
		sPlayer.setLinstener(new Reporter());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent or an unknown action does nothing; commands the player's state does not
		// allow are ignored by WGPlayer.
		String strAction = intent == null ? null : intent.getAction();
		if (ACTION_OPEN.equals(strAction)) {
			// No index URL is passed; a missing time starts at 0.
			sPlayer.Open(intent.getStringExtra(EXTRA_URL), null, intent.getIntExtra(EXTRA_TIME, 0));
		} else if (ACTION_RESUME.equals(strAction)) {
			sPlayer.resume();
		} else if (ACTION_PAUSE.equals(strAction)) {
			sPlayer.pause();
		} else if (ACTION_SEEK.equals(strAction)) {
			sPlayer.Seek(intent.getIntExtra(EXTRA_TIME, 0));
		} else if (ACTION_STOP.equals(strAction)) {
			sPlayer.stop();
			// The player is stopped first, so onDestroy's own stop finds it STOPPED and reports
			// nothing twice.
			stopSelf();
		}
		// The system does not restart a killed service with a null intent.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The player is destroyed before the field is cleared, so the STOPPED event it raises
		// still finds sPlayer in stateChanged.
		sPlayer.onDestroy();
		sPlayer = null;
	}

	/** Hands each player event on to the WGplayerListener, and state and buffer to the other two. */
	private static class Reporter implements WGplayerListener {

		/**
		 * WGPlayer sets its state before calling the listener, so this reads the new state, e.g.
		 * PLAYING inside onPlaying.
		 */
		private void stateChanged() {
			if (sAudioPlayerListener != null && sPlayer != null)
				sAudioPlayerListener.onStateChanged(sPlayer.getState());
		}

		@Override
		public void onOpened(int iDurationSec) {
			if (sWGplayerListener != null)
				sWGplayerListener.onOpened(iDurationSec);
		}

		@Override
		public void onPlaying() {
			if (sWGplayerListener != null)
				sWGplayerListener.onPlaying();
			stateChanged();
		}

		@Override
		public void onPaused() {
			if (sWGplayerListener != null)
				sWGplayerListener.onPaused();
			stateChanged();
		}

		@Override
		public void onStopped() {
			if (sWGplayerListener != null)
				sWGplayerListener.onStopped();
			stateChanged();
		}

		@Override
		public void onSeekDone(int iSec) {
			if (sWGplayerListener != null)
				sWGplayerListener.onSeekDone(iSec);
		}

		@Override
		public void onTime(int iSec) {
			if (sWGplayerListener != null)
				sWGplayerListener.onTime(iSec);
		}

		@Override
		public void onBufferingBegin() {
			if (sWGplayerListener != null)
				sWGplayerListener.onBufferingBegin();
		}

		@Override
		public void onBuffering(int iPercent) {
			if (sWGplayerListener != null)
				sWGplayerListener.onBuffering(iPercent);
			if (sDownloadListener != null)
				sDownloadListener.onDownloadProgress(iPercent);
		}

		@Override
		public void onBufferingEnd() {
			if (sWGplayerListener != null)
				sWGplayerListener.onBufferingEnd();
		}

		@Override
		public void onVideoSize(int iWidth, int iHeight) {
		}

		@Override
		public void onFileEnd() {
			if (sWGplayerListener != null)
				sWGplayerListener.onFileEnd();
			stateChanged();
		}

		@Override
		public void onError(String strMsg) {
			if (sWGplayerListener != null)
				sWGplayerListener.onError(strMsg);
			stateChanged();
		}
	}
}
