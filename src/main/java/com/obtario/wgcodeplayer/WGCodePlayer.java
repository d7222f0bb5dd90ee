/*
 * Base for player wrappers. Its public commands call abstract backend hooks, and it keeps eState
 * in step with the backend's callbacks on mBackendListener. Completion of an open, pause, resume
 * or stop is reported to the listener at once. Completion of a start or seek is reported only when
 * the backend confirms it, tracked by the pending flags. Every listener call is posted to
 * mHandler, and calls are dropped rather than queued while no listener is set.
 */
package com.obtario.wgcodeplayer;

import android.os.Handler;
import android.view.SurfaceHolder;

import com.obtario.player.status.WGplayerListener;

/**
 * A player as ObtarioPlayer drives it. Subclasses hand the stream to a backend that reports to
 * mBackendListener; this class keeps the state and turns the backend's events into
 * WGCodePlayerListener callbacks, posted on the Handler given to the constructor.
 */
public abstract class WGCodePlayer {

	public enum WGCODEPLAYER_STATE {
		STATE_NONE,
		STATE_STOP,
		STATE_PLAY,
		STATE_PAUSE,
	}

	/** onError's code for a stream that cannot be opened or played. */
	public static final String ERROR_PLAYBACK = "PLAYBACK_ERROR";
	/** onStatusReport's code once the stream is open; the message holds its duration. */
	public static final String STATUS_OPENED = "OPENED";

	private final Handler mHandler;
	private WGCodePlayerListener mListener;
	/**
	 * volatile so that getState sees the latest value written by backend callbacks across threads.
	 */
	private volatile WGCODEPLAYER_STATE eState = WGCODEPLAYER_STATE.STATE_NONE;
	/**
	 * Set by start and cleared by the next onPlaying, so CMD_START fires once per start and not
	 * when a resume brings playback back.
	 */
	private boolean bStartPending = false;
	/**
	 * Set by seek and cleared by onSeekDone, so seeks made by the backend on its own report no
	 * CMD_SEEK.
	 */
	private boolean bSeekPending = false;
	private int iBufferPercent = 0;
	/** Between the backend's onBufferingBegin and onBufferingEnd: the stream stalls to buffer. */
	private boolean bBuffering = false;
	protected String strUrl;
	protected SurfaceHolder mSurfaceHolder;

	public WGCodePlayer(Handler pMsgHandler) {
		mHandler = pMsgHandler;
	}

	/** Makes the backend; the display, type and index URL must be set before. */
	public abstract boolean init();

	public abstract int getDuration();

	public abstract int getCurrentTime();

	public abstract String getVersion();

	public abstract void setUserAgent(String sUA);

	public abstract int getVideoWidth();

	public abstract int getVideoHeight();

	/** Opens strUrl in the backend and plays it from iSec. */
	protected abstract void playFrom(int iSec);

	protected abstract void pauseBackend();

	protected abstract void resumeBackend();

	protected abstract void stopBackend();

	protected abstract void seekBackend(int iSec);

	protected abstract void releaseBackend();

	public void setLinstener(WGCodePlayerListener pListener) {
		mListener = pListener;
	}

	public void setDisplay(SurfaceHolder pHolder) {
		mSurfaceHolder = pHolder;
	}

	public WGCODEPLAYER_STATE getState() {
		return eState;
	}

	/** Seconds buffered ahead of the current position. */
	public int getPreBufferTime() {
		// Example: with duration 600, 50 percent buffered and current time 100, 300 − 100 = 200.
		// The result is clamped to 0 when playback is ahead of the buffer.
		return Math.max(0, iBufferPercent * getDuration() / 100 - getCurrentTime());
	}

	/**
	 * Nothing reaches the backend here: the URL is stored, the buffer tracking is reset, the state
	 * becomes STATE_STOP and CMD_OPEN is reported.
	 */
	public void open(String strUrl) {
		this.strUrl = strUrl;
		iBufferPercent = 0;
		bBuffering = false;
		eState = WGCODEPLAYER_STATE.STATE_STOP;
		complete(WGCodePlayerListener.WGCODEPLAYER_ASYNC_CMD.CMD_OPEN);
	}

	public void start(int iSec) {
		// Without an open URL the call is ignored, and no callback follows.
		if (strUrl == null)
			return;
		bStartPending = true;
		playFrom(iSec);
	}

	public void start() {
		start(0);
	}

	public void pause() {
		// CMD_PAUSE is reported as soon as the backend call returns; eState changes only when the
		// backend calls onPaused.
		pauseBackend();
		complete(WGCodePlayerListener.WGCODEPLAYER_ASYNC_CMD.CMD_PAUSE);
	}

