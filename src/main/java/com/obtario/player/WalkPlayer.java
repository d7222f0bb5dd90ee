/*
 * Wraps three playback backends behind one facade. The constructor picks a mode once, from the
 * caller's request, the Android release and the device's manufacturer-and-model string, and
 * creates at most one backend: an OpenMaxALPlayer for hard decode, a WGPlayer for soft decode, or,
 * in audio mode, only a stored Context for the static AudioPlayer and AudioService calls. Every
 * later method switches on m_iMode and forwards to that backend, null-checking the video players
 * and returning a fixed default when no branch applies. The mode cannot change afterwards, so
 * using another mode needs a new instance.
 */
package com.obtario.player;

import android.content.Context;
import android.view.SurfaceHolder;

import com.obtario.player.audioplayer.AudioPlayerListener;
import com.obtario.player.audioplayer.download.DownloadListener;
import com.obtario.player.audioplayer.service.AudioService;
import com.obtario.player.players.AudioPlayer;
import com.obtario.player.players.OpenMaxALPlayer;
import com.obtario.player.players.WGPlayer;
import com.obtario.player.status.WGplayerListener;

public class WalkPlayer {
	
	public static final String TAG = "WalkPlayer";
	
	/**
	 * Public and not final, so it can be reassigned at run time; getVersion returns whatever it
	 * holds at that moment.
	 */
	public static String VERSION = "2.3.140425";
	
	public static final int HARD_DECODE_MODE = 1;
	public static final int SOFT_DECODE_MODE = 2;
	public static final int AUTO_DETECT_MODE = 3;
	public static final int AUDIO_MODE = 4;
	
	/**
	 * Model ids 0 to 4, one per mode_table row and equal to that row's index; get_model yields
	 * only these.
	 */
	private static int MODEL_ALL = 0;
	private static int MODEL_NOTE_3 = 1;
	private static int MODEL_FIH_A5 = 2;
	private static int MODEL_ZTE_myPad_P4_Lite = 3;
	private static int MODEL_FIH_A2 = 4;
	
	/**
	 * Read once when the class loads; select_mode tests only its leading number.
	 */
	static String os_version = android.os.Build.VERSION.RELEASE;
	
	private OpenMaxALPlayer omxPlayer;
	private WGPlayer gstreamerPlayer;
	
	/**
	 * Set only in audio mode, where every AudioPlayer call takes it; stays null in the video
	 * modes.
	 */
	private Context ctx = null;
	/**
	 * Requested option as passed in (left at 0 for audio requests), while m_iMode holds the
	 * resolved mode that every method switches on.
	 */
	public int m_selectMode = 0;
	public int m_iMode = 0;
	
	/**
	 * Column 0 is matched against get_model, and the option passed to select_mode (1 hard, 2 soft,
	 * 3 auto) indexes the column. Example: a Note 3 asking for soft (2) reads row 1, column 2 and
	 * gets hard decode; a generic device asking for auto (3) reads row 0, column 3 and also gets
	 * hard.
	 */
	private int mode_table[][] = 
	{
		/* 0: model, 1: hard decode option, 2: soft decode option, 3: auto detect option */
		
		{MODEL_ALL, 		HARD_DECODE_MODE, 	SOFT_DECODE_MODE, 	HARD_DECODE_MODE},		/* any model can't match is fall back here */
		{MODEL_NOTE_3, 		HARD_DECODE_MODE, 	HARD_DECODE_MODE, 	HARD_DECODE_MODE},
		{MODEL_FIH_A5, 		SOFT_DECODE_MODE, 	SOFT_DECODE_MODE, 	SOFT_DECODE_MODE},
		{MODEL_ZTE_myPad_P4_Lite, 		SOFT_DECODE_MODE, 	SOFT_DECODE_MODE, 	SOFT_DECODE_MODE},
		{MODEL_FIH_A2, 		SOFT_DECODE_MODE, 	SOFT_DECODE_MODE, 	SOFT_DECODE_MODE}
	};
	
