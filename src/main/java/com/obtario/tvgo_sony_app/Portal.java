/*
 * Hosts a video player over a cocos2d-x style game activity and bridges it to native code. Native
 * code hands in a JSON description of a stream through PlayerOnResume or PlayerOnResumeThenSeek.
 * These parse it, size the player surface from the display metrics, configure the shared
 * PlayerComponent and show it either as a small portrait view or full-screen landscape. The stored
 * JSON and resume position are then replayed from onResume. Orientation changes, the back key, SSO
 * login, SMS purchase, a purchase web view and social sharing all reuse that same component, the
 * shared main-thread Handler and the static activity reference.
 */
package com.obtario.tvgo_sony_app;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;
import com.twm.android.ssoutil.LoginData;
import com.twm.android.ssoutil.TWMAuth;
import com.twm.android.ssoutil.TWMAuthListener;
import com.obtario.apbwlogin.client.WGLoginClient;
import com.obtario.player.WalkPlayer;
import com.obtario.wgcode.lib.WgCodeActivity;
import com.obtario.wgcodeplayer.WGCodePlayer;
import com.obtario.wgcodeplayer.ObtarioPlayer;

import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import player.PlayerComponent;

import callenia.ApbwSdkDelegate;
import callenia.DeviceDelegate;

/**
 * Native code calls into the single live instance through the static m_activity reference. The
 * WGLoginClient result interface forwards results to ApbwSdkDelegate.
 */
public class Portal  extends WgCodeActivity implements WGLoginClient.AsyncResponse {
	private boolean m_bShowPlayerInfo = false;
	/**
	 * Set in onCreate to the latest created instance; doPlayerReplay and the share dialog callback
	 * reach the activity through it.
	 */
	public static WgCodeActivity m_activity;
    private PlayerComponent playerComponent = null;
    private boolean m_bIsFullScreen = true;
    /**
     * Width-to-height ratio of the video, read from the JSON "Ratio". A zero ratio is replaced by
     * 1.33 before any size is derived from it.
     */
    private double m_dRatio = 1.33f;
    /**
     * Set to true when the player is dismissed by its back button or the back key. While true, a
     * landscape configuration change is ignored, so the UI stays in portrait.
     */
    private boolean m_bIsOnlyPortail = false;
    private boolean m_isPortrait = true;
    
    public static boolean sm_bIsPlayerGone = false;

    /**
     * Player sizes in pixels, recomputed by setSurfaceViewDefaultValue on every play request.
     * Small is the portrait strip, Big is the ratio-scaled video and BigFull is the whole
     * landscape screen.
     */
    int mPlayerSmallWidth = 0;
    int mPlayerSmallHeight = 0;
    int mPlayerBigWidth = 0;
    int mPlayerBigHeight = 0;
    int mPlayerBigFullWidth = 0;
    int mPlayerBigFullHeight = 0;
    /**
     * String codes that checkUserNetwork passes to the SSO login: "0" for mobile or unknown, "1"
     * for Wi-Fi.
     */
    private static final String NETWORKSTATE_MOBILE = "0";
    private static final String NETWORKSTATE_WIFI = "1";
    /**
     * One static handler shared by every instance. All delayed layout and visibility steps in this
     * class are queued on it, so they run in the order and after the delays they were posted with.
     */
    private static Handler mHandler = new Handler();
    /**
     * JSON of the stream now playing. An empty string means none; onResume only restarts playback
     * when it is non-empty.
     */
    private String mStrCurrentJson = "";
    /**
     * Playback position to resume at. A value of -1 means nothing to resume;
     * setPlayerViewVisible(false) resets it to -1. onPause and doPlayerPause store the current
     * time here.
     */
    private int mIResumeSeek = -1;
    /**
     * Value of the JSON "ScaleView" flag from the last play request. It selects the small portrait
     * player over forced landscape, and it changes how the back key and setViewLandscape behave.
     */
    private boolean mbScaleView = false;
    private WebView mWebView;
    /**
     * Implemented in the native library loaded below; called after a feed dialog completes without
     * error.
     */
    private static native void onCallBackDoFacebook();
    
    private Configuration mConfiguration = null;
    
    static
    {
    	// The native library must be loaded before any native method of this class, such as
    	// nativeTCCLoginResult, is called. The static block guarantees this by running at class
    	// load.
    	System.loadLibrary("game");
    }
    
	
	/**
	 * Builds the UI layers in a fixed order. The PlayerComponent must exist before its click
	 * listeners are attached. The player layout is added before the web view, so the purchase web
	 * view sits above it when shown.
	 */
	protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        
        Log.d("IO", "WGPlayer Version=" + WalkPlayer.VERSION);
        
        DeviceDelegate.setContext(this);
        
        m_activity = this;
    	// Initialises the login SDK. Its results come back through onResultCallBack.
    	ApbwSdkDelegate.shared().initSdk();//call apbw
    	

        // SSO client used by LoginOnTCC and LogoutOnTCC.
        twmsso = new TWMAuth(100);

        // ---------- Login Web View ----------
        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        String strUA = mWebView.getSettings().getUserAgentString();
        // Tags the web view's requests with a device and action suffix. The "Androidhdpi" part is
        // fixed here, whereas getUserAgent picks the density suffix from the screen.
        strUA = strUA + " DefaultDevice/Androidhdpi APAction/Reg";
        mWebView.getSettings().setUserAgentString(strUA);
        mWebView.setWebViewClient(new MyWebClient());
        mWebView.setKeepScreenOn(true);

        Rect outerRect = new Rect();
        Rect contentRect = new Rect();
        Window win = this.getWindow();
        win.getDecorView().getGlobalVisibleRect(outerRect);
        win.getDecorView().getWindowVisibleDisplayFrame(contentRect);

        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        
        JNIObject.getJniObject(this);
        
