/*
 * Runs a foreground service that plays one fixed stream through an ObtarioPlayer and reports its
 * progress to other components by broadcast. Callers drive it with startService intents whose
 * action selects open, pause, resume, seek, stop or a state query. OPEN must come first, because
 * every other action is ignored while no player exists. The player's callbacks reach the listener
 * set in initPlayer, which turns them into the BROADCAST_ACTION_* intents with time and buffer
 * values in the INTENT_KEY_* extras.
 */
package com.obtario.playertest;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.obtario.player.WalkPlayer;
import com.obtario.wgcodeplayer.WGCodePlayer;
import com.obtario.wgcodeplayer.WGCodePlayerListener;
import com.obtario.wgcodeplayer.ObtarioPlayer;

public class MusicService extends Service{
	/**
	 * Intent Action for Startservice
	 */
    public static final String INTENT_ACTION_OPEN   = "com.obtario.playertest.MusicService.OPEN";
    public static final String INTENT_ACTION_PAUSE  = "com.obtario.playertest.MusicService.PAUSE";
    public static final String INTENT_ACTION_RESUME = "com.obtario.playertest.MusicService.RESUME";
    public static final String INTENT_ACTION_SEEK   = "com.obtario.playertest.MusicService.SEEK";
    public static final String INTENT_ACTION_NONE   = "com.obtario.playertest.MusicService.NONE";    
    public static final String INTENT_ACTION_ASKSTATE = "com.obtario.playertest.MusicService.ASKSTATE";
    
    /**
     * Intent Key for Openplayer
     */
    public static final String INTENT_KEY_OPEN = "open_type";//0: wgPlayer, 1:nexPlayer, 2:NativeMediaPlayer
    public static final String INTENT_KEY_SEEK = "seek_time";
    
    /**
     * Intent Key for time
     */
    public static final String INTENT_KEY_DURATION = "duration_time";
    public static final String INTENT_KEY_BUFFER   = "buffer_percent";
    public static final String INTENT_KEY_BUFTIME  = "buffer_time";
    public static final String INTENT_KEY_TIME     = "current_time";
    
    /**
     * Broadcast Action for received
     */
    public static final String BROADCAST_ACTION_LOADING  = "com.obtario.playertest.MusicService.StateLoading";
    public static final String BROADCAST_ACTION_BUFFERING= "com.obtario.playertest.MusicService.StateBuffering";
    public static final String BROADCAST_ACTION_PLAY = "com.obtario.playertest.MusicService.StatePlay";
    public static final String BROADCAST_ACTION_PAUSE= "com.obtario.playertest.MusicService.StatePause";
    public static final String BROADCAST_ACTION_END  = "com.obtario.playertest.MusicService.StateEnd";    
    public static final String BROADCAST_ACTION_ONTIME = "com.obtario.playertest.MusicService.OnTime";
    
    /**
     * Created on the first OPEN intent and reused by later ones; released in onDestroy.
     */
    private ObtarioPlayer player;
    /**
     * Built when the service instance is constructed, which Android does on the main thread, so
     * the player receives a handler tied to the main looper.
     */
    private Handler mHandler = new Handler();
    /**
     * Set true when buffering begins or reports progress, and false when it ends; ASKSTATE reads
     * it to decide whether to add a LOADING broadcast.
     */
    private boolean bBuffer = true;    
    /**
     * Static so isAlive works without a service reference. It is true from onCreate until
     * onDestroy, a NONE intent, or an ASKSTATE that finds the player stopped.
     */
    private static boolean bAlive = false;
    
