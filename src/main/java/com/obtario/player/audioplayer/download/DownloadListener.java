/*
 * Callback through which AudioService passes on the player's buffering percentage.
 */
package com.obtario.player.audioplayer.download;

/**
 * Told how much of the audio stream is buffered, in percent.
 */
public interface DownloadListener {
	public void onDownloadProgress(int iPercent);
}
