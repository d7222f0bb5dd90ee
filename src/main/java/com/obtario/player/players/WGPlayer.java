/*
 * Wraps one MediaPlayer at a time and turns its asynchronous callbacks into WGplayerListener
 * events and the STATE_ values in iState. Open releases any earlier player, makes a new one and
 * prepares it in the background; onPrepared reports the duration, starts playback and seeks to a
 * start second if one was given. pause, resume, Seek and stop act only from the states they
 * accept. A Handler made on the constructing thread drives a one-second onTime tick while playing,
 * so the object must be built on a thread with a Looper; after onDestroy only another Open makes
 * it usable again.
 */
package com.obtario.player.players;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;

import com.obtario.player.Download.HLS;
import com.obtario.player.status.WGplayerListener;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Soft decode backend (the Context is not needed by MediaPlayer for a URL). The decoding itself is handed on to android.media.MediaPlayer; this class
 * keeps the state WalkPlayer reads and reports every player event to its WGplayerListener on the
 * thread that created it.
 */
public class WGPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnVideoSizeChangedListener {

	public static final String TAG = "WGPlayer";

	/** True while an open or a seek is under way. */
	public boolean isBusy = false;
	/**
	 * bVideoReady is true from onPrepared until stop; the getters that touch mediaPlayer check it
	 * first.
	 */
	public boolean bVideoReady = false;
	public boolean bUserPause = false;
	public boolean bFileEnding = false;

	private SurfaceHolder surfaceHolder;
	private MediaPlayer mediaPlayer;
	private WGplayerListener listener;
	private final Handler handler = new Handler();
	private int iState = WGplayerListener.STATE_IDLE;
	private String strUrl;
	private int iStartSec = 0;
	private int iDuration = 0;
	/** Paused by onPause rather than by the user: onResume plays on. */
	private boolean bLifecyclePause = false;

	/**
	 * Stops itself once the state leaves PLAYING, and setState also removes it, so no tick follows
	 * a pause, stop or error.
	 */
	private final Runnable timeTick = new Runnable() {
		@Override
		public void run() {
			if (iState == WGplayerListener.STATE_PLAYING) {
				if (listener != null)
					listener.onTime(getCurrentTime());
				handler.postDelayed(this, 1000);
			}
		}
	};

	public WGPlayer(Context ctx, SurfaceHolder surfaceHolder) {
		this.surfaceHolder = surfaceHolder;
	}

	public void setLinstener(WGplayerListener vl) {
		listener = vl;
	}

	public void setUserAgent(String ua) {
		HLS.strUserAgent = ua;
	}

	public void Open(String strUrl, String strIdxUrl) {
		Open(strUrl, strIdxUrl, 0);
	}