    /**
     * Notification id passed to startForeground; Android rejects an id of zero there.
     */
    private static final int PLAYER_NOTIFICATION = 0x42;
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null makes the service unbindable, so clients reach it only through started
		// intents and broadcasts.
		return null;
	}
    @Override
    public void onCreate() {
    	super.onCreate();
    	// Going foreground as soon as the service is created lowers the chance that the system
    	// kills the process during playback.
    	setNotification();
    	bAlive = true;
    }
    @Override
    public void onDestroy() {
    	super.onDestroy();
        // The true argument also removes the status-bar notification before the player is
        // released.
        stopForeground(true);
        if(player!=null)
        	player.release();
        bAlive = false;
    }
    
    public static boolean isAlive(){
    	return bAlive;
    }
    
    private void setNotification() {
        // set the icon in the status bar
    	Notification notification = new Notification(R.drawable.ic_launcher,
		        getString(R.string.app_name), System.currentTimeMillis());
    	Intent notificationIntent = new Intent();
    	notificationIntent.setClass(this, TestActivity.class);
	    // SINGLE_TOP with REORDER_TO_FRONT brings an existing TestActivity forward instead of
	    // stacking a new copy on top.
	    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        PendingIntent pendingIntent 
               = PendingIntent.getActivity(this, 0, notificationIntent, 0);
        notification.setLatestEventInfo(this, getString(R.string.app_name), "\ufffdI\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", pendingIntent);
        startForeground(PLAYER_NOTIFICATION, notification);
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	// The system can restart a sticky service with a null intent; nothing is done in that
    	// case.
    	if(intent==null)
    		return super.onStartCommand(intent, flags, startId);
    	String strAction = intent.getAction();
    	if(INTENT_ACTION_OPEN.equals(strAction))
    	{
    		// A missing extra falls back to type 0.
    		playMusic(intent.getIntExtra(INTENT_KEY_OPEN, 0));
    	}
    	else if(player==null)
    	{
    		// Nothing was opened yet: there is no player for the other actions.
    	}
    	else if(INTENT_ACTION_PAUSE.equals(strAction))
    	{
    		player.pause();
    	}
    	else if(INTENT_ACTION_RESUME.equals(strAction))
    	{
    		player.resume();
    	} 
    	else if(INTENT_ACTION_SEEK.equals(strAction))
    	{
    		// A missing seek extra seeks to 0.
    		player.seek(intent.getIntExtra(INTENT_KEY_SEEK, 0));
    	} else if(INTENT_ACTION_ASKSTATE.equals(strAction))
    	{
    		// Order of replies: one state broadcast, then LOADING if bBuffer is set, then END or a
    		// time snapshot. For example, a paused player that is still buffering produces PAUSE,
    		// LOADING, then ONTIME.
    		if(player.getState()==WGCodePlayer.WGCODEPLAYER_STATE.STATE_PLAY)
    			sendBroadcast(new Intent(BROADCAST_ACTION_PLAY));
    		else if(player.getState()==WGCodePlayer.WGCODEPLAYER_STATE.STATE_PAUSE)
    			sendBroadcast(new Intent(BROADCAST_ACTION_PAUSE));
    		else sendBroadcast(new Intent(BROADCAST_ACTION_LOADING));
    		if(bBuffer==true)
    			sendBroadcast(new Intent(BROADCAST_ACTION_LOADING));
    		
    		if(player.getState()==WGCodePlayer.WGCODEPLAYER_STATE.STATE_STOP)
    		{
    			// A stopped player counts as ended, so isAlive reports false even though the
    			// service keeps running.
    			bAlive = false;
    			sendBroadcast(new Intent(BROADCAST_ACTION_END));
    		}
    		else
    		{
            	Intent in = new Intent(BROADCAST_ACTION_ONTIME);
            	in.putExtra(INTENT_KEY_DURATION, player.getDuration());
            	in.putExtra(INTENT_KEY_BUFTIME, player.getPreBufferTime());
            	in.putExtra(INTENT_KEY_TIME, player.getCurrentTime());
    			sendBroadcast(in);
    		}
    	} else if(INTENT_ACTION_NONE.equals(strAction))
    	{
		    // Stops playback but keeps both the service and the player, so a later OPEN reuses
		    // this player.
		    player.stop();
		    bAlive = false;
    		sendBroadcast(new Intent(BROADCAST_ACTION_END));
    	}
        return super.onStartCommand(intent, flags, startId);
    }

	/**
	 * Only the first call builds a player of the requested type. Later calls close the current
	 * stream and reuse the existing player, so iType has no effect after the first open.
	 */
	private void playMusic(int iType) {
		if(player == null)
			initPlayer(iType);
		else
			player.close();
		/**
		 * Set player Url
		 */
		String URL = "http://203.0.113.10/vod/_definst_/mp4:ms03/app-3gp-128k/161/SMPchn0048565.3gp/playlist.m3u8?cuid=CUID_PLACEHOLDER&csid=CSID_PLACEHOLDER&deviceid=DEVICE_ID_PLACEHOLDER";
    	// The open completes asynchronously; playback begins only when onAsyncCmdComplete reports
    	// CMD_OPEN.
    	player.open(URL);
	}
	private void initPlayer(int iType)
	{
		if(iType==0)
		{
			player = new ObtarioPlayer(this, mHandler, ObtarioPlayer.PLAYER_TYPE.PLAYER_TYPE_WGPLAYER);
			player.initWG(WalkPlayer.AUDIO_MODE, null);
		} else if(iType==1)
		{
			player = new ObtarioPlayer(this, mHandler, ObtarioPlayer.PLAYER_TYPE.PLAYER_TYPE_NEXPLAYER);
			player.initNex(null);
		} else if(iType==2)
		{
			player = new ObtarioPlayer(this, mHandler, ObtarioPlayer.PLAYER_TYPE.PLAYER_TYPE_NATIVEMEDIAPLAYER);
			player.initNative();
		}
		// The player's own version string is sent as its user agent.
		player.setUserAgent(player.getVersion());
		player.setListener( new WGCodePlayerListener(){

			@Override
			public void onBuffering(int iPercent) {
				Log.i("PlayerTest", "Buffering:" + iPercent);
		    	Intent in = new Intent(BROADCAST_ACTION_BUFFERING);
		    	in.putExtra(INTENT_KEY_BUFFER, iPercent);
            	sendBroadcast(in);
		    	bBuffer = true;
			}

			@Override
			public void onEndOfContent() {
				Log.i("PlayerTest", "EndofContent");
				sendBroadcast(new Intent(BROADCAST_ACTION_END));
				// Stopping the service runs onDestroy, which clears the foreground state and
				// releases the player.
				MusicService.this.stopSelf();
			}

			@Override
			public void onTime(int iSec) {
				// Ticks that arrive after a stop are dropped, so receivers see no time updates
				// once playback has stopped.
				if(player.getState()!=WGCodePlayer.WGCODEPLAYER_STATE.STATE_STOP)
				{
					Log.e("PlayerTest", "onTime:" + iSec);
			    	Intent in = new Intent(BROADCAST_ACTION_ONTIME);
		    		in.putExtra(INTENT_KEY_DURATION, player.getDuration());
		    		in.putExtra(INTENT_KEY_BUFTIME, player.getPreBufferTime());
		    		in.putExtra(INTENT_KEY_TIME, iSec);
					sendBroadcast(in);
				}
			}

			@Override
			public void onAsyncCmdComplete(WGCodePlayerListener.WGCODEPLAYER_ASYNC_CMD eAsyncCMD) {
				switch(eAsyncCMD)
				{
				case CMD_OPEN:
			        // This step turns a completed open into playback from position 0.
			        player.start(0);
			        Log.d("PlayerTest", "Async_Open");
					break;
				case CMD_START:
					Log.d("PlayerTest", "Async_Start");
					sendBroadcast(new Intent(BROADCAST_ACTION_PLAY));
					break;
				case CMD_STOP:
					Log.d("PlayerTest", "Async_Stop");
					// A completed stop is reported to receivers as a pause.
					sendBroadcast(new Intent(BROADCAST_ACTION_PAUSE));
					break;
				case CMD_PAUSE:
					Log.d("PlayerTest", "Async_Pause");
					sendBroadcast(new Intent(BROADCAST_ACTION_PAUSE));
					break;
				case CMD_RESUME:
					Log.d("PlayerTest", "Async_Resume");
					sendBroadcast(new Intent(BROADCAST_ACTION_PLAY));//SendBroadcast
					break;
				case CMD_SEEK:
					Log.d("PlayerTest", "Async_Seek");
					// A finished seek re-announces the current play or pause state; any other
					// state broadcasts nothing.
					if(player.getState()==WGCodePlayer.WGCODEPLAYER_STATE.STATE_PAUSE)
					{
						sendBroadcast(new Intent(BROADCAST_ACTION_PAUSE));
					} else if(player.getState()==WGCodePlayer.WGCODEPLAYER_STATE.STATE_PLAY)
					{
						sendBroadcast(new Intent(BROADCAST_ACTION_PLAY));
					}
					break;
				default:
					break;
				}
			}

			@Override
			public void onBufferingBegin() {
				Log.i("PlayerTest", "BufferBegin");
		    	bBuffer = true;
				sendBroadcast(new Intent(BROADCAST_ACTION_LOADING));
			}

			@Override
			public void onBufferingEnd() {
				Log.i("PlayerTest", "BufferEnd");
				bBuffer = false;
				// The end of buffering is reported as PLAY, which tells receivers to leave their
				// loading state.
				sendBroadcast(new Intent(BROADCAST_ACTION_PLAY));
			}

			@Override
			public void onError(String strErrorCode, String strErrorMsg) {
				Log.e("PlayerTest", "ErrorCode:" + strErrorCode + " Msg:" + strErrorMsg);
			}

			@Override
			public void onStatusReport(String strStateCode, String strStateMsg) {
				Log.w("PlayerTest", "ReportCode:" + strStateCode + " Msg:" + strStateMsg);
			}

			@Override
			public void onVideoSizeChange(int iWidth, int iHeight) {
				
			}});
	}
}