	/**
	 * Builds the exact "MANUFACTURER MODEL" string that get_model compares against.
	 */
	private String get_device_id()
	{
		String deviceBrand = android.os.Build.MANUFACTURER;
		String deviceModel = android.os.Build.MODEL;
		
		return deviceBrand+" "+deviceModel;
	}
	
	/**
	 * Comparison is exact and case-sensitive, so any string other than the four listed, even one
	 * differing only in case or suffix, gives MODEL_ALL.
	 */
	private int get_model()
	{
		int model = MODEL_ALL;

		String device_id = get_device_id();

		if (device_id.equals("samsung SM-N900"))
			model = MODEL_NOTE_3;
		else if (device_id.equals("FIH A5"))
			model = MODEL_FIH_A5;
		else if (device_id.equals("ZTE myPad P4 Lite"))
			model = MODEL_ZTE_myPad_P4_Lite;
		else if (device_id.equals("FIH A2"))
			model = MODEL_FIH_A2;
		
		return model;
	}
	
	/**
	 * Maps a requested option to a concrete mode. Every value get_model returns has a row, so the
	 * loop finds it and returns that row's entry at column opt. opt must be a valid column: 0
	 * returns the model id itself, and a value below 0 or above 3 throws
	 * ArrayIndexOutOfBoundsException on 4.0 or later. On older releases any opt yields soft
	 * decode.
	 */
	private int select_mode(int opt)
	{
		int ret = SOFT_DECODE_MODE;
		
		
		// The version's leading number is what counts: "4.4.2" and "10" pass, "2.3.6" does not.
		// Below 4.0, soft decode is always used.
		if (!os_version.matches("[0-3](\\D.*)?")) {
			
			int idx = SOFT_DECODE_MODE;
			
			/* 4.0 or later can try hw decode mode */
			int model = get_model();
			int nTableLen = mode_table.length;
			
			for (int i=0; i<nTableLen; i++) {
				if (mode_table[i][0] == model) {
					idx = mode_table[i][opt];
					return idx; /* match ! */
				}
			}
			
			ret = mode_table[MODEL_ALL][idx];

			
		} 
		
		return ret;
	}
	
	
	
	/**
	 * iMode 4 or above selects audio mode; anything else goes through select_mode. If m_iMode ends
	 * up outside 1, 2 and 4 (iMode 0 on a generic 4.x device gives 0), no backend is created and
	 * every method returns its default.
	 */
	public WalkPlayer(int iMode,Context ctx,SurfaceHolder surfaceHolder){
		
		if(iMode>=AUDIO_MODE){
			m_iMode = AUDIO_MODE;
		}else{
			m_selectMode = iMode;
			m_iMode = select_mode(m_selectMode);
		}
		
		switch(m_iMode){
		case HARD_DECODE_MODE:
			omxPlayer = new OpenMaxALPlayer(ctx,surfaceHolder);
			break;
		case SOFT_DECODE_MODE:
			gstreamerPlayer = new WGPlayer(ctx,surfaceHolder);
			break;
		case AUDIO_MODE:
			// The SurfaceHolder is not used in audio mode; only the context is kept for the
			// AudioPlayer calls.
			setContext(ctx);
			break;
		}
	}
	
	private void setContext(Context ctx){
		this.ctx = ctx;
	}
	
	/**
	 * Audio mode starts at position 0 and does not pass strIdxUrl on.
	 */
	public void Open(String strUrl,String strIdxUrl){
		switch(m_iMode){
		case HARD_DECODE_MODE:
			if(omxPlayer!=null)
				omxPlayer.Open(strUrl,strIdxUrl);
			break;
		case SOFT_DECODE_MODE:
			if(gstreamerPlayer!=null)
				gstreamerPlayer.Open(strUrl,strIdxUrl);
			break;
		case AUDIO_MODE:
			AudioPlayer.open(ctx,strUrl,0);
			break;
		}
		
	}
	
