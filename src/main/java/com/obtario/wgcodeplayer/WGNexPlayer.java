/*
 * Extends the native player by giving it its own SurfaceView inside a caller-supplied FrameLayout.
 * setFrameLayout and setOutputPos are meant to be called before init, which adds the view and
 * installs its holder as the display before the WGPlayer is created. setOutputPos can also move
 * the view after init.
 */
package com.obtario.wgcodeplayer;

import android.content.Context;
import android.os.Handler;
import android.view.SurfaceView;
import android.widget.FrameLayout;

/**
 * The NexPlayer engine's place: decoding is handed on to MediaPlayer, whose video view this
 * player puts in the given FrameLayout at the output position. Without a frame it plays sound only.
 */
public class WGNexPlayer extends WGNativePlayer {

	private final Context mContext;
	private FrameLayout mFrameLayout;
	private SurfaceView mVideoView;
	private final FrameLayout.LayoutParams mOutputPos = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

	public WGNexPlayer(Context pContext, Handler pMsgHandler) {
		super(pMsgHandler);
		mContext = pContext;
	}

	public void setFrameLayout(FrameLayout pFrameLayout) {
		mFrameLayout = pFrameLayout;
	}

	/**
	 * x and y are applied as the left and top margins. The params are stored until init, and once
	 * the view exists they are also applied to it at once.
	 */
	public void setOutputPos(int x, int y, int w, int h) {
		mOutputPos.leftMargin = x;
		mOutputPos.topMargin = y;
		mOutputPos.width = w;
		mOutputPos.height = h;
		if (mVideoView != null)
			mVideoView.setLayoutParams(mOutputPos);
	}

	@Override
	public boolean init() {
		if (mFrameLayout != null) {
			mVideoView = new SurfaceView(mContext);
			mFrameLayout.addView(mVideoView, mOutputPos);
			// This must run before super.init, because the WGPlayer takes the holder when it is
			// constructed.
			setDisplay(mVideoView.getHolder());
		}
		return super.init();
	}

	@Override
	public String getVersion() {
		return "NexPlayer " + super.getVersion();
	}
}
