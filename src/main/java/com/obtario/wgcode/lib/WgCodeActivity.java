/*
 * Game activity that lays a video player's SurfaceView over the game view, inside a FrameLayout
 * holder positioned by its margins. Four setters record top and bottom offsets, one pair for
 * portrait and one for landscape. Each setter writes to the live margins only when the matching
 * orientation is current. setCocos2dPlayerFull later rebuilds the margins from the stored offsets
 * for the current orientation, or zeroes them for full screen, and then requests a layout.
 */
package com.obtario.wgcode.lib;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity with a video player over the game view: the player's SurfaceView sits in a
 * holder layout of its own, placed by margins. Small, the holder keeps the top and bottom offsets
 * of the current orientation (set in that orientation, an offset takes effect at once); full, it
 * fills the screen.
 */
public class WgCodeActivity extends Cocos2dxActivity {

	private FrameLayout mPlayerHolder;
	private SurfaceView mPlayerView;
	private FrameLayout.LayoutParams mPlayerHolderParams;
	/**
	 * The offsets are kept per orientation so that setCocos2dPlayerFull can restore the right pair
	 * after going full screen or after the orientation changes.
	 */
	private int iTopOffset = 0;
	private int iBotOffset = 0;
	private int iTopOffsetInLandscape = 0;
	private int iBotOffsetInLandscape = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPlayerView = new SurfaceView(this);
		mPlayerHolder = new FrameLayout(this);
		// The SurfaceView always fills its holder; the video's size and place come only from the
		// holder's margins.
		mPlayerHolder.addView(mPlayerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mPlayerHolderParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// addContentView puts the holder on top of the game's content view, and
		// mPlayerHolderParams stays the live object whose margins the setters edit.
		addContentView(mPlayerHolder, mPlayerHolderParams);
	}

	public SurfaceView getCocos2dPlayerView() {
		return mPlayerView;
	}

	/** The holder's margin params; a change shows at the next layout. */
	public FrameLayout.LayoutParams getCocos2dPlayerLayoutParams() {
		return mPlayerHolderParams;
	}

	public void setCocos2dPlayerTopOffSet(int iOffset) {
		iTopOffset = iOffset;
		// Any orientation other than landscape counts as portrait here. The value is stored either
		// way; the margin changes now only when the orientation matches.
		if (!isLandscape()) {
			mPlayerHolderParams.topMargin = iOffset;
		}
	}

	public void setCocos2dPlayerBotOffSet(int iOffset) {
		iBotOffset = iOffset;
		if (!isLandscape()) {
			mPlayerHolderParams.bottomMargin = iOffset;
		}
	}

	public void setCocos2dPlayerTopOffSetInLandscape(int iOffset) {
		iTopOffsetInLandscape = iOffset;
		if (isLandscape()) {
			mPlayerHolderParams.topMargin = iOffset;
		}
	}

	public void setCocos2dPlayerBotOffSetInLandscape(int iOffset) {
		iBotOffsetInLandscape = iOffset;
		if (isLandscape()) {
			mPlayerHolderParams.bottomMargin = iOffset;
		}
	}

	public void setCocos2dPlayerVisible(boolean bVisible) {
		// GONE also removes the holder from layout, rather than only hiding it.
		mPlayerHolder.setVisibility(bVisible ? View.VISIBLE : View.GONE);
	}

	private boolean isLandscape() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public void setCocos2dPlayerFull(boolean bFull) {
		boolean bLandscape = isLandscape();
		mPlayerHolderParams.leftMargin = 0;
		mPlayerHolderParams.rightMargin = 0;
		mPlayerHolderParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		mPlayerHolderParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		// Example: in landscape with iTopOffsetInLandscape 40 and iBotOffsetInLandscape 0, small
		// gives margins 40 and 0, while full gives 0 and 0. The left and right margins are always
		// reset to 0.
		mPlayerHolderParams.topMargin = bFull ? 0 : (bLandscape ? iTopOffsetInLandscape : iTopOffset);
		mPlayerHolderParams.bottomMargin = bFull ? 0 : (bLandscape ? iBotOffsetInLandscape : iBotOffset);
		// Unlike the offset setters, this method makes its change take effect at once by
		// requesting a new layout.
		mPlayerHolder.requestLayout();
	}
}