	/**
	 * Same dispatch as the two-argument Open, but the start time reaches every backend, including
	 * AudioPlayer.
	 */
	public void Open(String strUrl,String strIdxUrl,int time){
		switch(m_iMode){
		case HARD_DECODE_MODE:
			if(omxPlayer!=null)
				omxPlayer.Open(strUrl,strIdxUrl,time);
			break;
		case SOFT_DECODE_MODE:
			if(gstreamerPlayer!=null)
				gstreamerPlayer.Open(strUrl,strIdxUrl,time);
			break;
		case AUDIO_MODE:
			AudioPlayer.open(ctx,strUrl,time);
			break;
		}
	}
	
	public void resume()
	{
		switch(m_iMode){
		case HARD_DECODE_MODE:
			if(omxPlayer!=null)
				omxPlayer.resume();
			break;
		case SOFT_DECODE_MODE:
			if(gstreamerPlayer!=null)
				gstreamerPlayer.resume();
			break;
		case AUDIO_MODE:
			AudioPlayer.resume(ctx);
			break;
		}
	}
	
	public void pause()
	{
		switch(m_iMode){
		case HARD_DECODE_MODE:
			if(omxPlayer!=null)
				omxPlayer.pause();
			break;
		case SOFT_DECODE_MODE:
			if(gstreamerPlayer!=null)
				gstreamerPlayer.pause();
			break;
		case AUDIO_MODE:
			AudioPlayer.pause(ctx);
			break;
		}
	}
	
	public void stop(){

		switch(m_iMode){
		case HARD_DECODE_MODE:
			if(omxPlayer!=null)
				omxPlayer.stop();
			break;
		case SOFT_DECODE_MODE:
			if(gstreamerPlayer!=null)
				gstreamerPlayer.stop();
			break;
		case AUDIO_MODE:
			AudioPlayer.stop(ctx);
			break;
		}
	}
	
	/**
	 * Hard decode tears down through onDestroy, soft decode only stops, and audio mode does
	 * nothing; onDestroy further down is the call that tears down the soft backend.
	 */
	public void release(){
		switch(m_iMode){
		case HARD_DECODE_MODE:
			if(omxPlayer!=null)
				omxPlayer.onDestroy();
			break;
		case SOFT_DECODE_MODE:
			if(gstreamerPlayer!=null)
				gstreamerPlayer.stop();
			break;
		}
	}
	
	public void Seek(int iSec){
		
		switch(m_iMode){
		case HARD_DECODE_MODE:
			if(omxPlayer!=null)
				omxPlayer.Seek(iSec);
			break;
		case SOFT_DECODE_MODE:
			if(gstreamerPlayer!=null)
				gstreamerPlayer.Seek(iSec);
			break;
		case AUDIO_MODE:
			AudioPlayer.seek(ctx, iSec);
			break;
		}
	}
	
	/**
	 * Each getter starts from a default that is returned when no branch applies or the video
	 * player is null, here 0.
	 */
	public int getDuration(){
		
		int length = 0;
		switch(m_iMode){
		case HARD_DECODE_MODE:
			if(omxPlayer!=null)
				length = omxPlayer.getDuration();
			break;
		case SOFT_DECODE_MODE:
			if(gstreamerPlayer!=null)
				length = gstreamerPlayer.getDuration();
			break;
		case AUDIO_MODE:
			length = AudioPlayer.getDuration();
			break;
		}
		
		return length;
	}
	
	public int getCurrentTime(){
		
		int time = 0;
		switch(m_iMode){
		case HARD_DECODE_MODE:
			if(omxPlayer!=null)
				time = omxPlayer.getCurrentTime();
			break;
		case SOFT_DECODE_MODE:
			if(gstreamerPlayer!=null)
				time = gstreamerPlayer.getCurrentTime();
			break;
		case AUDIO_MODE:
			time = AudioPlayer.getCurrentTime();
			break;
		}
		
		return time;
	}
	
	public int getVideoWidth(){
		
		int width = 0;
		switch(m_iMode){
		case HARD_DECODE_MODE:
			if(omxPlayer!=null)
				width = omxPlayer.getVideoWidth();
			break;
		case SOFT_DECODE_MODE:
			if(gstreamerPlayer!=null)
				width = gstreamerPlayer.getVideoWidth();
			break;
		}
		
		return width;
	}
	
