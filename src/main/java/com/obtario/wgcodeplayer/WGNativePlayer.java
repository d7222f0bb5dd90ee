/*
 * Backs WGCodePlayer with a WGPlayer that reports to the base class's mBackendListener. Every
 * method other than the constructor, setUserAgent and getVersion uses the WGPlayer that init
 * creates, so they require init to have run first. setDisplay must come before init, because the
 * surface holder is passed to the constructor.
 */
package com.obtario.wgcodeplayer;

import android.os.Build;
import android.os.Handler;

import com.obtario.player.Download.HLS;
import com.obtario.player.players.WGPlayer;

/**
 * Plays through the platform's android.media.MediaPlayer, on the display set before init.
 */
public class WGNativePlayer extends WGCodePlayer {

	private WGPlayer mMediaPlayer;

	public WGNativePlayer(Handler pMsgHandler) {
		super(pMsgHandler);
	}

	@Override
	public boolean init() {
		// The surface holder is read once here; calling setDisplay after init does not move the
		// video.
		mMediaPlayer = new WGPlayer(null, mSurfaceHolder);
		mMediaPlayer.setLinstener(mBackendListener);
		return true;
	}

	@Override
	public int getDuration() {
		return mMediaPlayer.getDuration();
	}

	@Override
	public int getCurrentTime() {
		return mMediaPlayer.getCurrentTime();
	}

	@Override
	public String getVersion() {
		return "MediaPlayer Android " + Build.VERSION.RELEASE;
	}

	@Override
	public void setUserAgent(String sUA) {
		// This sets a static field, so it takes effect for every player in the process and works
		// even before init.
		HLS.strUserAgent = sUA;
	}

	@Override
	public int getVideoWidth() {
		return mMediaPlayer.getVideoWidth();
	}

	@Override
	public int getVideoHeight() {
		return mMediaPlayer.getVideoHeight();
	}

	@Override
	protected void playFrom(int iSec) {
		// No index URL is passed to this backend.
		mMediaPlayer.Open(strUrl, null, iSec);
	}

	@Override
	protected void pauseBackend() {
		mMediaPlayer.pause();
	}

	@Override
	protected void resumeBackend() {
		mMediaPlayer.resume();
	}

	@Override
	protected void stopBackend() {
		mMediaPlayer.stop();
	}

	@Override
	protected void seekBackend(int iSec) {
		mMediaPlayer.Seek(iSec);
	}

	@Override
	protected void releaseBackend() {
		mMediaPlayer.onDestroy();
	}
}
