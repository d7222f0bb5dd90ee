/*
 * Backs WGCodePlayer with WalkPlayer, which reports to the base class's mBackendListener. The
 * player type, index URL and display must be set before init, because WalkPlayer receives the type
 * and display at construction and the index URL on each start. Every method other than the
 * setters, the constructor and getVersion uses the WalkPlayer that init creates, so init must come
 * first.
 */
package com.obtario.wgcodeplayer;

import android.content.Context;
import android.os.Handler;

import com.obtario.player.WalkPlayer;

/**
 * Plays through com.obtario.player.WalkPlayer. The player type is WalkPlayer's mode: 1 hard
 * decode, 2 soft decode, 3 auto detect, 4 audio.
 */
public class WGWGPlayer extends WGCodePlayer {

	private final Context mContext;
	private WalkPlayer mWalkPlayer;
	private int iPlayerType = WalkPlayer.AUTO_DETECT_MODE;
	/**
	 * An empty index URL is passed to Open when setIdxUrl is never called.
	 */
	private String strIdxUrl = "";

	public WGWGPlayer(Context pContext, Handler pMsgHandler) {
		super(pMsgHandler);
		mContext = pContext;
	}

	public void setPlayerType(int iPlayerType) {
		this.iPlayerType = iPlayerType;
	}

	public void setIdxUrl(String strIdxUrl) {
		this.strIdxUrl = strIdxUrl;
	}

	@Override
	public boolean init() {
		// The type and holder are read only here; changing them after init has no effect until
		// init runs again.
		mWalkPlayer = new WalkPlayer(iPlayerType, mContext, mSurfaceHolder);
		mWalkPlayer.setLinstener(mBackendListener);
		return true;
	}

	/** Holds playback as the activity does when it leaves the screen; doResume plays on. */
	public void doPause() {
		mWalkPlayer.onPause();
	}

	public void doResume() {
		mWalkPlayer.onResume();
	}

	public String getBitRate() {
		return mWalkPlayer.getBitRate();
	}

	public byte[] getKeyFrame(int iSec) {
		return mWalkPlayer.getKeyFrame(iSec);
	}

	public boolean isHardwareDecoding() {
		// This compares WalkPlayer's current m_iMode, not the type that was requested.
		return mWalkPlayer.m_iMode == WalkPlayer.HARD_DECODE_MODE;
	}

	@Override
	public int getDuration() {
		return mWalkPlayer.getDuration();
	}

	@Override
	public int getCurrentTime() {
		return mWalkPlayer.getCurrentTime();
	}

	@Override
	public String getVersion() {
		return "WalkPlayer " + WalkPlayer.VERSION;
	}

	@Override
	public void setUserAgent(String sUA) {
		// Unlike WGNativePlayer, this needs the WalkPlayer instance, so it must follow init.
		mWalkPlayer.setUserAgent(sUA);
	}

	@Override
	public int getVideoWidth() {
		return mWalkPlayer.getVideoWidth();
	}

	@Override
	public int getVideoHeight() {
		return mWalkPlayer.getVideoHeight();
	}

	@Override
	protected void playFrom(int iSec) {
		mWalkPlayer.Open(strUrl, strIdxUrl, iSec);
	}

	@Override
	protected void pauseBackend() {
		mWalkPlayer.pause();
	}

	@Override
	protected void resumeBackend() {
		mWalkPlayer.resume();
	}

	@Override
	protected void stopBackend() {
		mWalkPlayer.stop();
	}

	@Override
	protected void seekBackend(int iSec) {
		mWalkPlayer.Seek(iSec);
	}

	@Override
	protected void releaseBackend() {
		// Playback is stopped before the backend is released.
		mWalkPlayer.stop();
		mWalkPlayer.release();
	}
}