        // 此layout用來add 到Player，拿取其元件作事件處理。
        // 並add 到cocos2dPlayer 上，顯示在最上層
        View v = getLayoutInflater().inflate(R.layout.player_layout, null);
        FrameLayout framelayout = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);
        
        // The inflated layout holds the player's controls. The content frame and the cocos2d
        // player view are handed over so the component can lay its controls on top of the video.
        playerComponent = new PlayerComponent(v, this, framelayout, getCocos2dPlayerView(), PlayerComponent.BROADCAST);
        
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    	// The activity starts in portrait; landscape is only requested later, when a full-screen
    	// play begins or when setViewLandscape runs.
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	
    	
    	// Fractions of the long screen side that the small player sits between. For a 1920 px tall
    	// screen the top offset is (int)(1920 * 0.07746479) = 148 px and the bottom offset is
    	// (int)(1920 * 0.6056338) = 1162 px.
    	float plyTopRatio = 0.07746479f;//5.5  / 71
        float plyBotRatio = 0.6056338f;
        DisplayMetrics d = getResources().getDisplayMetrics();
        
        
        // Toggles between ratio-fitted and full-screen video. The full button is shown again only
        // when leaving full screen. The flag flips after setFullScreen is called, so the call
        // receives the opposite of the old state.
        OnClickListener listener = new View.OnClickListener() {
			public void onClick(View v) {
				if(m_bIsFullScreen){
					playerComponent.showBtnFull(true);
					setFullScreen(false);
				}
				else{
					playerComponent.showBtnFull(false);
					setFullScreen(true);
				}
				m_bIsFullScreen = !m_bIsFullScreen;					
			}
		};
		
		playerComponent.setFullBtnOnClickListener(listener);
		
		// Dismisses the player from its back button: the tired-viewing countdown is removed, the
		// surface is collapsed and hidden on the handler, and playback is cleared.
		OnClickListener btnBackclick= new View.OnClickListener() {
			public void onClick(View v) {
				playerComponent.removeTiredCountting();
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Zeroing margins and sizes collapses the surface so it takes no space
						// once it is hidden.
						getCocos2dPlayerLayoutParams().topMargin = 0;
						getCocos2dPlayerLayoutParams().bottomMargin = 0;
						getCocos2dPlayerLayoutParams().leftMargin = 0;
						getCocos2dPlayerLayoutParams().rightMargin = 0;
						getCocos2dPlayerLayoutParams().width = 0;
						getCocos2dPlayerLayoutParams().height = 0;
						getCocos2dPlayerView().getLayoutParams().width = 0;
						getCocos2dPlayerView().getLayoutParams().height = 0;
						getCocos2dPlayerView().setVisibility(View.GONE);
					}
		        });
				playerComponent.clearPlayer();
				setPlayerViewVisible(false);
				// Blocks later landscape switches in onConfigurationChanged until a new ScaleView
				// play clears the flag.
				m_bIsOnlyPortail = true;
			}
		};
		playerComponent.setBackBtnOnClickListener(btnBackclick);

        // Pauses playback and opens the share flow with the texts stored earlier by setPostParams.
        // Once the dialog finishes, playback restarts from the stored JSON and position.
        OnClickListener btnLikeClick= new View.OnClickListener() {
			public void onClick(View v) {
				playerComponent.doPlayerPause();
				doFacebook(postParams.getString("name"), postParams.getString("description"), postParams.getString("caption"), postParams.getString("picture"), postParams.getString("link"), postParams.getString("actions"));
			}
		};
		
		playerComponent.setLikeBtnOnClickListener(btnLikeClick);
    	
    	// Offsets are always taken from the longer screen side, so they match whether the activity
    	// was created in portrait or in landscape.
    	if(d.heightPixels > d.widthPixels)
    	{
    		setCocos2dPlayerTopOffSet((int)(d.heightPixels * plyTopRatio));
    		setCocos2dPlayerBotOffSet((int)(d.heightPixels * plyBotRatio));
    	}
    	else
    	{
    		setCocos2dPlayerTopOffSetInLandscape((int)(d.widthPixels * plyTopRatio));
    		setCocos2dPlayerBotOffSetInLandscape((int)(d.widthPixels * plyBotRatio));
    	}
    	setPlayerViewVisible(false);
		
	    RelativeLayout.LayoutParams vlp = new RelativeLayout.LayoutParams(
	    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
	    // Both views are added over the existing content at full size; the web view stays hidden
	    // until doPurchaseWebview shows it.
	    addContentView(v, vlp);	
	    
	    RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
	    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
	    addContentView(mWebView, lp2);	    
	    mWebView.setVisibility(View.GONE);
	    
	    
	    // Sizes the transparent top and bottom bands of the small-view layout with the same ratios
	    // as the player offsets. It always uses heightPixels, whatever the orientation.
	    initSmallView(v, (int)(d.heightPixels * plyTopRatio), (int)(d.heightPixels * plyBotRatio));
	    
	    playerComponent.setSmallViewTouchEnable(false);
	     
	    
    }
    
    
    
    /**
     * Saves how to resume before the activity goes to the background. Any exception from the
     * player is caught and ignored, so pausing never fails.
     */
    protected void onPause() {
    	Log.i("Peter", "onPause");
		super.onPause();
		
		try {
			if( playerComponent != null ) {
				
				// The WGPlayer type is only paused; it keeps its state and records its time in
				// doPlayerPause.
				if(playerComponent.getNowPlayerType() == ObtarioPlayer.PLAYER_TYPE.PLAYER_TYPE_WGPLAYER){
					doPlayerPause();
				}else{
					// A stopped player has nothing to resume, so the position is reset to 0.
					// Otherwise the current time is saved, and onResume passes it to
					// PlayerOnResumeThenSeek.
					if( playerComponent.getState() == WGCodePlayer.WGCODEPLAYER_STATE.STATE_STOP) {
						mIResumeSeek = 0;
						playerComponent.setFirstVar();
					}
					else {
						mIResumeSeek = playerComponent.getPlayerCurrentTime();
					}
					doPlayerClose();
				}
			}
		}
		catch(Exception e) {
		}
    }
    
    /**
     * Makes the next resume start from the beginning without dropping the stored JSON.
     */
    public void resetResumeSeek(){
    	mIResumeSeek = 0;
    }
    
    /**
     * Closes only when the player reports a state; with a null state there is nothing open to
     * close.
     */
    public void doPlayerClose()
    {
		if(playerComponent.getPlayerState() != null)
			playerComponent.doPlayerClose();
    }
    
    /**
     * Pauses, resets the component's first-play state and records the position reached, so a later
     * resume seeks back to it.
     */
    public void doPlayerPause()
    {
    	playerComponent.doPlayerPause();
		playerComponent.doPlayerResetFirst();
		mIResumeSeek = playerComponent.getPlayerCurrentTime();
    }
    
    /**
     * Showing and hiding are both deferred to the handler. Showing makes the view visible at once,
     * raises the cocos2d visible flag 200 ms later and forces a relayout after 5 s. Hiding clears
     * the stored JSON and the -1 position first, then closes the player and returns to portrait
     * after 500 ms.
     */
    public void setPlayerViewVisible(boolean bIsShow)
    {
		if(bIsShow)
		{
			mHandler.post(new Runnable() {
		        @Override
		        public void run() {
		        	getCocos2dPlayerView().setVisibility(View.VISIBLE);
		        	// The 200 ms gap lets the view become visible before the player layer is
		        	// switched on.
		        	mHandler.postDelayed(new Runnable() { 
		            	public void run() { 
		            		setCocos2dPlayerVisible(true);
		            	}
		            }, 200);
		        	// A late relayout and redraw so the surface picks up sizes applied by the
		        	// delayed setFullScreen steps.
		        	mHandler.postDelayed(new Runnable() { 
		            	public void run() { 
		            		getCocos2dPlayerView().requestLayout();
		            		getCocos2dPlayerView().invalidate();
		            	}
		            }, 5000);
		        }
	        });
		}
		else
		{
            		mHandler.post(new Runnable() {
        		        @Override
        		        public void run() {
        		        	// Clearing these right away keeps onResume from replaying a stream the
        		        	// user has closed.
        		        	mStrCurrentJson = "";
        		        	mIResumeSeek = -1;
        		        	
        		        	// 讓SmallView的touch失效
        		        	playerComponent.setSmallViewTouchEnable(false);
        		        	playerComponent.setSmallViewRelativeLayout(View.GONE);
        		        	
		        	        // The 500 ms delay lets the small view hide before the surface is
		        	        // removed and the orientation is forced back to portrait.
		        	        mHandler.postDelayed(new Runnable() { 
		        	        	public void run() {		      
					        		getCocos2dPlayerView().setVisibility(View.GONE);
					        		setCocos2dPlayerVisible(false);
	                                doPlayerClose();
					        		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		        	        	}
		        	        }, 500);
        		        }
        	        });
		}
    }
    
    /**
     * View ids are 1-based episode numbers; id 1 requests the URL at index 0.
     */
    public void doSelectVod(View v){
    	int id = v.getId();
    	playerComponent.doGetVodUrl(id - 1);
    }
    
    /**
     * Starts playback from 0 for the JSON that native code passes. ScaleView true shows the small
     * portrait player. Otherwise a LinkType containing "vod" plays full landscape as BROADCAST,
     * and anything else is treated as live channels, LIVE.
     */
    public void PlayerOnResume(String strJson)
    {
    	// Resets the component to its open state and always starts at position 0, unlike
    	// PlayerOnResumeThenSeek.
    	playerComponent.doPlayerResetOpen();
    	
    	mIResumeSeek = 0;
    	mStrCurrentJson = strJson;
    	String strService = "0";
    	String strUrl = "";
    	String strTitle = "";
    	int iVodNum = 0;
    	String strAuthToken = "";
    	String strAccessToken = "";
    	String strDeviceCode = "";
    	String strProtocol = "";
    	String strFileType = "";
    	String strChannelCode = "";
    	String strBitrate = "";
    	String strCuid = "";
    	String strCsid = "";
    	String strRegDeviceCode = "";
    	String strRegDeviceName = "";
    	String strLinkType = "";
    	String strVideoCode = "";
    	boolean bMemberType = false;
    	JSONArray jsonArrayFileCode = null;
    	JSONArray jsonArrayFileTitle = null;
    	JSONArray jsonArrayChannelCode = null;
    	JSONArray jsonArrayChannelName = null;
    	JSONObject jsonObjectEpg = null;
    	JSONObject jsonObjectEpgStartTime = null;
    	JSONObject jsonObjectEpgEndTime = null;
    	boolean bOpenVodButton = false;
    	
		// Keys are read in order, and the first missing or mistyped one throws, leaving every
		// later variable at its default. With no "ChannelNameArray", for example, the array and
		// the EPG objects stay null and Service stays "0".
		try {
			JSONObject jsonObject = new JSONObject(strJson);
			strUrl = URLDecoder.decode(jsonObject.getString("Url"));
			m_dRatio = jsonObject.getDouble("Ratio");
			// The JSON may send a ratio of 0; 1.33 is used in its place so sizes derived from it
			// are not zero.
			if(m_dRatio == 0){
				m_dRatio = 1.33;
			}
			strTitle = jsonObject.getString("VideoName");
			iVodNum = jsonObject.getInt("VideoCount");
			strAuthToken = jsonObject.getString("AuthToken");
			strAccessToken = jsonObject.getString("AccessToken");
			strDeviceCode = jsonObject.getString("ApiDeviceCode");
			strProtocol = jsonObject.getString("Protocol");
			strFileType = jsonObject.getString("FileType");
			strChannelCode = jsonObject.getString("ChannelCode");
			strLinkType = jsonObject.getString("LinkType");
			strBitrate = jsonObject.getString("Biterate");
			strCuid = jsonObject.getString("Cuid");
			strCsid = jsonObject.getString("Csid");
			strRegDeviceCode = jsonObject.getString("MacAddress");
			strRegDeviceName = jsonObject.getString("ApiDeviceName");
			bMemberType = jsonObject.getBoolean("MemberType");
			strVideoCode = jsonObject.getString("VideoCode");
			mbScaleView = jsonObject.getBoolean("ScaleView");
			bOpenVodButton = jsonObject.getBoolean("OpenVodButton");
			jsonArrayFileCode = jsonObject.getJSONArray("VideoFileCode");
			jsonArrayFileTitle = jsonObject.getJSONArray("VideoFileTitle");
			jsonArrayChannelCode = jsonObject.getJSONArray("ChannelCodeArray");
			jsonArrayChannelName = jsonObject.getJSONArray("ChannelNameArray");
			jsonObjectEpg = jsonObject.getJSONObject("ChannelProgram");
			jsonObjectEpgStartTime = jsonObject.getJSONObject("ChannelProgramStartTime");
			jsonObjectEpgEndTime = jsonObject.getJSONObject("ChannelProgramEndTime");
	    	strService = jsonObject.getString("Service");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
    	// Sizes must be recomputed before setPlayerViewConfig, since they depend on the ratio just
    	// parsed and on the current screen orientation.
    	setSurfaceViewDefaultValue();
    	playerComponent.setPlayerViewConfig(mPlayerSmallWidth, mPlayerSmallHeight, mPlayerBigWidth, mPlayerBigHeight, mPlayerBigFullWidth, mPlayerBigFullHeight);
    	playerComponent.setApiConfig(strService, strAuthToken, strAccessToken, strDeviceCode, strLinkType, strProtocol, strFileType, strChannelCode, strBitrate, strCuid, strCsid, strRegDeviceCode, strRegDeviceName, bMemberType, bOpenVodButton, strVideoCode, mbScaleView,  jsonArrayFileCode, jsonArrayFileTitle, jsonArrayChannelCode, jsonArrayChannelName, jsonObjectEpg, jsonObjectEpgStartTime, jsonObjectEpgEndTime);
			// ScaleView plays in the small portrait view and enables its touch handling. Only this
			// branch clears m_bIsOnlyPortail, so only it allows later landscape switches.
			if(mbScaleView){				
				m_bIsOnlyPortail = false;
				
				setPlayerViewVisible(true);
				
				playerComponent.doResumeThenSeek(strUrl, strTitle, iVodNum, PlayerComponent.BROADCAST, mIResumeSeek);
				// 讓SmallView的touch生效
    		    playerComponent.setSmallViewTouchEnable(true);
			}
			else if(!mbScaleView && strLinkType.contains("vod")) {
				// 讓SmallView的touch失效
        	    playerComponent.setSmallViewRelativeLayout(View.GONE);
        	    playerComponent.setSmallViewTouchEnable(false);
	        
	        // Copies are made because the handler runnable below can only capture final locals.
	        final String fstrUrl = strUrl;
			final String fstrTitle = strTitle;
			final int fiVodNum = iVodNum;
			
			// The loading bar is shown immediately, before the queued layout switch runs.
			playerComponent.openShareLoadingBar();
			mHandler.post(new Runnable() {
		        @Override
		        public void run() {
		        	getCocos2dPlayerView().setVisibility(View.VISIBLE);
		        	mHandler.postDelayed(new Runnable() { 
		            	public void run() { 
		            		setCocos2dPlayerVisible(true);
		            	}
		            }, 200);
		        	
		        	// Player switches to full mode and the cocos2d GL and edit views are hidden.
		        	// Landscape is requested before playback starts at mIResumeSeek, which is 0
		        	// here.
		        	setCocos2dPlayerFull(true);
		        	playerComponent.setMainLayoutVisible(true);
		    		getCocos2dxEditText().setVisibility(View.GONE);
		    		getCocos2dxGLSurfaceView().setVisibility(View.GONE);
		    		getCocos2dPlayerView().requestLayout();
		    		getCocos2dPlayerView().invalidate();
		    		playerComponent.setSmallViewRelativeLayout(View.GONE);
		        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		        	playerComponent.doResumeThenSeek(fstrUrl, fstrTitle, fiVodNum, PlayerComponent.BROADCAST, mIResumeSeek);
		        }
	        });
			// After 5 s, when orientation and layout have settled, the current full-screen mode is
			// applied again. This uses the sizes computed for this play.
			mHandler.postDelayed(new Runnable() { 
            	public void run() { 
            		if(!m_bIsFullScreen){
        				setFullScreen(false);
        			}
					else{
						setFullScreen(true);
					}    
            	}
            }, 5000);
			}
	    	else
	    	{
	        // Any LinkType without "vod" is played as a live channel list.
	        final String fstrUrl = strUrl;
			final String fstrTitle = strTitle;
			
			// This live branch needs ChannelNameArray to have parsed; a JSON that stopped short of
			// it has no channels to play. The channel count is its length.
			if(jsonArrayChannelName == null)
				return;
			playerComponent.openShareLoadingBar();
			// The channel count passed to the player is the number of channel names; for example,
			// 12 names give a LIVE count of 12.
			final int iLiveCount = jsonArrayChannelName.length();
			mHandler.post(new Runnable() {
		        @Override
		        public void run() {
		        	getCocos2dPlayerView().setVisibility(View.VISIBLE);
		        	mHandler.postDelayed(new Runnable() { 
		            	public void run() { 
		            		setCocos2dPlayerVisible(true);
		            	}
		            }, 200);
		        	
		        	setCocos2dPlayerFull(true);
		        	playerComponent.setMainLayoutVisible(true);
		    		getCocos2dxEditText().setVisibility(View.GONE);
		    		getCocos2dxGLSurfaceView().setVisibility(View.GONE);
		    		getCocos2dPlayerView().requestLayout();
		    		getCocos2dPlayerView().invalidate();
		    		playerComponent.setSmallViewRelativeLayout(View.GONE);
		        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);       
				    playerComponent.PlayerOnResume(fstrUrl, fstrTitle, iLiveCount, PlayerComponent.LIVE);
		        }
	        });
			mHandler.postDelayed(new Runnable() { 
            	public void run() { 
            		if(!m_bIsFullScreen){
        				setFullScreen(false);
        			}
					else{
						setFullScreen(true);
					} 
	    		}
            }, 5000);
	    			
	        }
    }
    
    /**
     * Same JSON handling as PlayerOnResume, but playback starts at iSeek. It has no live branch:
     * with ScaleView false and a LinkType without "vod", only the configuration is applied and
     * nothing is played. A zero ratio is replaced with 1.33 only later, inside
     * setSurfaceViewDefaultValue.
     */
    public void PlayerOnResumeThenSeek(String strJson, final int iSeek){
    	mStrCurrentJson = strJson;
    	String strService = "0";
    	String strUrl = "";
    	String strTitle = "";
    	int iVodNum = 0;
    	String strAuthToken = "";
    	String strAccessToken = "";
    	String strDeviceCode = "";
    	String strProtocol = "";
    	String strFileType = "";
    	String strChannelCode = "";
    	String strBitrate = "";
    	String strCuid = "";
    	String strCsid = "";
    	String strRegDeviceCode = "";
    	String strRegDeviceName = "";
    	String strLinkType = "";
    	String strVideoCode = "";
    	boolean bMemberType = false;
    	JSONArray jsonArrayFileCode = null;
    	JSONArray jsonArrayFileTitle = null;
    	JSONArray jsonArrayChannelCode = null;
    	JSONArray jsonArrayChannelName = null;
    	JSONObject jsonObjectEpg = null;
    	JSONObject jsonObjectEpgStartTime = null;
    	JSONObject jsonObjectEpgEndTime = null;
    	boolean bOpenVodButton = false;
    	
		// As in PlayerOnResume, the first key that fails stops the remaining reads, and the later
		// variables keep their defaults.
		try {
			JSONObject jsonObject = new JSONObject(strJson);
			strUrl = URLDecoder.decode(jsonObject.getString("Url"));
			m_dRatio = jsonObject.getDouble("Ratio");
			strTitle = jsonObject.getString("VideoName");
			iVodNum = jsonObject.getInt("VideoCount");
			strAuthToken = jsonObject.getString("AuthToken");
			strAccessToken = jsonObject.getString("AccessToken");
			strDeviceCode = jsonObject.getString("ApiDeviceCode");
			strProtocol = jsonObject.getString("Protocol");
			strFileType = jsonObject.getString("FileType");
			strChannelCode = jsonObject.getString("ChannelCode");
			strLinkType = jsonObject.getString("LinkType");
			strBitrate = jsonObject.getString("Biterate");
			strCuid = jsonObject.getString("Cuid");
			strCsid = jsonObject.getString("Csid");
			strRegDeviceCode = jsonObject.getString("MacAddress");
			strRegDeviceName = jsonObject.getString("ApiDeviceName");
			bMemberType = jsonObject.getBoolean("MemberType");
			strVideoCode = jsonObject.getString("VideoCode");
			mbScaleView = jsonObject.getBoolean("ScaleView");
			bOpenVodButton = jsonObject.getBoolean("OpenVodButton");
			jsonArrayFileCode = jsonObject.getJSONArray("VideoFileCode");
			jsonArrayFileTitle = jsonObject.getJSONArray("VideoFileTitle");
			jsonArrayChannelCode = jsonObject.getJSONArray("ChannelCodeArray");
			jsonArrayChannelName = jsonObject.getJSONArray("ChannelNameArray");
			jsonObjectEpg = jsonObject.getJSONObject("ChannelProgram");
			jsonObjectEpgStartTime = jsonObject.getJSONObject("ChannelProgramStartTime");
			jsonObjectEpgEndTime = jsonObject.getJSONObject("ChannelProgramEndTime");
	    	strService = jsonObject.getString("Service");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
    	// The ratio is checked for 0 here, before any size is derived from it.
    	setSurfaceViewDefaultValue();
    	
    	playerComponent.setPlayerViewConfig(mPlayerSmallWidth, mPlayerSmallHeight, mPlayerBigWidth, mPlayerBigHeight, mPlayerBigFullWidth, mPlayerBigFullHeight);
    	playerComponent.setApiConfig(strService, strAuthToken, strAccessToken, strDeviceCode, strLinkType, strProtocol, strFileType, strChannelCode, strBitrate, strCuid, strCsid, strRegDeviceCode, strRegDeviceName, bMemberType, bOpenVodButton, strVideoCode, mbScaleView,  jsonArrayFileCode, jsonArrayFileTitle, jsonArrayChannelCode, jsonArrayChannelName, jsonObjectEpg, jsonObjectEpgStartTime, jsonObjectEpgEndTime);
			// The small portrait view resumes at iSeek and re-enables its touch handling.
			if(mbScaleView){				
				m_bIsOnlyPortail = false;			
		
				setPlayerViewVisible(true);
				playerComponent.doResumeThenSeek(strUrl, strTitle, iVodNum, PlayerComponent.BROADCAST, iSeek);
					// 讓SmallView的touch生效
    		    playerComponent.setSmallViewTouchEnable(true);
			   }
	    	   else if(!mbScaleView && strLinkType.contains("vod")){
	    	     // The full-screen VOD path matches PlayerOnResume's, except that it seeks to
	    	     // iSeek instead of 0.
	    	     final String fstrUrl = strUrl;
			 final String fstrTitle = strTitle;
			 final int fiVodNum = iVodNum;
			 
			 playerComponent.openShareLoadingBar();
			 mHandler.post(new Runnable() {
		         @Override
		         public void run() {
		        	 getCocos2dPlayerView().setVisibility(View.VISIBLE);
		        	 mHandler.postDelayed(new Runnable() { 
		            	 public void run() { 
		            		 setCocos2dPlayerVisible(true);
		            	 }
		             }, 200);			        	
			        	setCocos2dPlayerFull(true);
			        	playerComponent.setMainLayoutVisible(true);
			    		getCocos2dxEditText().setVisibility(View.GONE);
			    		getCocos2dxGLSurfaceView().setVisibility(View.GONE);
			    		getCocos2dPlayerView().requestLayout();
			    		getCocos2dPlayerView().invalidate();
			    		playerComponent.setSmallViewRelativeLayout(View.GONE);
			        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			        	playerComponent.doResumeThenSeek(fstrUrl, fstrTitle, fiVodNum, PlayerComponent.BROADCAST, iSeek);
		         }
	         });
			 mHandler.postDelayed(new Runnable() { 
		         public void run() { 
		        	 if(!m_bIsFullScreen){
		        		 setFullScreen(false);
		        	 }
		        	 else{
		        		 setFullScreen(true);
		        	 }
		         }
	         }, 5000);
		}
	}	
    
    /**
     * Runs 500 ms after a landscape configuration change, or from the small view's full button.
     * Nothing happens while the player is stopped. ScaleView content may rotate freely with the
     * sensor; other content is kept to either landscape direction.
     */
    private void setViewLandscape(){
    	if(playerComponent.getPlayerState() != WGCodePlayer.WGCODEPLAYER_STATE.STATE_STOP) {
    	Log.i("Peter", "setViewLandscape");
    	
		if(mbScaleView){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
		else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
				
    	setCocos2dPlayerFull(true);
    	playerComponent.setMainLayoutVisible(true);
		getCocos2dxEditText().setVisibility(View.GONE);
		getCocos2dxGLSurfaceView().setVisibility(View.GONE);
		playerComponent.setSmallViewRelativeLayout(View.GONE);
		if(!m_bIsFullScreen){
			setFullScreen(false);
		}
		else{
			setFullScreen(true);
		}
    	}
    }
    
    /**
     * Returns to the small portrait layout: the player controls are hidden, the cocos2d GL view is
     * shown again, and the surface is resized to the portrait strip.
     */
    private void setViewPortrait(){
    	setCocos2dPlayerFull(false);
    	playerComponent.setMainLayoutVisible(false);
    	playerComponent.hideAllLayout(true);
		getCocos2dxEditText().setVisibility(View.GONE);
		getCocos2dxGLSurfaceView().setVisibility(View.VISIBLE);
		
		setSurfaceViewPortrait();
    }
	
    /**
     * Error texts are reset on every rotation. Portrait is always handled. Landscape is ignored
     * while m_bIsOnlyPortail is set, so a dismissed player does not come back when the device
     * turns.
     */
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    	
    	playerComponent.resetAccountErrorText();
    	playerComponent.resetNoNetErrorText();
    	
		if(Configuration.ORIENTATION_PORTRAIT == newConfig.orientation){
			Log.i("Peter", "SET PORTRAIT");
			m_isPortrait = true;
			if(m_bShowPlayerInfo) {
				playerComponent.showPlayerInfo(View.VISIBLE);
			}
			
			// The layout change waits 500 ms so the new display metrics are in place before the
			// sizes are read.
			mHandler.postDelayed(new Runnable() { 
            	public void run() { 
            		setViewPortrait();
            	}
            }, 500);
			
		}
		else if(Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation&&!m_bIsOnlyPortail){
			// Player info is shown or hidden explicitly in landscape, whereas portrait only ever
			// shows it.
			m_isPortrait = false;
			if(m_bShowPlayerInfo) {
				playerComponent.showPlayerInfo(View.VISIBLE);
			} else {
				playerComponent.showPlayerInfo(View.GONE);
			}
			Log.i("Peter", "SET LAND");
			
			mHandler.postDelayed(new Runnable() { 
            	public void run() { 
            		setViewLandscape();
            	}
            }, 500);
		}
    }
    
    /**
     * Sets the heights of the small view's top and bottom bands, h and w, and makes its full
     * button switch to landscape.
     */
    private void initSmallView(View v, int h, int w){
    	RelativeLayout rlSmallTop = (RelativeLayout)v.findViewById(R.id.player_layout_small_top);
    	LayoutParams lp = rlSmallTop.getLayoutParams();
    	lp.height = h;
    	RelativeLayout rlSmallBot = (RelativeLayout)v.findViewById(R.id.player_layout_small_bot);
    	lp = rlSmallBot.getLayoutParams();
    	lp.height = w;
    	
        OnClickListener listener = new View.OnClickListener() {
			public void onClick(View v) {			
    			setViewLandscape();
			}
		};
		playerComponent.setFullButtonCallbackSV(listener);
    }
    
    /**
     * Resizes the surface on the handler after 200 ms, in one of two modes. Fitted mode centres a
     * ratio-width video with side margins. Full mode stretches the layout over the whole screen
     * and keeps the buffer at the video ratio.
     */
    private void setFullScreen(boolean bIsFull)
    {
    	int iScreenWidth = mPlayerBigFullWidth;
    	int iScreenHeight = mPlayerBigFullHeight;
    	// With full width 1992 and big width 1508, each side margin is (1992 - 1508) / 2 = 242 px.
    	if(bIsFull == false)
    	{
    		int iCalHeight = (int)(iScreenWidth / m_dRatio);
    		
    		mHandler.postDelayed(new Runnable() { 
            	public void run() { 
            		getCocos2dPlayerLayoutParams().topMargin = 0;
            	    getCocos2dPlayerLayoutParams().bottomMargin = 0;
            	    getCocos2dPlayerLayoutParams().leftMargin = (mPlayerBigFullWidth-mPlayerBigWidth)/2;
            	    getCocos2dPlayerLayoutParams().rightMargin = (mPlayerBigFullWidth-mPlayerBigWidth)/2;
            	    getCocos2dPlayerLayoutParams().width = mPlayerBigWidth;
        	    	getCocos2dPlayerLayoutParams().height = mPlayerBigHeight;
        	    	
        	    	// Width and height alternate between the target and target + 1 on each call,
        	    	// so the layout parameters always differ from the previous call's. Each call
        	    	// therefore triggers a new layout and buffer size, even when the target is
        	    	// unchanged.
        	    	if(getCocos2dPlayerView().getLayoutParams().width == mPlayerBigWidth){
        	    		getCocos2dPlayerView().getLayoutParams().width = mPlayerBigWidth + 1;
        	    		getCocos2dPlayerView().getLayoutParams().height = mPlayerBigHeight;
        	    		
        	    		if(getCocos2dPlayerView().getLayoutParams().height == mPlayerBigHeight){
        	    			getCocos2dPlayerView().getLayoutParams().height = mPlayerBigHeight + 1;
        	    			getCocos2dPlayerView().getHolder().setFixedSize(mPlayerBigWidth + 1, mPlayerBigHeight + 1);
        	    		}
        	    		else{
        	    			getCocos2dPlayerView().getLayoutParams().height = mPlayerBigHeight;
        	    			getCocos2dPlayerView().getHolder().setFixedSize(mPlayerBigWidth + 1, mPlayerBigHeight);
        	    		}
        	    	}
        	    	else{
        	    		getCocos2dPlayerView().getLayoutParams().width = mPlayerBigWidth;
        	    		
        	    		if(getCocos2dPlayerView().getLayoutParams().height == mPlayerBigHeight){
        	    			getCocos2dPlayerView().getLayoutParams().height = mPlayerBigHeight + 1;
        	    			getCocos2dPlayerView().getHolder().setFixedSize(mPlayerBigWidth, mPlayerBigHeight + 1);
        	    		}
        	    		else{
        	    			getCocos2dPlayerView().getLayoutParams().height = mPlayerBigHeight;
        	    			getCocos2dPlayerView().getHolder().setFixedSize(mPlayerBigWidth, mPlayerBigHeight);
        	    		}
        	    	}
                    getCocos2dPlayerView().requestLayout();
                    getCocos2dPlayerView().invalidate();
            	}
            }, 200);
    	}
    	else
    	{
    		// The buffer height is the full screen height, and its width follows the video ratio.
    		final int height = iScreenHeight;
    		// For a height of 1080 and a ratio of 1.33, the buffer width is (int)(1080 * 1.33) =
    		// 1436 px; the layout itself still spans the full width.
    		final int width = (int)(height * m_dRatio);
    		Log.i("Peter", "m_dRatio +" + (m_dRatio));
    		
    		mHandler.postDelayed(new Runnable() { 
            	public void run() { 
            		getCocos2dPlayerLayoutParams().topMargin = 0;
            	    getCocos2dPlayerLayoutParams().bottomMargin = 0;
            	    getCocos2dPlayerLayoutParams().leftMargin = 0;
            	    getCocos2dPlayerLayoutParams().rightMargin = 0;
            	    getCocos2dPlayerLayoutParams().width = mPlayerBigFullWidth;
        	    	getCocos2dPlayerLayoutParams().height = mPlayerBigFullHeight;
        	    	// Same one-pixel alternation as fitted mode; here only the width toggles, and
        	    	// the fixed buffer width toggles with it.
        	    	if(getCocos2dPlayerView().getLayoutParams().width == mPlayerBigFullWidth){
        	    		getCocos2dPlayerView().getLayoutParams().width = mPlayerBigFullWidth + 1;
        	    		getCocos2dPlayerView().getLayoutParams().height = mPlayerBigFullHeight;
        	    		getCocos2dPlayerView().getHolder().setFixedSize(width + 1, height);
        	    	}
        	    	else{
        	    		getCocos2dPlayerView().getLayoutParams().width = mPlayerBigFullWidth;
        	    		getCocos2dPlayerView().getLayoutParams().height = mPlayerBigFullHeight;
        	    		getCocos2dPlayerView().getHolder().setFixedSize(width, height);
        	    	}
                    getCocos2dPlayerView().requestLayout();
                    getCocos2dPlayerView().invalidate();
            	}
            }, 200);
    	}
    }
    
    /**
     * Places the surface between the same top and bottom fractions of the screen height that
     * onCreate used. The sizes are applied on the handler, then relayout is requested.
     */
    private void setSurfaceViewPortrait()
    {
    	DisplayMetrics d = getResources().getDisplayMetrics();
    	
    	mHandler.post(new Runnable() {
	        @Override
	        public void run() {
		    	// d is read once, at the time of the call, so the margins use the metrics current
		    	// when this method runs.
		    	getCocos2dPlayerLayoutParams().topMargin = (int)(d.heightPixels * 0.07746479f);
		    	getCocos2dPlayerLayoutParams().bottomMargin = (int)(d.heightPixels * 0.6056338f);
		        getCocos2dPlayerLayoutParams().leftMargin = 0;
		        getCocos2dPlayerLayoutParams().rightMargin = 0;
		        // The surface width is the larger of the two small sizes, and the height is 0.3169
		        // of the full width. With 1080 and 608 the width is 1080, and a full width of 1992
		        // gives a height of (int)(1992 * 0.3169...) = 631.
		        if(mPlayerSmallWidth > mPlayerSmallHeight){
		        	getCocos2dPlayerLayoutParams().width = mPlayerSmallWidth;
		        	getCocos2dPlayerLayoutParams().height = (int)(mPlayerBigFullWidth * 0.31690140845070425);
		        	getCocos2dPlayerView().getLayoutParams().width = mPlayerSmallWidth;
		        	getCocos2dPlayerView().getLayoutParams().height = (int)(mPlayerBigFullWidth * 0.31690140845070425);
		        }
		        else{
		        	getCocos2dPlayerLayoutParams().width = mPlayerSmallHeight;
		        	getCocos2dPlayerLayoutParams().height = (int)(mPlayerBigFullWidth * 0.31690140845070425);
		        	getCocos2dPlayerView().getLayoutParams().width = mPlayerSmallHeight;
		        	getCocos2dPlayerView().getLayoutParams().height = (int)(mPlayerBigFullWidth * 0.31690140845070425);
		        }
	            getCocos2dPlayerView().requestLayout();
	            getCocos2dPlayerView().invalidate();
	        }
        });
    }
    
    /**
     * Back is always consumed, so it never reaches the default handling. A visible web view is
     * closed first; otherwise, if a player state exists, playback is ended.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {  	
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
        	// The purchase web view is closed first, and the player is left as it is.
        	if(mWebView.getVisibility() == View.VISIBLE){
        		mWebView.setVisibility(View.GONE);
        		return true;
        	}
        	// Nothing is done if the player has never been set up, STATE_NONE, but the key is
        	// still consumed.
        	if(playerComponent.getPlayerState() != WGCodePlayer.WGCODEPLAYER_STATE.STATE_NONE) {
	        	// The small view lets the player end its content itself. Full-screen playback is
	        	// collapsed and cleared, and landscape is then blocked the same way as by the
	        	// player's own back button.
	        	if(mbScaleView){
		        	playerComponent.endOfContent();
		    	}	   
		    	else{
		    		getCocos2dPlayerView().getLayoutParams().width = 0;
		    		getCocos2dPlayerView().getLayoutParams().height = 0;
		    		getCocos2dPlayerView().setVisibility(View.GONE);
		    		
		    		playerComponent.clearPlayer();
		    		setPlayerViewVisible(false);
		    		m_bIsOnlyPortail = true;
		    	}
        	}
            return true;
        }
        else
        {
        	return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Created in onCreate, so LoginOnTCC and LogoutOnTCC must not be called before it.
     */
    TWMAuth twmsso;

    /**
     * Starts SSO login on the UI thread and reports the result to native code through
     * nativeTCCLoginResult. Success sends 0 with the subscriber id; return codes "3" and "11", a
     * logout and an error all send -1 with "null". Any other return code sends nothing.
     */
    public void LoginOnTCC() {
    	
    	runOnUiThread(new Runnable() {
    		@Override
			public void run() 
			{
    			Log.i("SSO","CMD_SUBID_REQUEST");
    	        
    	        // The current network type, "0" or "1", is passed along with the request.
    	        twmsso.getLoginData(Portal.this, new TWMAuthListener() {
    	        	// Fixed failure values sent back to native code; they are never changed.
    	        	int action = -1;
    	        	String id = "null";
    	        	@Override
    	        	public void onComplete(LoginData loginData) {
    	        		if ("0".equals(loginData.getRetCode())) {
    	        			// Send back to Cocos2dx
    	        			nativeTCCLoginResult(0, loginData.getSubscrId());
    	        		} else if ("3".equals(loginData.getRetCode())) {
    	        			nativeTCCLoginResult(action, id);
    	        		} else if ("11".equals(loginData.getRetCode())) {
    	        			nativeTCCLoginResult(action, id);
    	        		}
    	        	}
    	        	@Override
    	        	public void onLogout(int arg0) {
    	        			nativeTCCLoginResult(action, id);
    	        	}
    	        	@Override
    	        	public void onError(int arg0, String arg1, Throwable arg2) {
    	        			nativeTCCLoginResult(action, id);
    	        	}
    	        }, checkUserNetwork());
			}
        });
    }
    
    // 登出
    public void LogoutOnTCC() {
    	
    	// Logs out on the UI thread; every listener callback is empty, so native code is not told
    	// the outcome.
    	runOnUiThread(new Runnable() {
    		@Override
			public void run() 
			{	        
    	        twmsso.logout(Portal.this, new TWMAuthListener() {
    	        	@Override
    	        	public void onComplete(LoginData loginData) { }
    	        	
    	        	@Override
					public void onLogout(int arg0) {
					}
					
					@Override
					public void onError(int arg0, String arg1, Throwable arg2) {
					}
    	        }); 
			}
        });
    }
    
    // 購買
    public void doPurchase(String strCuid, String strSmsTo) {
    	// Accepts only a four-part, colon-separated string whose first part is "smsto". For
    	// "smsto:N:B:X", message B is sent to number N. The fourth part and strCuid are only
    	// printed.
    	String data[] = strSmsTo.split(":");
    	if (data.length == 4)
    	{
    		if (data[0].equals("smsto")) {     
    			sendSMS(data[1], data[2]);
    			System.out.println("data[3]");
    			System.out.println(data[3]);
    			System.out.println("strCuid");
    			System.out.println(strCuid);
    		}
    	}
    }
    
	/**
	 * Sends the message only when the SIM reports ready; in any other SIM state the method returns
	 * without sending.
	 */
	private void sendSMS(String strNumber, String strBody){
		System.out.println("function sendSMS");     
        TelephonyManager telMgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);     
        int simState = telMgr.getSimState();              
        switch(simState){     
          case TelephonyManager.SIM_STATE_READY:{
          //填入簡訊資料
          String str_sms_content_send = "SMS_SEND_ACTION";// 儲存SMS_SEND_ACTION字串     
          Intent set_Intent = new Intent(str_sms_content_send);//用sms_content_send的字串生成Intent     
          // Broadcast actions for the sent and delivered reports. Both PendingIntents use request
          // code 0, but their different actions keep them separate.
          PendingIntent send_Pending_Intent = PendingIntent.getBroadcast(Portal.this, 0, set_Intent, 0);// 讓PendingIntent的功能是及時廣播set_Intent這筆訊息     
          String str_sms_data_send = "SMS_DELIVERED_ACTION";     
          Intent data_Intent = new Intent(str_sms_data_send);     
          PendingIntent data_Pending_Intent = PendingIntent.getBroadcast(Portal.this, 0, data_Intent, 0);     
          SmsManager smsManager = SmsManager.getDefault();     
          smsManager.sendTextMessage(strNumber,null,strBody,send_Pending_Intent,data_Pending_Intent);//傳送簡訊的動作       
          System.out.println("phone");
          System.out.println(strNumber);
          System.out.println("body");
          System.out.println(strBody);
          System.out.println("sentIntent");
          System.out.println(send_Pending_Intent);
          System.out.println("deliverIntent");
          System.out.println(data_Pending_Intent);
          System.out.println("sendSMS Done");
          break;
          }
          }
	   }
    
    /**
     * Reports Wi-Fi only when the active network is of the Wi-Fi type. No network, a mobile
     * network and any other type all give the mobile code.
     */
    private String checkUserNetwork() {

    	String networkState = NETWORKSTATE_MOBILE;
    	
    	ConnectivityManager mgrConnectivity = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
    	NetworkInfo activeInfo = mgrConnectivity.getActiveNetworkInfo();

    	// 如果確認到有網路，再去判斷網路是WIFI類還是行動網路類
		if (activeInfo != null) {
			if (activeInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				networkState = NETWORKSTATE_MOBILE;
			} else if (ConnectivityManager.TYPE_WIFI==activeInfo.getType()) {
				networkState  = NETWORKSTATE_WIFI;
			}
		}
    	return networkState;
    }
    
    /**
     * Hands the SSO login result to native code: 0 with a subscriber id, or -1 with "null".
     */
    private native void nativeTCCLoginResult(int resultCode, String subscrId);
    
    /**
     * Static share texts read by the like button and the feed dialog. A static initializer creates
     * the bundle once per process, before any setter runs.
     */
    static Bundle     postParams;
  
    static {
    	postParams = new Bundle();
    	}
    /**
     * Stores the share texts on the handler, so they apply after any work already queued. A null
     * argument leaves the earlier value for that key in place. The body text is limited as shown
     * below.
     */
    public static void setPostParams(final String title, final String subtitle, final String contexttext, final String url, final String icon, final String action)
    {
    	mHandler.post(new Runnable() {
	        @Override
	        public void run() {
	        	if(title != null){
	    			postParams.putString("name", title);
	    		}
	    		if(contexttext != null){
	        		// Text over 100 characters becomes its first 99 characters plus "...": 150
	        		// characters become 102.
	        		if(contexttext.length() > 100){
	        			postParams.putString("description", contexttext.substring(0, 99) + "...");
	        		}
	        		else{
	        			postParams.putString("description", contexttext);
	        		}
	    		}
	    		if(subtitle != null){
	    			postParams.putString("caption", subtitle);
	    		}
	    		if(icon != null){
	    			postParams.putString("picture", icon);
	    		}
	    		if(url != null){
	    			postParams.putString("link", url);
	    		}
	    		if(action != null){
	    			postParams.putString("actions", action);
	    		}
	        }
        });
    }
    
    // (FB) sharing
    private Session.StatusCallback statusCallback;
    /**
     * Opens or reuses the active social session; once it is open, a feed dialog built from
     * postParams is shown. The status callback is created on the first call and reused afterwards.
     * Whatever the dialog's outcome, playback restarts from the stored JSON and position.
     */
    public void doFacebook(final String title, final String subtitle, final String contexttext, final String url, final String icon, final String action)
    {
    	Log.d("IO", "FB doFacebook");
	    	// One callback for the life of the activity, so repeated shares do not stack
	    	// callbacks.
	    	if(statusCallback==null){
	        statusCallback = new Session.StatusCallback() {
	            public void call(final Session session, SessionState state, Exception exception) {
	            	Log.d("IO", "FB isOpened=" + session.isOpened());
	                if (session.isOpened()) {
	                	
	                	mHandler.post(new Runnable() {
	            	        @Override
	            	        public void run() {
	            	        	Log.d("IO", "FB feedDialog");
	                        	 // The dialog takes its content from the shared postParams bundle,
	                        	 // not from this method's arguments.
	                        	 WebDialog dialog = (new WebDialog.FeedDialogBuilder(Portal.this, Session.getActiveSession(), postParams))
	                             .setOnCompleteListener(new WebDialog.OnCompleteListener() {
	                                 public void onComplete(Bundle values, FacebookException error) {
	                                 	if (error == null) {
	                                 		onCallBackDoFacebook();
	                                 	} else if (error instanceof FacebookOperationCanceledException) {
	                                 		// User clicked the "x" button
	                                 	} else {
	                                 		// Generic, ex: network error
	                                 	}
										// Runs on every completion, whether it succeeded, was
										// cancelled or failed, so playback always comes back after
										// sharing.
										m_activity.runOnUiThread(new Runnable() {
											@Override
											public void run() { 
												PlayerOnResumeThenSeek(mStrCurrentJson, mIResumeSeek);
											}	
										});
	                                }
	                             }).build();
	                         dialog.show();
	            	        }
	                	}); 
	                }
	            }
	        };
	    	}

		        	// Session handling is queued on the handler so it runs on the main thread.
		        	mHandler.post(new Runnable() {
				        @Override
				        public void run() {
		        	Session session = Session.getActiveSession();
	                Session.setActiveSession(session);
	                // A session that exists but is neither opened nor closed is opened for read
	                // with request code 64206. Otherwise a new active session is opened, which may
	                // show the login UI.
	                if (session != null && !session.isOpened() && !session.isClosed()) {
	                	Log.d("IO", "FB openForRead");
	                    session.openForRead(new Session.OpenRequest(Portal.this).setCallback(statusCallback)
	                    		.setRequestCode(64206));
	                } else {
	                	Log.d("IO", "FB openActiveSession");
	                    Session.openActiveSession(Portal.this, true, statusCallback);
	                }
				        }
		        	});
    }

	
	
	// (FB)
	@Override
	 public void onActivityResult(int requestCode, int resultCode, Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);
		 // 64206 is the request code used by doFacebook; only that result is handed to the active
		 // session to finish login.
		 switch (requestCode) {
		 case 64206: // facebook
			 Log.d("IO", "FB onActivityResult");
			 Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
		 break;
		 }
	 }

    
    /**
     * Restarts the stream saved before the pause. A VOD with a saved position resumes from that
     * position, and a channel starts afresh.
     */
    protected void onResume() {
    	Log.i("Peter", "OnResume");
		super.onResume();
		
		// An empty stored JSON means no stream was playing, or the player was closed, so nothing
		// is restarted.
		if(mStrCurrentJson != ""){
			JSONObject jsonObject = null;
			String strLinkType = "";

			try {
				jsonObject = new JSONObject(mStrCurrentJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				strLinkType = jsonObject.getString("LinkType");
			} catch (JSONException e) {
				e.printStackTrace();
			}	
			
			// Unlike PlayerOnResume, LinkType must equal "vod" or "channel" exactly here. A type
			// such as "vod_x" is not resumed, and a seek of -1 means the player was closed.
			if(mStrCurrentJson != ""&&strLinkType.contentEquals("vod")&&mIResumeSeek != -1) {
				PlayerOnResumeThenSeek(mStrCurrentJson, mIResumeSeek);
			}
			else if(mStrCurrentJson != ""&&strLinkType.contentEquals("channel"))
			{
				PlayerOnResume(mStrCurrentJson);
			}
		}
    }
	
	/**
	 * Only the default handling; a new intent does not change playback.
	 */
	protected void onNewIntent (Intent intent){
		super.onNewIntent(intent);
	}
	
    /**
     * Replays the stored stream from the start by resetting the position to 0.
     */
    public void onPlayerReplay()
    {
    	mIResumeSeek = 0;
    	PlayerOnResumeThenSeek(mStrCurrentJson, mIResumeSeek);
    }
    
    /**
     * Static entry point for native code; it assumes m_activity holds a Portal.
     */
    public static void doPlayerReplay()
    {
    	((Portal)m_activity).onPlayerReplay();
    }
    
    /**
     * Derives every player size from the display and the ratio. Small and BigFull sizes use the
     * long side as width. On a 1080 x 1920 portrait screen with ratio 1.33, small is 1080 x 608,
     * big is 1436 x 1080 and full is 1920 x 1080, before the status bar is added.
     */
    private void setSurfaceViewDefaultValue(){
    	if(m_dRatio == 0.0){
			m_dRatio = 1.33;
		}
    	// In landscape the short side is heightPixels, so the same long-side and short-side roles
    	// are taken from the other axis.
    	if(this.getResources().getDisplayMetrics().widthPixels > this.getResources().getDisplayMetrics().heightPixels){
    		mPlayerSmallHeight = this.getResources().getDisplayMetrics().widthPixels;
    		mPlayerSmallWidth = (int)(this.getResources().getDisplayMetrics().heightPixels * 0.31690140845070425);	        	
    		mPlayerBigWidth = (int)(this.getResources().getDisplayMetrics().heightPixels * m_dRatio);
    		mPlayerBigHeight = this.getResources().getDisplayMetrics().heightPixels;
    		
    		mPlayerBigFullHeight = this.getResources().getDisplayMetrics().heightPixels;
    		mPlayerBigFullWidth = this.getResources().getDisplayMetrics().widthPixels;
    	}
    	else{
    		mPlayerSmallWidth = this.getResources().getDisplayMetrics().widthPixels;
    		mPlayerSmallHeight = (int)(this.getResources().getDisplayMetrics().heightPixels * 0.31690140845070425);
    		mPlayerBigWidth = (int)(this.getResources().getDisplayMetrics().widthPixels * m_dRatio);
    		mPlayerBigHeight = this.getResources().getDisplayMetrics().widthPixels;
    		
    		mPlayerBigFullHeight = this.getResources().getDisplayMetrics().widthPixels;
    		mPlayerBigFullWidth = this.getResources().getDisplayMetrics().heightPixels;
    	}
    	// The status bar height in pixels is added. For example, 72 px make full width 1920 into
    	// 1992 and big width 1436 into 1508.
    	float statusBarHeight = this.getResources().getDimensionPixelSize(this.getResources().getIdentifier("status_bar_height", "dimen", "android"));
    	
    	mPlayerBigFullWidth = (int)(mPlayerBigFullWidth + statusBarHeight);
    	mPlayerBigWidth = (int)(mPlayerBigWidth + statusBarHeight);
    }
    
    public void doPurchaseWebview(final String url)
    {
    	mHandler.post(new Runnable() {
	        @Override
	        public void run() {
	        	mWebView.setVisibility(View.VISIBLE);  
	            mWebView.requestFocus(View.FOCUS_DOWN);
	            mWebView.loadUrl(url);
	        }
    	});
    }
    
    /**
     * Builds a user agent from the system http.agent plus a density suffix: a high-density screen
     * gives "...DefaultDevice/Androidhdpi". Densities other than low, medium, high and xhigh give
     * "unknown".
     */
    private String getUserAgent(){
    	String uAgent =System.getProperty("http.agent");
    	uAgent = uAgent+" DefaultDevice/Android";
    	switch(this.getResources().getDisplayMetrics().densityDpi){
    	case DisplayMetrics.DENSITY_LOW :uAgent += "ldpi";break;
    	case DisplayMetrics.DENSITY_MEDIUM :uAgent += "mdpi";break;
    	case DisplayMetrics.DENSITY_HIGH :uAgent += "hdpi";break;
    	case DisplayMetrics.DENSITY_XHIGH :uAgent += "xhdpi";break;
    	default: uAgent += "unknown";
    	}
    	return uAgent;
    }
    
    /**
     * Returns -1 with no connected active network; otherwise 1 if mobile is connected or
     * connecting, else 2 for Wi-Fi, else 0. Mobile is checked first, so it wins when both are up.
     */
    public int getInternetType(){
    	ConnectivityManager conManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE) ; 
        NetworkInfo networkInfo = conManager.getActiveNetworkInfo() ; 
    	
        if(networkInfo != null && networkInfo.isConnected()){
        	networkInfo.getState() ; 
        	
        	ConnectivityManager conMan = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);  
            //display the current state for the mobile network (none on a device without one)
            NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // Devices without a mobile or Wi-Fi interface return null here; UNKNOWN is used
            // instead, which matches neither connected state.
            NetworkInfo.State mobile = mobileInfo == null ? NetworkInfo.State.UNKNOWN : mobileInfo.getState();  
            //display the current state for Wifi connectivity 
            NetworkInfo wifiInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo.State wifi = wifiInfo == null ? NetworkInfo.State.UNKNOWN : wifiInfo.getState(); 

            if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING){
            	return 1;
            } else if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING){
            	 return 2;
            } else {
            	return 0;
            }
        } else {
        	return -1;
        }
    }

	/**
	 * Relays the login client's asynchronous result to the SDK delegate.
	 */
	@Override
	public void onResultCallBack(String result) {
		ApbwSdkDelegate.onCallBackResult(result);
	}
	
	private class MyWebClient extends WebViewClient 
	{
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
		    super.onPageStarted(view, url, favicon);
		}
		
		public void onPageFinished(WebView view, String url) {
		    super.onPageFinished(view, url);
		}
		
		public void onLoadResource(WebView view, String url) {
		    super.onLoadResource(view, url);
		}
		
		@Override 
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) 
		{ 
			// Cancelling stops the load of a page whose certificate fails.
			handler.cancel(); 
		}
		
		@Override 
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) 
		{
			// The description and failing URL are HTML-encoded before they are placed into the
			// page, and the retry link points back to the failing URL.
			String errorPage = "<html><body><center><H2>登入失敗</H2><H3>原因：" + TextUtils.htmlEncode(String.valueOf(description)) + "(錯誤代碼：" + errorCode + ")" + "</H3><br><b><H3><font color='#800517'>請確認您的網路連線是否正常</font></H3><a href='" + TextUtils.htmlEncode(String.valueOf(failingUrl)) + "'>重新登入</a></center><br><br><font color='#254117'>客服電話：00-00000000<br>上班時間：09:00~18:00(每週一~每週五)<br>客服信箱：support@service.example</font></b></body></html>";
			// With no base URL the page is taken as it is: a '#' in it does not end it.
			view.loadDataWithBaseURL(null, errorPage, "text/html", "utf-8", null);
		}
		
		public boolean shouldOverrideUrlLoading(WebView view, String url) 
		{
			// API結束登入
			if( url.contains("api://") ) 
			{
				mWebView.setVisibility(View.GONE);
				return true;
			}
		    return false;
		}
	}
}