	/**
	 * Opens the stream and plays it from iSec. The index URL is not needed by MediaPlayer, which
	 * finds the key frames itself.
	 */
	public void Open(String strUrl, String strIdxUrl, int iSec) {
		// Drops the previous player and its tick, so a second Open replaces the stream instead of
		// playing two.
		releasePlayer();
		this.strUrl = strUrl;
		iStartSec = iSec;
		bVideoReady = false;
		bUserPause = false;
		bFileEnding = false;
		isBusy = true;
		setState(WGplayerListener.STATE_OPENING);
		mediaPlayer = new MediaPlayer();
		// Listeners are set before prepareAsync so no prepare or error callback is missed.
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnSeekCompleteListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnInfoListener(this);
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnVideoSizeChangedListener(this);
		try {
			mediaPlayer.setDataSource(strUrl, userAgentHeader());
			if (surfaceHolder != null)
				mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			Log.e(TAG, "open " + strUrl, e);
			fail("Open failed: " + e.getMessage());
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Milliseconds to whole seconds, truncated: 90500 ms gives 90, and a reply of -1 gives 0.
		iDuration = mp.getDuration() / 1000;
		bVideoReady = true;
		if (listener != null)
			listener.onOpened(iDuration);
		// With a start second the player seeks and plays at once; isBusy stays true until
		// onSeekComplete.
		if (iStartSec > 0) {
			mp.seekTo(iStartSec * 1000);
		} else {
			isBusy = false;
		}
		play();
	}

	private void play() {
		mediaPlayer.start();
		setState(WGplayerListener.STATE_PLAYING);
		if (listener != null)
			listener.onPlaying();
		// Removing before posting keeps a single tick chain when play runs again, as on resume.
		handler.removeCallbacks(timeTick);
		handler.postDelayed(timeTick, 1000);
	}

	public void pause() {
		if (iState != WGplayerListener.STATE_PLAYING)
			return;
		// Marks a user pause, as opposed to onPause's lifecycle pause.
		bUserPause = true;
		pausePlayer();
	}

	private void pausePlayer() {
		mediaPlayer.pause();
		setState(WGplayerListener.STATE_PAUSED);
		if (listener != null)
			listener.onPaused();
	}

	public void resume() {
		if (iState != WGplayerListener.STATE_PAUSED)
			return;
		bUserPause = false;
		play();
	}

	public void stop() {
		if (mediaPlayer == null || iState == WGplayerListener.STATE_IDLE || iState == WGplayerListener.STATE_STOPPED)
			return;
		// reset() is allowed in every MediaPlayer state, an unfinished open included.
		mediaPlayer.reset();
		// After reset the player needs a new data source, so bVideoReady goes false and the
		// getters read 0.
		isBusy = false;
		bVideoReady = false;
		setState(WGplayerListener.STATE_STOPPED);
		if (listener != null)
			listener.onStopped();
	}

	/**
	 * Seeks while playing or paused, and after the end of the file, where it plays on from iSec.
	 */
	public void Seek(int iSec) {
		// Outside these states there is no prepared player to seek, so the call is ignored.
		if (iState != WGplayerListener.STATE_PLAYING && iState != WGplayerListener.STATE_PAUSED
				&& iState != WGplayerListener.STATE_FILE_END)
			return;
		isBusy = true;
		bFileEnding = false;
		mediaPlayer.seekTo(iSec * 1000);
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		isBusy = false;
		if (listener != null)
			listener.onSeekDone(getCurrentTime());
		// After a seek from the end of the file playback starts again; while paused the seek keeps
		// the pause.
		if (iState == WGplayerListener.STATE_FILE_END)
			play();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		bFileEnding = true;
		setState(WGplayerListener.STATE_FILE_END);
		if (listener != null)
			listener.onFileEnd();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		fail("MediaPlayer error " + what + "/" + extra);
		// true marks the error handled, so MediaPlayer does not also call onCompletion.
		return true;
	}

	private void fail(String strMsg) {
		isBusy = false;
		setState(WGplayerListener.STATE_ERROR);
		if (listener != null)
			listener.onError(strMsg);
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		if (listener == null)
			return false;
		if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
			listener.onBufferingBegin();
			return true;
		} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
			listener.onBufferingEnd();
			return true;
		}
		return false;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		if (listener != null)
			listener.onBuffering(percent);
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		if (listener != null)
			listener.onVideoSize(width, height);
	}

	private void setState(int iNewState) {
		iState = iNewState;
		if (iNewState != WGplayerListener.STATE_PLAYING)
			handler.removeCallbacks(timeTick);
	}

	public int getState() {
		return iState;
	}

	public int getDuration() {
		return iDuration;
	}

	public int getCurrentTime() {
		// Before prepare, after stop or on error MediaPlayer gives no valid position, so 0 is
		// returned; otherwise 2999 ms reads as 2.
		if (!bVideoReady || iState == WGplayerListener.STATE_ERROR)
			return 0;
		return mediaPlayer.getCurrentPosition() / 1000;
	}

	public int getVideoWidth() {
		return bVideoReady ? mediaPlayer.getVideoWidth() : 0;
	}

	public int getVideoHeight() {
		return bVideoReady ? mediaPlayer.getVideoHeight() : 0;
	}

	/**
	 * The sum of the bit rates that the stream's tracks declare, in bits per second.
	 */
	public String getBitRate() {
		long lBitRate = 0;
		if (bVideoReady) {
			// Tracks that declare no bit rate add nothing: 128000 and 1000000 give "1128000", and
			// an unprepared player gives "0".
			for (MediaPlayer.TrackInfo track : mediaPlayer.getTrackInfo()) {
				MediaFormat format = track.getFormat();
				if (format != null && format.containsKey(MediaFormat.KEY_BIT_RATE))
					lBitRate += format.getInteger(MediaFormat.KEY_BIT_RATE);
			}
		}
		return String.valueOf(lBitRate);
	}

	public int getStreamAmount() {
		return bVideoReady ? mediaPlayer.getTrackInfo().length : 0;
	}

	/**
	 * The key frame nearest to second iSec of the open stream as JPEG, or null when there is none.
	 */
	public byte[] getKeyFrame(int iSec) {
		if (strUrl == null)
			return null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(strUrl, userAgentHeader());
			// Seconds to microseconds in long: 3000 s is 3000000000 µs, more than an int holds;
			// the nearest sync frame is taken.
			Bitmap frame = retriever.getFrameAtTime(iSec * 1000000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
			if (frame == null)
				return null;
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
			return out.toByteArray();
		} catch (Exception e) {
			Log.e(TAG, "key frame " + iSec, e);
			return null;
		} finally {
			try {
				// The retriever is always released, and an error while releasing is ignored so the
				// frame or null still returns.
				retriever.release();
			} catch (Exception e) {
			}
		}
	}

	public void onPause() {
		if (iState == WGplayerListener.STATE_PLAYING) {
			// Marks the pause as the lifecycle's so onResume plays on; a user pause leaves the
			// flag false and stays paused.
			bLifecyclePause = true;
			pausePlayer();
		}
	}

	public void onResume() {
		if (bLifecyclePause && iState == WGplayerListener.STATE_PAUSED) {
			bLifecyclePause = false;
			play();
		}
	}

	public void onDestroy() {
		// stop first sends STOPPED to the listener while the player still exists; then it is
		// released and the state set to IDLE.
		stop();
		releasePlayer();
		setState(WGplayerListener.STATE_IDLE);
	}

	/** The stream is requested with the User-Agent that setUserAgent gave. */
	private static Map<String, String> userAgentHeader() {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("User-Agent", HLS.strUserAgent);
		return headers;
	}

	private void releasePlayer() {
		handler.removeCallbacks(timeTick);
		bLifecyclePause = false;
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}