	public int getVideoHeight(){
		
		int height = 0;
		switch(m_iMode){
		case HARD_DECODE_MODE:
			if(omxPlayer!=null)
				height = omxPlayer.getVideoHeight();
			break;
		case SOFT_DECODE_MODE:
			if(gstreamerPlayer!=null)
				height = gstreamerPlayer.getVideoHeight();
			break;
		}
		
		return height;
	}
	
	/**
	 * Default is "0.0.0"; audio mode converts AudioPlayer's int with String.valueOf, so a rate of
	 * 128 returns "128".
	 */
	public String getBitRate(){
		
		String bitRate = "0.0.0";
		switch(m_iMode){
		case HARD_DECODE_MODE:
			if(omxPlayer!=null)
				bitRate = omxPlayer.getBitRate();
			break;
		case SOFT_DECODE_MODE:
			if(gstreamerPlayer!=null)
				bitRate = gstreamerPlayer.getBitRate();
			break;
		case AUDIO_MODE:
			int rate = AudioPlayer.getBitRate();
			bitRate = String.valueOf(rate);
			break;
		}
		
		return bitRate;
	}
	
	public String getVersion(){
		
		return VERSION;
	}

	/**
	 * Audio mode always reports exactly one stream.
	 */
	public int getStreamAmount(){
		
		int nStream = 0;
		switch(m_iMode){
		case HARD_DECODE_MODE:
			if(omxPlayer!=null)
				nStream = omxPlayer.getStreamAmount();
			break;
		case SOFT_DECODE_MODE:
			if(gstreamerPlayer!=null)
				nStream = gstreamerPlayer.getStreamAmount();
			break;
		case AUDIO_MODE:
			nStream = 1;
		}
		
		return nStream;
	}
	
	/**
	 * Only the video backends supply a frame; audio mode and an unresolved mode return null, so
	 * callers must check.
	 */
	public byte[] getKeyFrame(int usec){
		
		byte[] bits = null;
		switch(m_iMode){
		case HARD_DECODE_MODE:
			if(omxPlayer!=null)
				bits = omxPlayer.getKeyFrame(usec);
			break;
		case SOFT_DECODE_MODE:
			if(gstreamerPlayer!=null)
				bits = gstreamerPlayer.getKeyFrame(usec);
			break;
		}
		
		return bits;
	}
	
	public int getState(){
		// 10 is returned unchanged when no backend handled the call.
		int state = 10;
		
		switch(m_iMode){
		case HARD_DECODE_MODE:
			if(omxPlayer!=null)
				state = omxPlayer.getState();
			break;
		case SOFT_DECODE_MODE:
			if(gstreamerPlayer!=null)
				state = gstreamerPlayer.getState();
			break;
		case AUDIO_MODE:
			state = AudioPlayer.getState();
			break;
		}
		
		return state;
	}
	
	public void setUserAgent(String ua){
		switch(m_iMode){
		case HARD_DECODE_MODE:
			if(omxPlayer!=null)
				omxPlayer.setUserAgent(ua);
			break;
		case SOFT_DECODE_MODE:
			if(gstreamerPlayer!=null)
				gstreamerPlayer.setUserAgent(ua);
			break;
		case AUDIO_MODE:
			AudioPlayer.setUserAgent(ua);
			break;
		}
	}
	
	/**
	 * In audio mode the listener goes to the static AudioService setter rather than to an
	 * instance.
	 */
	public void setLinstener(WGplayerListener vl){
		switch(m_iMode){
		case HARD_DECODE_MODE:
			if(omxPlayer!=null)
				omxPlayer.setLinstener(vl);
			break;
		case SOFT_DECODE_MODE:
			if(gstreamerPlayer!=null)
				gstreamerPlayer.setLinstener(vl);
			break;
		case AUDIO_MODE:
			AudioService.setWGplayerListener(vl);
			break;
		}
	}

	/**
	 * Honoured only in audio mode; in the video modes the listener is ignored.
	 */
	public void setLinstener(AudioPlayerListener mAudioPlayerListener) {
		switch(m_iMode){
		case AUDIO_MODE:
			AudioService.setAudioPlayerListener(mAudioPlayerListener);
			break;
		}
	}
	