	public void resume() {
		resumeBackend();
		complete(WGCodePlayerListener.WGCODEPLAYER_ASYNC_CMD.CMD_RESUME);
	}

	public void stop() {
		stopBackend();
		// A player never opened stays in STATE_NONE instead of appearing to hold a stopped stream.
		if (eState != WGCODEPLAYER_STATE.STATE_NONE)
			eState = WGCODEPLAYER_STATE.STATE_STOP;
		complete(WGCodePlayerListener.WGCODEPLAYER_ASYNC_CMD.CMD_STOP);
	}

	public void seek(int iSec) {
		// In any other state the seek is ignored and no CMD_SEEK follows.
		if (eState == WGCODEPLAYER_STATE.STATE_PLAY || eState == WGCODEPLAYER_STATE.STATE_PAUSE) {
			bSeekPending = true;
			seekBackend(iSec);
		}
	}

	/** Stops and forgets the stream; open may follow. */
	public void close() {
		// Unlike stop, close reports no completion to the listener.
		stopBackend();
		strUrl = null;
		eState = WGCODEPLAYER_STATE.STATE_NONE;
	}

	public void release() {
		releaseBackend();
		strUrl = null;
		eState = WGCODEPLAYER_STATE.STATE_NONE;
	}

	private void complete(final WGCodePlayerListener.WGCODEPLAYER_ASYNC_CMD eCmd) {
		post(new Runnable() {
			@Override
			public void run() {
				mListener.onAsyncCmdComplete(eCmd);
			}
		});
	}

	private void post(Runnable pCallback) {
		// All listener calls funnel through here, so they run on mHandler's thread and are skipped
		// while mListener is null.
		if (mListener != null)
			mHandler.post(pCallback);
	}

	protected final WGplayerListener mBackendListener = new WGplayerListener() {

		@Override
		public void onOpened(final int iDurationSec) {
			post(new Runnable() {
				@Override
				public void run() {
					mListener.onStatusReport(STATUS_OPENED, "duration=" + iDurationSec);
				}
			});
		}

		@Override
		public void onPlaying() {
			// Any onPlaying, whether from a start or a resume, sets STATE_PLAY.
			eState = WGCODEPLAYER_STATE.STATE_PLAY;
			if (bStartPending) {
				bStartPending = false;
				complete(WGCodePlayerListener.WGCODEPLAYER_ASYNC_CMD.CMD_START);
			}
		}

		@Override
		public void onPaused() {
			eState = WGCODEPLAYER_STATE.STATE_PAUSE;
		}

		@Override
		public void onStopped() {
			if (eState != WGCODEPLAYER_STATE.STATE_NONE)
				eState = WGCODEPLAYER_STATE.STATE_STOP;
		}

		@Override
		public void onSeekDone(int iSec) {
			if (bSeekPending) {
				bSeekPending = false;
				complete(WGCodePlayerListener.WGCODEPLAYER_ASYNC_CMD.CMD_SEEK);
			}
		}

		@Override
		public void onTime(final int iSec) {
			post(new Runnable() {
				@Override
				public void run() {
					mListener.onTime(iSec);
				}
			});
		}

		@Override
		public void onBufferingBegin() {
			bBuffering = true;
			post(new Runnable() {
				@Override
				public void run() {
					mListener.onBufferingBegin();
				}
			});
		}

		@Override
		public void onBuffering(final int iPercent) {
			// The percentage is stored even when not stalled, because getPreBufferTime uses it.
			iBufferPercent = iPercent;
			// the backend reports the share downloaded all along; the listener hears it only while
			// the stream stalls
			if (!bBuffering)
				return;
			post(new Runnable() {
				@Override
				public void run() {
					mListener.onBuffering(iPercent);
				}
			});
		}

		@Override
		public void onBufferingEnd() {
			bBuffering = false;
			post(new Runnable() {
				@Override
				public void run() {
					mListener.onBufferingEnd();
				}
			});
		}

		@Override
		public void onVideoSize(final int iWidth, final int iHeight) {
			post(new Runnable() {
				@Override
				public void run() {
					mListener.onVideoSizeChange(iWidth, iHeight);
				}
			});
		}

		/** The state stays STATE_PLAY at the end, so that play restarts the content. */
		@Override
		public void onFileEnd() {
			post(new Runnable() {
				@Override
				public void run() {
					mListener.onEndOfContent();
				}
			});
		}

		@Override
		public void onError(final String strMsg) {
			// Clearing the pending flags stops a later onPlaying or onSeekDone from reporting a
			// command that failed.
			bStartPending = false;
			bSeekPending = false;
			eState = WGCODEPLAYER_STATE.STATE_STOP;
			post(new Runnable() {
				@Override
				public void run() {
					mListener.onError(ERROR_PLAYBACK, strMsg);
				}
			});
		}
	};
}
