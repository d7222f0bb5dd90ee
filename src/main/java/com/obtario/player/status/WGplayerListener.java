/*
 * Shared contract between the three backends and WalkPlayer: a set of player states and the events
 * that move between them.
 */
package com.obtario.player.status;

/**
 * Events of a WalkPlayer backend (hard decode, soft decode or audio). Each backend reports every
 * event it sees, on the thread that created it, and getState() answers one of the STATE_ values.
 */
public interface WGplayerListener {

	/**
	 * States as WGPlayer sets them: IDLE until the first open and after onDestroy, OPENING until
	 * prepared, then PLAYING and PAUSED, STOPPED after stop, FILE_END at the end of the file,
	 * ERROR on any failure.
	 */
	public static final int STATE_IDLE = 0;
	public static final int STATE_OPENING = 1;
	public static final int STATE_PLAYING = 2;
	public static final int STATE_PAUSED = 3;
	public static final int STATE_STOPPED = 4;
	public static final int STATE_FILE_END = 5;
	public static final int STATE_ERROR = 6;

	/** The stream is open; its length is known (0 for a live stream). */
	public void onOpened(int iDurationSec);

	/** Playback runs, after an open, a resume or a seek. */
	public void onPlaying();

	public void onPaused();

	public void onStopped();

	public void onSeekDone(int iSec);

	/** Once a second while playing. */
	public void onTime(int iSec);

	public void onBufferingBegin();

	/** How much of the stream is buffered, in percent. */
	public void onBuffering(int iPercent);

	public void onBufferingEnd();

	public void onVideoSize(int iWidth, int iHeight);

	public void onFileEnd();

	public void onError(String strMsg);
}