	public void setLinstener(DownloadListener mDownloadListener) {
		switch(m_iMode){
		case AUDIO_MODE:
			AudioService.setDownloadListener(mDownloadListener);
			break;
		}
	}
	
	/**
	 * This and the next three flag readers take public fields straight from the video backend;
	 * audio mode always reports false.
	 */
	public boolean isBusy(){
		boolean isBusy = false;
		switch(m_iMode){
		case HARD_DECODE_MODE:
			if(omxPlayer!=null){
				isBusy = omxPlayer.isBusy;
			}
			break;
		case SOFT_DECODE_MODE:
			if(gstreamerPlayer!=null){
				isBusy = gstreamerPlayer.isBusy;
			}
			break;
		}
		return isBusy;
	}
	
	public boolean bVideoReady(){
		boolean bVideoReady = false;
		
		switch(m_iMode){
		case HARD_DECODE_MODE:
			if(omxPlayer!=null){
				bVideoReady = omxPlayer.bVideoReady;
			}
			break;
		case SOFT_DECODE_MODE:
			if(gstreamerPlayer!=null){
				bVideoReady = gstreamerPlayer.bVideoReady;
			}
			break;
			
		}
		return bVideoReady;
	}
	
	public boolean bUserPause(){
		
		boolean isUserPause = false;
		
		switch(m_iMode){
		case HARD_DECODE_MODE:
			if(omxPlayer!=null){
				isUserPause = omxPlayer.bUserPause;
			}
			break;
		case SOFT_DECODE_MODE:
			if(gstreamerPlayer!=null){
				isUserPause = gstreamerPlayer.bUserPause;
			}
			break;
		}
		
		return isUserPause;
	}
	
	/**
	 * Only one backend exists per instance, so the other player stays null and its guard skips it.
	 */
	public void set_bUserPause(boolean isUserPause){
		
		switch(m_iMode){
		case HARD_DECODE_MODE:
			if(omxPlayer!=null){
				omxPlayer.bUserPause = isUserPause;
			}
		case SOFT_DECODE_MODE:
			if(gstreamerPlayer!=null){
				gstreamerPlayer.bUserPause = isUserPause;
			}
			break;
		}
	}
	
	public boolean bFileEnding(){
		
		boolean bFileEnding = false;
		
		switch(m_iMode){
		case HARD_DECODE_MODE:
			if(omxPlayer!=null){
				bFileEnding = omxPlayer.bFileEnding;
			}
			break;
		case SOFT_DECODE_MODE:
			if(gstreamerPlayer!=null){
				bFileEnding = gstreamerPlayer.bFileEnding;
			}
			break;
		}
		
		return bFileEnding;
	}
	
	/**
	 * Lifecycle forwarding reaches the video backends only; audio mode ignores it.
	 */
	public void onPause(){
		
		switch(m_iMode){
		case HARD_DECODE_MODE:
			if(omxPlayer!=null){
				omxPlayer.onPause();
			}
			break;
		case SOFT_DECODE_MODE:
			if(gstreamerPlayer!=null){
				gstreamerPlayer.onPause();
			}
			break;
		}
	}
	
	public void onResume(){
		
		switch(m_iMode){
		case HARD_DECODE_MODE:
			if(omxPlayer!=null){
				omxPlayer.onResume();
			}
			break;
		case SOFT_DECODE_MODE:
			if(gstreamerPlayer!=null){
				gstreamerPlayer.onResume();
			}
			break;
		}
	}
	
	/**
	 * Full teardown for either video backend; audio mode is left untouched.
	 */
	public void onDestroy(){
		switch(m_iMode){
		case HARD_DECODE_MODE:
			if(omxPlayer!=null){
				omxPlayer.onDestroy();
			}
			break;
		case SOFT_DECODE_MODE:
			if(gstreamerPlayer!=null){
				gstreamerPlayer.onDestroy();
			}
			break;
		}
	}
}
