/*
 * Callbacks that a WGCodePlayer delivers on its handler.
 */
package com.obtario.wgcodeplayer;

/**
 * Player callbacks. They arrive on the Handler given to the player's constructor.
 */
public interface WGCodePlayerListener {

	/**
	 * The commands that onAsyncCmdComplete can report, one for each WGCodePlayer command that
	 * completes asynchronously.
	 */
	public enum WGCODEPLAYER_ASYNC_CMD {
		CMD_OPEN,
		CMD_START,
		CMD_STOP,
		CMD_PAUSE,
		CMD_RESUME,
		CMD_SEEK,
	}

	/** An open, start, stop, pause, resume or seek has been carried out. */
	public void onAsyncCmdComplete(WGCODEPLAYER_ASYNC_CMD eAsyncCMD);

	/**
	 * While the stream buffers (between onBufferingBegin and onBufferingEnd): how much of it is
	 * buffered, in percent.
	 */
	public void onBuffering(int iPercent);

	public void onBufferingBegin();

	public void onBufferingEnd();

	public void onEndOfContent();

	/**
	 * WGCodePlayer always passes ERROR_PLAYBACK as the code, with the backend's message.
	 */
	public void onError(String strErrorCode, String strErrorMsg);

	/**
	 * WGCodePlayer sends STATUS_OPENED with "duration=" and the seconds.
	 */
	public void onStatusReport(String strStateCode, String strStateMsg);

	/** Once a second while playing, with the position in seconds. */
	public void onTime(int iSec);

	public void onVideoSizeChange(int iWidth, int iHeight);
}
