/*
 * Callback through which AudioService reports the player's new state after it changes.
 */
package com.obtario.player.audioplayer;

/**
 * Told each time the audio service's player changes state (WGplayerListener.STATE_ values).
 */
public interface AudioPlayerListener {
	public void onStateChanged(int iState);
}
