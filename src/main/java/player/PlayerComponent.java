/*
 * Plays one video surface through mPlayer and keeps two overlay sets in step with it: the
 * full-screen top and bottom bars with their side panels, and a small-view overlay with its own
 * play button, seek bar and time texts. setApiConfig has to run before playback, because
 * PlayerOnResume, modifyPlayerUI and the URL requests read the tokens, codes and JSON lists it
 * stores. Player callbacks drive changeUiState and setTimeText. For members watching VOD, a play
 * record is posted after every eight changes of the play position. Picking a channel or VOD item
 * queries a stream URL on a worker thread and opens it, and some server codes start background
 * token refreshes. Auto-hide and the live viewing timer are Runnables that repost themselves once
 * a second on mHandler.
 */
package player;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.obtario.player.WalkPlayer;
import com.obtario.tvgo_sony_app.Portal;
import com.obtario.tvgo_sony_app.R;
import com.obtario.wgcodeplayer.WGCodePlayer.WGCODEPLAYER_STATE;
import com.obtario.wgcodeplayer.WGCodePlayerListener;
import com.obtario.wgcodeplayer.ObtarioPlayer;
import com.obtario.wgcodeplayer.ObtarioPlayer.PLAYER_TYPE;
import com.obtario.wgcodeplayer.ObtarioPlayer.WGPLAYER_TYPE;

import info.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URI;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import service.APIRequestListener;
import service.APIRunner;

/**
 * Video player screen around a ObtarioPlayer. It holds the full-screen controls (top and bottom
 * bars, channel, guide and VOD panels) and a small-view overlay. It also makes the HTTP calls for
 * stream URLs, tokens, play records and favourites. UI work stays on the thread that built it;
 * HTTP work runs on new threads.
 */
public class PlayerComponent {

	/**
	 * Spinners that changeUiState(STATE_LOADING) shows and the PLAY, PAUSE and STOP states hide.
	 * The first is built in initPlayerUIInCenter; the small one comes from the small-view layout.
	 */
	private ProgressBar mLoadingBar;
	private ProgressBar mSmallViewLoadingBar;

	// JSON
	private JSONArray mJsonArrayFileCode;
	/**
	 * Lists from setApiConfig, read by list position. File codes and titles serve VOD picks,
	 * channel codes and names serve live picks, so one position has to address matching entries in
	 * each pair.
	 */
	private JSONArray mJsonArrayFileTitle;
	private JSONArray mJsonArrayChannelCode;
	private JSONArray mJsonArrayChannelName;
	/**
	 * Keyed by channel code. Each key holds an array of programme entries, and the start and end
	 * objects hold arrays in the same order whose strings begin with HH:mm, as getLiveIdx parses
	 * them.
	 */
	private JSONObject mJsonObjEpg;
	private JSONObject mJsonObjEpgStartTime;
	private JSONObject mJsonObjEpgEndTime;

	/**
	 * Cast to Activity for orientation changes and to ContextWrapper for base resources, so it has
	 * to be an Activity.
	 */
	private Context mContext;
	private AssetManager mAssetManager;

	// 程式列表對應連結
	private ArrayList<Integer> mListIntegerVod;
	/**
	 * Backing lists given to the adapters in initPlayerUIInRight and initProgramUI. They are
	 * cleared and refilled in place, and then the matching adapter is notified.
	 */
	private ArrayList<String> mListStringLive;
	private ArrayList<String> mListStringEpg;

	private Button m_FullBtn;
	private Button m_PlayBtn;
	private Button m_FullBtnSmallView;

	private Button m_backBtn;
	private Button m_likeBtn;
	private Button m_favoriteBtn;
	private Button m_menuBtnLive;
	private Button m_menuBtnVod;
	private Button m_menuBtnEPG;

	private Button m_PlayBtnSmallView;

	/**
	 * UI states used only by changeUiState. The player's own states are WGCODEPLAYER_STATE values
	 * and are separate from these.
	 */
	private final static int STATE_LOADING = 101;
	private final static int STATE_PLAY = 102;
	private final static int STATE_PAUSE = 103;
	private final static int STATE_STOP = 104;

	private SeekBar m_SeekBar;
	private SeekBar m_SeekBarSmallView;

	private TextView m_TextTimeDuration;
	private TextView m_TextTimeCurrent;

	private TextView m_TextTimeCurrentSmallView;
	private TextView m_TextTimeDurationSmallView;

	// Interface Layout:
	private RelativeLayout m_MainRelativeLayout;
	private RelativeLayout m_videoViewRelativeLayout;

	private RelativeLayout m_TopRelativeLayout;
	private RelativeLayout m_BotRelativeLayout;

	private RelativeLayout m_LiveRelativeLayout;
	private RelativeLayout m_EPGRelativeLayout;

	private SelectAdapter mSelectAdapter;

	private ChannelAdapter mChannelAdapter;
	private ChannelAdapter mEpgAdapter;

	private RelativeLayout m_BroadcastRelativeLayout;

	private Handler mHandler = new Handler();

	private RelativeLayout m_SmallViewRelativeLayout;

	private RelativeLayout m_SmallViewRelativeLayoutForTouch;

	private TextView m_playerInfo;
	private TextView m_playerTitle;

	/**
	 * Set only by showBtnFull.
	 */
	boolean m_bIsFullScreen;

	/**
	 * Stays true until the first STATE_PLAY hides the small play button. While it is true, the
	 * small play button restarts playback instead of pausing. endOfContent, doPlayerClose and
	 * doPlayerResetFirst set it back to true; setFirstVar sets it to false.
	 */
	private boolean m_isFirstIntoSmallPlayer = true;

	private ProgressBar mShareLoadingBar;

	/**
	 * While true, the next PlayerOnResume stops the player, rebuilds the panels and opens the URL,
	 * and then clears this flag. Later calls only resume. doPlayerClose, doPlayerResetOpen and
	 * setFirstVar set it back to true.
	 */
	private boolean m_firstOpenPlayer = true;

	private TextView accountErrorText;
	private TextView error404Text;

	private TextView accountErrorTextSmall;
	private TextView error404TextSmall;

	/**
	 * LIVE or BROADCAST. It picks which menu buttons, panels and duration text are shown.
	 */
	private int m_iCurrentType;

	/**
	 * Seconds since the last touch, counted by m_runnableCount and m_runnableCountSmall. Touch
	 * handlers reset them to 0 to delay auto-hide.
	 */
	private int m_iLayoutTouchTime = 0;
	private int m_iLayoutTouchTimeSmall = 0;

	float m_fRatio = 1.33f;
	int m_iScreenWidth = 800;
	int m_iScreenHeight = 480; // default

	private ObtarioPlayer mPlayer;

	/**
	 * Values for m_iCurrentType and for the iCurrentType arguments of PlayerOnResume and
	 * doResumeThenSeek.
	 */
	public static final int LIVE = 201;
	public static final int BROADCAST = 202;
	
	/**
	 * Set by doResumeThenSeek and read when the player reports CMD_OPEN. clearPlayer and
	 * doGetVodUrl set it back to -1.
	 */
	private int mISeekTime = -1; // -1 mean no seek move. 

	/**
	 * Auto-hide timers built in the constructor. mTimerRunnable is final because it is assigned
	 * once there and later posted and removed by identity.
	 */
	private Runnable m_runnableCount;
	private Runnable m_runnableCountSmall;
	private final Runnable mTimerRunnable;

	// small view for show size
	int mPlayerSmallWidth = 0;
	/**
	 * Filled by setPlayerViewConfig. resetViewForReplay sizes the surface from the small width and
	 * height and the full-screen width.
	 */
	int mPlayerSmallHeight = 0;
	// big view for show size
	int mPlayerBigWidth = 0;
	int mPlayerBigHeight = 0;
	// full view for show size
	int mPlayerBigFullWidth = 0;
	int mPlayerBigFullHeight = 0;

	/**
	 * Request parameters stored by setApiConfig. mStrFileCode changes with each VOD pick,
	 * mStrChannelCode changes with each channel pick, and the two tokens are overwritten by the
	 * refresh threads.
	 */
	private String mStrFileCode;
	private String mStrFileType;
	private String mStrChannelCode;
	private String mStrService;
	private String mStrAuthToken;
	private String mStrAccessToken;
	private String mStrDeviceCode;
	private String mStrRegDeviceCode;
	private String mStrRegDeviceName;
	private String mStrLinkType;
	private String mStrProtocol;
	private String mStrBitrate;
	private String mStrCuid;
	private String mStrCsid;
	/**
	 * Last URL handed to playback. onError asks the server about it through sentRejectedAPI, but
	 * only when it is non-null.
	 */
	private String mStrTmpURL;
	/**
	 * When set, playback allows sensor rotation, the end of content locks the screen to portrait
	 * and hides the surface, and the back button is hidden for VOD.
	 */
	private boolean mbScaleView;

	SurfaceView m_Surfaceview;

	/**
	 * Seconds counted by mTimerRunnable for live viewing. PlayerOnResume and the reminder dialog's
	 * button reset it to 0.
	 */
	int m_iTime = 0;

	private int mIPauseTime = 0;

	// for add History
	private boolean bIsLive;
	private int iNowTime;

	/**
	 * mBIsMember gates play records, the favourite button and, for some services, the live menu.
	 * mBIsOpenVodButton finally decides the VOD menu button in PlayerOnResume.
	 */
	private boolean mBIsMember;
	private boolean mBIsOpenVodButton;

	/**
	 * Set by endOfContent. It makes the next play-button press restart from 0 instead of pausing;
	 * a restart clears it.
	 */
	private boolean mBIsStop = false;
	
	/**
	 * mINowTimeRecord holds the last distinct play position. mICountSecond counts how many times
	 * it changed since the last play record.
	 */
	private int mINowTimeRecord;
	private int mICountSecond;
	
	/**
	 * Text set when a URL request gives no stream; doGetVodUrl shows it as a toast.
	 */
	private String mStrURLErrorMessage;
	
	
	/**
	 * Builds views and player in a fixed order. The two init-layout calls find the views in
	 * playerInfoView and create m_MainRelativeLayout, which has to exist before it is added to
	 * layout and before initPlayerUI and setPlayerUIListener use those views. mHandler was created
	 * with the field, so it posts to the looper of the thread running this constructor; that
	 * thread must have a looper.
	 */
	public PlayerComponent(View playerInfoView, Context context, FrameLayout layout, SurfaceView sfv, int currentType) {
		mContext = context;
		mAssetManager = context.getAssets();

		mListIntegerVod = new ArrayList<Integer>();
		mListStringLive = new ArrayList<String>();
		mListStringEpg = new ArrayList<String>();

		m_iCurrentType = currentType;

		m_Surfaceview = sfv;

		// Lets the main layout fill the whole FrameLayout.
		LayoutParams layoutParamFull = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		m_videoViewRelativeLayout = new RelativeLayout(context);
		initMainLayout(context, playerInfoView);
		initMainSmallLayout(playerInfoView);
		layout.addView(m_MainRelativeLayout, layoutParamFull);

		mShareLoadingBar = new ProgressBar(context);
		mShareLoadingBar.setIndeterminate(true);
		// This holder is added to the FrameLayout after the main layout, so the shared spinner is
		// drawn on top of the player and its bars.
		RelativeLayout rl = new RelativeLayout(context);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layout.addView(rl, lp);
		LayoutParams lp2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// MATCH_PARENT is -1, which equals RelativeLayout.TRUE, so this turns the centring rule
		// on.
		lp2.addRule(RelativeLayout.CENTER_IN_PARENT, LayoutParams.MATCH_PARENT);
		rl.addView(mShareLoadingBar, lp2);
		mShareLoadingBar.setVisibility(View.GONE);

		// Initial Layout
		LayoutParams layoutParam = new LayoutParams(300, 300);
		m_MainRelativeLayout.addView(m_videoViewRelativeLayout, layoutParam);

		// Stays hidden until setMainLayoutVisible(true).
		m_MainRelativeLayout.setVisibility(View.GONE);

		initPlayer(context);
		setPlayerListener();
		// The listener is attached before any open can happen, so CMD_OPEN is not missed. The
		// player's version string doubles as its user agent.
		mPlayer.setUserAgent(mPlayer.getVersion());
		initPlayerUI(context, playerInfoView);
		setPlayerUIListener(context);

		// Ticks once a second from a touch that shows the bars. On the eighth tick, about eight
		// seconds with no list touch, it hides every panel, resets the count and stops. A touch on
		// a list sets the counter back to 0 and gives another eight seconds.
		m_runnableCount = new Runnable() {

			@Override
			public void run() {
				m_iLayoutTouchTime++;

				if (m_iLayoutTouchTime >= 8) {
					hideAllLayout(true);
					m_iLayoutTouchTime = 0;
					mHandler.removeCallbacks(this);
				} else {
					mHandler.postDelayed(this, 1000);
				}
			}
		};

		// Same scheme for the small overlay, with a limit of five ticks. When it hides the
		// overlay, the small play button stays visible only if the content has ended.
		m_runnableCountSmall = new Runnable() {

			@Override
			public void run() {
				m_iLayoutTouchTimeSmall++;

				if (m_iLayoutTouchTimeSmall >= 5) {
					m_SmallViewRelativeLayout.setVisibility(View.GONE);
					if(mBIsStop)
					{
						m_PlayBtnSmallView.setVisibility(View.VISIBLE);
					}
					else {
						m_PlayBtnSmallView.setVisibility(View.GONE);
					}
					m_iLayoutTouchTimeSmall = 0;
					mHandler.removeCallbacks(this);
				} else {
					mHandler.postDelayed(this, 1000);
				}
			}
		};
		
		// Counts live viewing seconds and reposts itself before it checks anything, so
		// removeCallbacks in the later branches cancels that repost. At 1800 s (30 min) it shows a
		// reminder; the dialog's button resets the count to 0 and the cycle starts over. If the
		// button is not pressed, the player is paused at 1860 s. For non-live types the timer
		// stops on its next tick.
		mTimerRunnable = new Runnable() {

			@Override
			public void run() {
				m_iTime++;
				mHandler.postDelayed(this, 1000);

				if ((m_iTime == 1800) && m_iCurrentType == LIVE) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
					dialog.setTitle("疲勞提醒");
					dialog.setMessage("提醒您已觀賞長達30分鐘， 長時間注視螢幕會造成眼睛疲勞，一分鐘後畫面將自動關閉，若要繼續觀賞請按確定。");
					dialog.setPositiveButton("確定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							m_iTime = 0;
						}
					});
					dialog.show();
				} else if ((m_iTime == 1860) && m_iCurrentType == LIVE) {
					mPlayer.pause();
					changeUiState(STATE_PAUSE);
				} else if (m_iCurrentType != LIVE) {
					mHandler.removeCallbacks(this);
				} else if (m_iTime > 1860) {
					mHandler.removeCallbacks(this);
				}
			}
		};

	}

	/**
	 * Stops the live viewing timer. PlayerOnResume starts it again on the next first open of live
	 * content.
	 */
	public void removeTiredCountting() {
		mHandler.removeCallbacks(mTimerRunnable);
	}

	/**
	 * Requests one player type. Below Android 4.0 (API 14) it requests the software player type
	 * instead. The later branches then read what the player actually chose, which may differ from
	 * the request, and call the matching init.
	 */
	private void initPlayer(Context context) {
		// Open a ObtarioPlayer object
		ObtarioPlayer.PLAYER_TYPE ePlayerType = ObtarioPlayer.PLAYER_TYPE.PLAYER_TYPE_VIDEOSTORE_FILEPLAN_PLAYER;

		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			ePlayerType = ObtarioPlayer.PLAYER_TYPE.PLAYER_TYPE_WGPLAYER_SOFT;
		}

		// The player file path is the external storage root plus a file name taken from resources.
		mPlayer = new ObtarioPlayer(context, mHandler, ePlayerType, Environment.getExternalStorageDirectory() + "/" + context.getString(R.string.WGPLAYER_FILE_NAME));
		mPlayer.setDisplay(m_Surfaceview.getHolder());

		// A decode mode the player reports as hard or soft is passed on; any other mode gets auto
		// detection. Every non-WG type falls back to native init.
		if (mPlayer.getNowPlayerType() == PLAYER_TYPE.PLAYER_TYPE_WGPLAYER) {
			if (mPlayer.getNowWGPlayerType() == WGPLAYER_TYPE.WGPLAYER_TYPE_HARD_DECODE_MODE) {
				mPlayer.initWG(WalkPlayer.HARD_DECODE_MODE, null);
				Log.i("Robin", "player go HARD_DECODE_MODE");
			} else if (mPlayer.getNowWGPlayerType() == WGPLAYER_TYPE.WGPLAYER_TYPE_SOFT_DECODE_MODE) {
				mPlayer.initWG(WalkPlayer.SOFT_DECODE_MODE, null);
				Log.i("Robin", "player go SOFT_DECODE_MODE");
			} else {
				mPlayer.initWG(WalkPlayer.AUTO_DETECT_MODE, null);
				Log.i("Robin", "player go AUTO_DETECT_MODE");
			}
		} else if (mPlayer.getNowPlayerType() == PLAYER_TYPE.PLAYER_TYPE_NATIVEMEDIAPLAYER) {
			mPlayer.initNative();
		} else {
			mPlayer.initNative();
		}

		Log.i("Robin", mPlayer.getNowPlayerType() + "@" + mPlayer.getNowWGPlayerType() + "@" + android.os.Build.MODEL);

	}

	/**
	 * Maps player events onto the UI. Open leads to start, seek and buffering show loading, stop
	 * and pause show the play icon, and each time tick shows playing.
	 */
	private void setPlayerListener() {
		mPlayer.setListener(new WGCodePlayerListener() {

			@Override
			public void onAsyncCmdComplete(WGCodePlayerListener.WGCODEPLAYER_ASYNC_CMD eAsyncCMD) {
				switch (eAsyncCMD) {
				// open is asynchronous; playback starts here. It starts at 0 unless mISeekTime
				// holds a position, which stays until clearPlayer or doGetVodUrl resets it, so
				// later opens also start there.
				case CMD_OPEN:
					if(mISeekTime == -1)
					{
						mPlayer.start(0);
					}
					else {
						mPlayer.start(mISeekTime);
					}
					if (config.bOpenPlayerLog) {
						Log.d(config.strTAG, "Async_Open");
					}
					break;
				case CMD_START:
					if (config.bOpenPlayerLog) {
						Log.d(config.strTAG, "Async_Start");
					}
					break;
				// A stop and a pause both leave the UI in its paused look, with the controls
				// enabled and the play icon shown.
				case CMD_STOP:
					changeUiState(STATE_PAUSE);
					if (config.bOpenPlayerLog) {
						Log.d(config.strTAG, "Async_Stop");
					}
					break;
				case CMD_PAUSE:
					changeUiState(STATE_PAUSE);
					if (config.bOpenPlayerLog) {
						Log.d(config.strTAG, "Async_Pause");
					}
					break;
				case CMD_RESUME:
					if (config.bOpenPlayerLog) {
						Log.d(config.strTAG, "Async_Resume");
					}
					break;
				// Loading stays shown until the next onTime switches the UI to playing.
				case CMD_SEEK:
					changeUiState(STATE_LOADING);
					if (config.bOpenPlayerLog) {
						Log.d(config.strTAG, "Async_Seek");
					}
					break;
				}
			}

			@Override
			public void onBuffering(int iPercent) {
				changeUiState(STATE_LOADING);
				if (config.bOpenPlayerLog) {
					Log.i(config.strTAG, "Buffering:" + iPercent);
				}

			}

			@Override
			public void onBufferingBegin() {
				changeUiState(STATE_LOADING);
				if (config.bOpenPlayerLog) {
					Log.i(config.strTAG, "BufferBegin");
				}
			}

			@Override
			public void onBufferingEnd() {
				if (config.bOpenPlayerLog) {
					Log.i(config.strTAG, "BufferEnd");
				}
			}

			@Override
			public void onEndOfContent() {
				endOfContent();
			}

			@Override
			public void onStatusReport(String strStateCode, String strStateMsg) {
				if (config.bOpenPlayerLog) {
					Log.i(config.strTAG, "FET onStatusReport" + "strStateCode " + strStateCode + "strStateMsg" + strStateMsg);
				}

			}

			// A URL is set only after something was handed to playback. The server then decides
			// whether the account error or the network error is shown.
			@Override
			public void onError(String strErrorCode, String strErrorMsg) {
				if (config.bOpenPlayerLog) {
					Log.i(config.strTAG, " onError" + "strErrorCode " + strErrorCode + "strErrorMsg" + strErrorMsg);
				}

				if (mStrTmpURL != null) {
					sentRejectedAPI();
				}

			}

			// Runs on each time report. It refreshes the debug text, which stays hidden unless
			// showPlayerInfo shows it. Free memory is shown in MiB: 524288000 bytes / 1048576 =
			// 500.
			@Override
			public void onTime(int iSec) {
				// Get Memory Info
				ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
				ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
				activityManager.getMemoryInfo(mi);
				long availableMegs = mi.availMem / 1048576L;

				m_playerInfo.setText(mPlayer.getVersion() + "\n" + " bitrate:" + mPlayer.getWGPlayerBitRate() + "\n" + " UA: " + android.os.Build.MODEL + " " + "Build/" + android.os.Build.DISPLAY + "\n"
						+ "AvailableMegs".concat(Long.toString(availableMegs)));

				if (mPlayer != null) {
					if (mIPauseTime != 0) {
						mPlayer.pause();
					}

					// Rotation is allowed only once playback is running. endOfContent and
					// clearPlayer lock the screen back to portrait.
					if (mbScaleView) {
						((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
					}

					if (config.bOpenPlayerLog) {
						Log.i(config.strTAG, "iSec" + iSec + "current" + mPlayer.getCurrentTime());
					}

					// Each tick moves the UI to playing, which also hides the spinners and the 404
					// texts, so a stream that recovers clears its own error.
					changeUiState(STATE_PLAY);
					setTimeText(mPlayer.getCurrentTime(), mPlayer.getDuration());

					
					// The counter rises only when the position changes, so ticks during a stall
					// are not counted. Example: positions 10,10,11,12 add 2.
					if(mINowTimeRecord != mPlayer.getCurrentTime())
					{
						mINowTimeRecord = mPlayer.getCurrentTime();
						iNowTime = mINowTimeRecord;
						mICountSecond += 1;
					}
					
					// After eight position changes, a play record is sent and the count starts
					// again.
					if (mICountSecond >= 8 ) {
						mICountSecond = 0;
						doUpdateTime();
					}
				}
			}

			@Override
			public void onVideoSizeChange(int width, int height) {

			}

		});
	}
	
	/**
	 * -1 tells callers there is no player.
	 */
	public int getPlayerCurrentTime()
	{
		return mPlayer == null ? -1:mPlayer.getCurrentTime();
	}
	
	/**
	 * The seek position is stored before PlayerOnResume, so the CMD_OPEN handler starts there. It
	 * takes effect only when PlayerOnResume actually opens, which needs m_firstOpenPlayer to be
	 * true.
	 */
	public void doResumeThenSeek(String strURL, String strTitle, int iVideoCount, int iCurrentType, int iSeek){
		showAccountError(false);
		mISeekTime = iSeek;
		PlayerOnResume(strURL, strTitle,iVideoCount,iCurrentType);
	}
	
	/**
	 * Sets both control sets together. LOADING disables play and seek and shows spinners. PLAY and
	 * PAUSE enable them, hide spinners and 404 texts, and differ only in the icon; PLAY also hides
	 * the shared spinner and, the first time, the small play button. STOP enables play but
	 * disables seeking. The account error texts are left as they are.
	 */
	private void changeUiState(int iSt) {
		switch (iSt) {
		case STATE_LOADING:
			m_PlayBtn.setEnabled(false);
			m_PlayBtnSmallView.setEnabled(false);
			mLoadingBar.setVisibility(View.VISIBLE);
			mSmallViewLoadingBar.setVisibility(View.VISIBLE);
			m_SeekBar.setEnabled(false);
			m_SeekBarSmallView.setEnabled(false);
			break;

		case STATE_PLAY:
			m_PlayBtn.setEnabled(true);
			m_PlayBtnSmallView.setEnabled(true);
			mLoadingBar.setVisibility(View.GONE);
			error404Text.setVisibility(View.GONE);
			error404TextSmall.setVisibility(View.GONE);
			mSmallViewLoadingBar.setVisibility(View.GONE);
			m_SeekBar.setEnabled(true);
			m_SeekBarSmallView.setEnabled(true);
			showBtnPlay(false);
			mShareLoadingBar.setVisibility(View.GONE);
			if(m_isFirstIntoSmallPlayer)
			{
				m_isFirstIntoSmallPlayer = false;
				m_PlayBtnSmallView.setVisibility(View.GONE);
			}
			break;
		case STATE_PAUSE:
			m_PlayBtn.setEnabled(true);
			m_PlayBtnSmallView.setEnabled(true);
			mLoadingBar.setVisibility(View.GONE);
			error404Text.setVisibility(View.GONE);
			error404TextSmall.setVisibility(View.GONE);
			mSmallViewLoadingBar.setVisibility(View.GONE);
			m_SeekBar.setEnabled(true);
			m_SeekBarSmallView.setEnabled(true);
			showBtnPlay(true);

			break;
		case STATE_STOP:
			m_PlayBtn.setEnabled(true);
			m_PlayBtnSmallView.setEnabled(true);
			showBtnPlay(true);
			mLoadingBar.setVisibility(View.GONE);
			error404Text.setVisibility(View.GONE);
			error404TextSmall.setVisibility(View.GONE);
			mSmallViewLoadingBar.setVisibility(View.GONE);
			m_SeekBar.setEnabled(false);
			m_SeekBarSmallView.setEnabled(false);
			break;
		}
	}

	/**
	 * Posts to mHandler, so it can be called from any thread; the change happens on the handler's
	 * thread.
	 */
	public void setSmallViewTouchEnable(boolean isEnable) {
		if (isEnable) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					m_SmallViewRelativeLayoutForTouch.setVisibility(View.VISIBLE);
				}
			});

		} else {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					m_SmallViewRelativeLayoutForTouch.setVisibility(View.GONE);
				}
			});

		}
	}

	/**
	 * Takes a View visibility constant and applies it to both the small overlay and its play
	 * button.
	 */
	public void setSmallViewRelativeLayout(int v) {
		m_SmallViewRelativeLayout.setVisibility(v);
		m_PlayBtnSmallView.setVisibility(v);
	}

	public int getSmallViewVisible() {
		return m_SmallViewRelativeLayout.getVisibility();
	}

	/**
	 * Posts three tasks to mHandler, which run in this order: setup, showing the small overlay,
	 * and a hide 5000 ms later. Setup takes one of two paths. On the first open it stops the
	 * player, fills the panels for the content type, opens strURL and sets the time texts.
	 * Otherwise it only shows the play icon and resumes. mStrTmpURL is set at once, so a player
	 * error can query this URL.
	 */
	public void PlayerOnResume(final String strURL, final String strTitle,final int iVideoCount, final int iCurrentType) {
		
		showAccountError(false);
		
		mStrTmpURL = strURL;

		// Reset on the caller's thread, before the posted setup runs.
		m_SeekBarSmallView.setProgress(0);
		
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				// Already opened: the play icon is shown and the player only resumes, while title,
				// panels and timer stay as they are.
				if (!m_firstOpenPlayer) {
					showBtnPlay(true);
					mPlayer.doWGPlayerResume();

				} else {		
					mPlayer.stop();
					
					m_playerTitle.setText(strTitle);

					// VOD builds the part list from iVideoCount and keeps seeking. Live fills the
					// channel list and the guide for mStrChannelCode, and hides the VOD button and
					// seek bar.
					if (iCurrentType == BROADCAST) {
						updateSelectAdapter(iVideoCount);
						m_SeekBar.setVisibility(View.VISIBLE);

					} else {
						updateChannelAdapter(iVideoCount);
						updateEpgAdapter(mStrChannelCode);
						m_menuBtnVod.setVisibility(View.GONE);
						m_SeekBar.setVisibility(View.GONE);
					}

					if (m_firstOpenPlayer) {
						m_firstOpenPlayer = false;
						mPlayer.open(strURL);
					}

					// m_iCurrentType is updated only in these branches, so modifyPlayerUI reads
					// the new type. For any other player type it keeps its old value.
					if (mPlayer != null && mPlayer.getNowPlayerType() == PLAYER_TYPE.PLAYER_TYPE_WGPLAYER) {

						mPlayer.doWGPlayerResume();
						mPlayer.resume();
						m_iCurrentType = iCurrentType;
						modifyPlayerUI();
					} else if (mPlayer != null && mPlayer.getNowPlayerType() == PLAYER_TYPE.PLAYER_TYPE_NATIVEMEDIAPLAYER) {
						m_iCurrentType = iCurrentType;
						modifyPlayerUI();
					}

					m_TextTimeCurrent.setText("00:00");
					m_TextTimeCurrentSmallView.setText("00:00");
					// For live, the timer is restarted from 0, but only when the app's package
					// name equals one fixed name.
					if (m_iCurrentType == LIVE) {
						m_TextTimeDuration.setText(" / Live");
						m_TextTimeDurationSmallView.setText(" / Live");
						m_backBtn.setVisibility(View.VISIBLE);
						m_iTime = 0;
						if(mContext.getPackageName().contentEquals("com.obtario.tvgo_sony_app"))
						{
							mHandler.post(mTimerRunnable);
						}
					} else {
						m_TextTimeDuration.setText(" / 00:00");
						m_TextTimeDurationSmallView.setText(" / 00:00");
						// With mbScaleView, VOD content hides the back button but keeps its space;
						// live shows it in every case.
						if (mbScaleView) {
							m_backBtn.setVisibility(View.INVISIBLE);
						} else {
							m_backBtn.setVisibility(View.VISIBLE);
						}
					}

					// This overrides what updateSelectAdapter chose for the VOD button, so the
					// setApiConfig flag wins.
					if (mBIsOpenVodButton) {
						m_menuBtnVod.setVisibility(View.VISIBLE);
					} else {
						m_menuBtnVod.setVisibility(View.GONE);
					}
				}

			}
		});
		
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				m_SmallViewRelativeLayout.setVisibility(View.VISIBLE);
				m_PlayBtnSmallView.setVisibility(View.VISIBLE);
			}
		});
		
		// After 5 s everything is hidden again. The small play button stays visible unless the
		// position is past 0 and before the end, that is, unless playback is under way.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				hideAllLayout(true);
				m_SmallViewRelativeLayout.setVisibility(View.GONE);
				
				if (mPlayer.getCurrentTime() < mPlayer.getDuration() && mPlayer.getCurrentTime() != 0) {
					m_PlayBtnSmallView.setVisibility(View.GONE);
				} else {
					m_PlayBtnSmallView.setVisibility(View.VISIBLE);
				}
			}
		}, 5000);
		
	}

	/**
	 * Reads the first iCount channel names. An index missing from the array is logged and skipped,
	 * so the list can end up shorter than iCount.
	 */
	private void updateChannelAdapter(int iCount) {

		mListStringLive.clear();
		for (int i = 0; i < iCount; i++) {

			try {
				mListStringLive.add(mJsonArrayChannelName.getString(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		mChannelAdapter.notifyDataSetChanged();
	}

	/**
	 * A channel code that is not a key throws before anything is added. The guide is then left
	 * empty, but the adapter is still notified.
	 */
	private void updateEpgAdapter(String channelCode) {

		mListStringEpg.clear();
		try {
			for (int i = 0; i < mJsonObjEpg.getJSONArray(channelCode).length(); i++) {
				mListStringEpg.add(mJsonObjEpg.getJSONArray(channelCode).getString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mEpgAdapter.notifyDataSetChanged();
	}

	/**
	 * Null when no player exists, unlike getState further down.
	 */
	public WGCODEPLAYER_STATE getPlayerState() {
		if (mPlayer != null) {
			return mPlayer.getState();
		}
		return null;
	}

	/**
	 * Called at the end of content. It stops the player, hides all panels and marks the stop, so
	 * the next press of a play button restarts from 0. Portal's stored resume position is reset so
	 * a later resume does not seek into finished content.
	 */
	public void endOfContent() {

		if (config.bOpenPlayerLog) {
			Log.i(config.strTAG, "EndofContent");
		}
		hideAllLayout(true);
		mBIsStop = true;
		mPlayer.stop();
		
		m_PlayBtnSmallView.setVisibility(View.VISIBLE);
		mIPauseTime = 0;
		((Portal) Portal.m_activity).resetResumeSeek();
		m_isFirstIntoSmallPlayer = true;
		
		if (mbScaleView) {			
			((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			m_Surfaceview.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Resets both first-open flags, so the next PlayerOnResume reopens the URL instead of
	 * resuming.
	 */
	public void doPlayerClose(){
		if(mPlayer != null)
		{		
			m_isFirstIntoSmallPlayer = true;
			m_firstOpenPlayer = true;
			mPlayer.stop();
			showNoNetError(false);
			showAccountError(false);
			changeUiState(STATE_STOP);
		}
		
	}
	
	public void doPlayerResetFirst(){
		m_isFirstIntoSmallPlayer = true;
	}
	
	public void doPlayerResetOpen(){
		m_firstOpenPlayer = true;
	}

	public void setMainLayoutVisible(boolean isShow) {
		if (isShow) {
			m_MainRelativeLayout.setVisibility(View.VISIBLE);
		} else {
			m_MainRelativeLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Sizes the live and guide side panels from the minimum widths of their button drawables and
	 * places them below the top bar. The context has to be a ContextWrapper so its base resources
	 * can be read.
	 */
	private void initMainLayout(Context context, View playerInfoView) {

		m_TopRelativeLayout = (RelativeLayout) playerInfoView.findViewById(R.id.player_layout_top);
		m_TopRelativeLayout.setVisibility(View.GONE);

		m_BotRelativeLayout = (RelativeLayout) playerInfoView.findViewById(R.id.player_layout_bot);
		m_BotRelativeLayout.setVisibility(View.GONE);

		LayoutParams layoutParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		m_MainRelativeLayout = new RelativeLayout(context);

		m_LiveRelativeLayout = (RelativeLayout) playerInfoView.findViewById(R.id.player_layout_right_live);
		ContextWrapper contextWrapper = (ContextWrapper) context;
		Resources resources = contextWrapper.getBaseContext().getResources();
		Drawable listButton = resources.getDrawable(R.drawable.btn_list_off);
		Drawable EPGButton = resources.getDrawable(R.drawable.btn_list_off_large);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) m_LiveRelativeLayout.getLayoutParams();
		lp.width = listButton.getMinimumWidth();
		lp.addRule(RelativeLayout.BELOW, m_TopRelativeLayout.getId());

		m_EPGRelativeLayout = (RelativeLayout) playerInfoView.findViewById(R.id.player_layout_right_epg);
		lp = (RelativeLayout.LayoutParams) m_EPGRelativeLayout.getLayoutParams();
		lp.width = EPGButton.getMinimumWidth();
		lp.addRule(RelativeLayout.BELOW, m_TopRelativeLayout.getId());

		m_LiveRelativeLayout.setVisibility(View.GONE);
		m_EPGRelativeLayout.setVisibility(View.GONE);

		// init error view
		accountErrorText = (TextView) playerInfoView.findViewById(R.id.accountErrorText);
		accountErrorText.setVisibility(View.GONE);

		accountErrorTextSmall = (TextView) playerInfoView.findViewById(R.id.accountErrorTextSmall);
		accountErrorTextSmall.setVisibility(View.GONE);

		error404Text = (TextView) playerInfoView.findViewById(R.id.error404Text);
		error404Text.setVisibility(View.GONE);
		error404Text.setText(R.string.error_404_msg);

		error404TextSmall = (TextView) playerInfoView.findViewById(R.id.error404TextSmall);
		error404TextSmall.setVisibility(View.GONE);
		error404TextSmall.setText(R.string.error_404_msg);

	}

	/**
	 * Shows one text of the pair. In portrait the small-view text stays and the full one is
	 * hidden; in landscape the reverse.
	 */
	private void showAccountError(boolean show) {
		if(show) {
			accountErrorText.setVisibility(View.VISIBLE);
			accountErrorTextSmall.setVisibility(View.VISIBLE);
			Configuration config = mContext.getResources().getConfiguration();
			if(config.orientation == Configuration.ORIENTATION_PORTRAIT){
				accountErrorText.setVisibility(View.GONE);
			} else if(config.orientation == Configuration.ORIENTATION_LANDSCAPE){
				accountErrorTextSmall.setVisibility(View.GONE);
			}
		} else {
			accountErrorText.setVisibility(View.GONE);
			accountErrorTextSmall.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Same orientation rule as showAccountError, for the network error pair.
	 */
	private void showNoNetError(boolean show) {
		if(show) {
			error404Text.setVisibility(View.VISIBLE);
			error404TextSmall.setVisibility(View.VISIBLE);
			Configuration config = mContext.getResources().getConfiguration();
			if(config.orientation == Configuration.ORIENTATION_PORTRAIT){
				error404Text.setVisibility(View.GONE);
			} else if(config.orientation == Configuration.ORIENTATION_LANDSCAPE){
				error404TextSmall.setVisibility(View.GONE);
			}
		} else {
			error404Text.setVisibility(View.GONE);
			error404TextSmall.setVisibility(View.GONE);
		}
	}

	/**
	 * For orientation changes. If either text of the pair was visible, the error is still active,
	 * so both are shown and the one that does not fit the new orientation is hidden again.
	 */
	public void resetAccountErrorText() {
		if(accountErrorText.getVisibility() == View.VISIBLE || accountErrorTextSmall.getVisibility() == View.VISIBLE) {
			accountErrorText.setVisibility(View.VISIBLE);
			accountErrorTextSmall.setVisibility(View.VISIBLE);
		} else {
			accountErrorText.setVisibility(View.GONE);
			accountErrorTextSmall.setVisibility(View.GONE);			
		}
		Configuration config = mContext.getResources().getConfiguration();
		if(config.orientation == Configuration.ORIENTATION_PORTRAIT){
			accountErrorText.setVisibility(View.GONE);
		} else if(config.orientation == Configuration.ORIENTATION_LANDSCAPE){
			accountErrorTextSmall.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Same re-pick after rotation, for the network error pair.
	 */
	public void resetNoNetErrorText() {
		if(error404Text.getVisibility() == View.VISIBLE || error404TextSmall.getVisibility() == View.VISIBLE) {
			error404Text.setVisibility(View.VISIBLE);
			error404TextSmall.setVisibility(View.VISIBLE);
		} else {
			error404Text.setVisibility(View.GONE);
			error404TextSmall.setVisibility(View.GONE);			
		}
		Configuration config = mContext.getResources().getConfiguration();
		if(config.orientation == Configuration.ORIENTATION_PORTRAIT){
			error404Text.setVisibility(View.GONE);
		} else if(config.orientation == Configuration.ORIENTATION_LANDSCAPE){
			error404TextSmall.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The touch layer is left visible here; setSmallViewTouchEnable turns it on or off later.
	 */
	private void initMainSmallLayout(View playerInfoView) {
		m_SmallViewRelativeLayout = (RelativeLayout) playerInfoView.findViewById(R.id.player_layout_small_main);
		m_SmallViewRelativeLayout.setVisibility(View.GONE);
		
		m_SmallViewRelativeLayoutForTouch = (RelativeLayout) playerInfoView.findViewById(R.id.player_layout_small_main_fortouch);
		
		// Small View		
		m_PlayBtnSmallView = (Button) playerInfoView.findViewById(R.id.ButtonPlaySmall);		
		m_PlayBtnSmallView.setVisibility(View.GONE);

		m_SeekBarSmallView = (SeekBar) playerInfoView.findViewById(R.id.SeekBarSmall);

		m_TextTimeCurrentSmallView = (TextView) playerInfoView.findViewById(R.id.TextViewTime_oneOverTwo_sv);
		m_TextTimeDurationSmallView = (TextView) playerInfoView.findViewById(R.id.TextViewTime_twoOverTwo_sv);

		m_FullBtnSmallView = (Button) playerInfoView.findViewById(R.id.ButtonFullOpenSV);
		m_FullBtnSmallView.setVisibility(View.GONE);
		
		mSmallViewLoadingBar = (ProgressBar)playerInfoView.findViewById(R.id.progressSmall);
		mSmallViewLoadingBar.setVisibility(View.GONE);
	}

	/**
	 * Order matters. The side panels need the layouts found in initMainLayout, and the centre
	 * spinner is added to m_MainRelativeLayout, which that method created.
	 */
	private void initPlayerUI(final Context context, View playerInfoView) {
		initPlayerUIInRight(context);
		initPlayerUIInTop(playerInfoView);
		initPlayerUIInBot(playerInfoView);

		initPlayerUIInCenter(context);
		initProgramUI(context, playerInfoView);
	}

	/**
	 * Takes a View visibility constant for the debug text that onTime fills.
	 */
	public void showPlayerInfo(int v) {
		m_playerInfo.setVisibility(v);
	}

	private void initPlayerUIInTop(View playerInfoView) {
		m_backBtn = (Button) playerInfoView.findViewById(R.id.ButtonBack);

		m_playerTitle = (TextView) playerInfoView.findViewById(R.id.TextViewTitle);
		m_playerInfo = (TextView) playerInfoView.findViewById(R.id.TextViewPlayerInfo);
		m_playerInfo.setVisibility(View.GONE);

		m_likeBtn = (Button) playerInfoView.findViewById(R.id.ButtonLike);

		m_favoriteBtn = (Button) playerInfoView.findViewById(R.id.ButtonFavor);
	}

	/**
	 * m_iNowProgress starts at -1 until the user drags a seek bar. The play button's left margin
	 * scales with screen height: 1280 px × 0.08802817 ≈ 112 px.
	 */
	private void initPlayerUIInBot(View playerInfoView) {

		m_PlayBtn = (Button) playerInfoView.findViewById(R.id.ButtonPlay);

		m_SeekBar = (SeekBar) playerInfoView.findViewById(R.id.SeekBar);

		m_TextTimeCurrent = (TextView) playerInfoView.findViewById(R.id.TextViewTime_oneOverTwo);
		m_TextTimeDuration = (TextView) playerInfoView.findViewById(R.id.TextViewTime_twoOverTwo);
		m_menuBtnLive = (Button) playerInfoView.findViewById(R.id.ButtonMenuLive);
		m_menuBtnEPG = (Button) playerInfoView.findViewById(R.id.ButtonMenuEPG);
		m_menuBtnVod = (Button) playerInfoView.findViewById(R.id.ButtonMenuVod);

		m_iNowProgress = -1;

		m_FullBtn = (Button) playerInfoView.findViewById(R.id.ButtonFullOpen);

		float Ratio = 0.08802817F;
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) m_PlayBtn.getLayoutParams();
		lp.leftMargin = (int) (dm.heightPixels * Ratio);
	}

	/**
	 * mStrService has to be a decimal integer string, or Integer.valueOf throws. Services 0 and 1
	 * each name one channel code and use a different 404 text. For non-members watching that
	 * channel, the live menu is hidden. Any other service value keeps a placeholder code that
	 * matches no real channel.
	 */
	private void modifyPlayerUI() {

		if (m_iCurrentType == LIVE) {

			String chCode = "NoCameraBoyChannelCode";
			switch (Integer.valueOf(mStrService)) {
			case 0:
				chCode = "ch000015";
				error404Text.setText(R.string.error_404_cameraboy_msg);
				error404TextSmall.setText(R.string.error_404_cameraboy_msg);
				break;
			case 1:
				chCode = "ch000016";
				error404Text.setText(R.string.error_404_cameraboy_msg);
				error404TextSmall.setText(R.string.error_404_cameraboy_msg);
				break;
			case 2:
				chCode = "NoCameraBoyChannelCode";
				error404Text.setText(R.string.error_404_msg);
				error404TextSmall.setText(R.string.error_404_msg);
				break;
			default:
				break;
			}

			if (!mBIsMember && mStrChannelCode.equals(chCode)) {
				m_menuBtnLive.setVisibility(View.GONE);
			} else {
				m_menuBtnLive.setVisibility(View.VISIBLE);
			}
			m_menuBtnEPG.setVisibility(View.VISIBLE);

			m_favoriteBtn.setVisibility(View.GONE);
			m_likeBtn.setVisibility(View.GONE);

		} else if (m_iCurrentType == BROADCAST) {
			m_menuBtnLive.setVisibility(View.GONE);
			m_menuBtnEPG.setVisibility(View.GONE);
			if (!mBIsMember) {
				m_favoriteBtn.setVisibility(View.GONE);
			} else {
				m_favoriteBtn.setVisibility(View.VISIBLE);
			}
			m_likeBtn.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The channel list switches streams: a tap requests the live URL for that position and reloads
	 * the guide for the new channel. Touches on either list reset the auto-hide counter.
	 */
	private void initPlayerUIInRight(final Context context) {

		ListView ChannelListView = new ListView(context);
		ChannelListView.setCacheColorHint(0);
		mChannelAdapter = new ChannelAdapter(context, mListStringLive, 0);
		ChannelListView.setAdapter(mChannelAdapter);
		m_LiveRelativeLayout.addView(ChannelListView);
		ChannelListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Do the Request:
				doGetLiveUrl(position);
				try {
					updateEpgAdapter(mJsonArrayChannelCode.getString(position));
					mStrChannelCode = mJsonArrayChannelCode.getString(position);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		// Returning false lets the list handle the touch, so scrolling and taps still work.
		ChannelListView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				m_iLayoutTouchTime = 0;
				return false;
			}
		});

		ListView EpgListView = new ListView(context);
		EpgListView.setCacheColorHint(0);
		mEpgAdapter = new ChannelAdapter(context, mListStringEpg, 1);
		EpgListView.setAdapter(mEpgAdapter);
		m_EPGRelativeLayout.addView(EpgListView);
		EpgListView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				m_iLayoutTouchTime = 0;
				return false;
			}
		});
	}

	private void initPlayerUIInCenter(Context context) {
		mLoadingBar = new ProgressBar(context);
		mLoadingBar.setIndeterminate(true);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT, LayoutParams.MATCH_PARENT);
		m_MainRelativeLayout.addView(mLoadingBar, lp);
		mLoadingBar.setVisibility(View.GONE);
	}

	/**
	 * The part list panel is 4.5 times as wide as the VOD button drawable is tall: for an 80 px
	 * drawable that is 360 px.
	 */
	private void initProgramUI(final Context context, View playerInfoView) {

		ListView PrograListView = new ListView(context);
		PrograListView.setCacheColorHint(0);
		mSelectAdapter = new SelectAdapter(context, mListIntegerVod);
		PrograListView.setAdapter(mSelectAdapter);
		m_BroadcastRelativeLayout = (RelativeLayout) playerInfoView.findViewById(R.id.player_layout_right_broadcast);
		m_BroadcastRelativeLayout.setVisibility(View.GONE);
		ImageView vodButtonView = new ImageView(mContext);
		vodButtonView.setImageResource(R.drawable.button_vod);
		PrograListView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				m_iLayoutTouchTime = 0;
				return false;
			}
		});
		ContextWrapper contextWrapper = (ContextWrapper) context;
		Resources resources = contextWrapper.getBaseContext().getResources();
		Drawable vodButton = resources.getDrawable(R.drawable.button_vod);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) m_BroadcastRelativeLayout.getLayoutParams();
		lp.width = (int) (vodButton.getIntrinsicHeight() * 4.5);
		m_BroadcastRelativeLayout.addView(PrograListView);
	}

	/**
	 * Builds one row per three items plus one. For 7 items that is 7/3+1 = 3 rows, numbered 1,2,3.
	 * For 0 items it still builds one row, but the VOD button is hidden; PlayerOnResume later
	 * overrides that button.
	 */
	private void updateSelectAdapter(int iCount) {
		Log.i("Robin", "updateSelectAdapter count" + iCount);
		if (iCount == 0) {
			m_menuBtnVod.setVisibility(View.GONE);
		} else {
			m_menuBtnVod.setVisibility(View.VISIBLE);
		}

		mListIntegerVod.clear();
		for (int i = 1; i <= iCount / 3 + 1; i++) {
			mListIntegerVod.add(Integer.valueOf(i));
		}
		mSelectAdapter.setTotalNum(iCount);
		mSelectAdapter.notifyDataSetChanged();
	}

	/**
	 * Sets both seek bars to the new maximum, with progress reset to 0 when the position passes
	 * the total. VOD shows the total and moves both time texts down 15 dp (30 px at density 2);
	 * live shows the live suffix with no offset.
	 */
	private void setTimeText(int iSec, int iTotal) {
		m_SeekBar.setMax(iTotal);
		m_SeekBarSmallView.setMax(iTotal);

		if (iSec > iTotal) {
			m_SeekBar.setProgress(0);
			m_SeekBarSmallView.setProgress(0);
		} else {
			m_SeekBar.setProgress(iSec);
			m_SeekBarSmallView.setProgress(iSec);
		}

		m_TextTimeCurrent.setText(getTimeString(iSec));

		m_TextTimeCurrentSmallView.setText(getTimeString(iSec));

		if (m_iCurrentType == LIVE) {
			m_TextTimeDuration.setText(" / Live");
			m_TextTimeDurationSmallView.setText(" / Live");
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) m_TextTimeCurrent.getLayoutParams();
			lp.topMargin = 0;

			lp = (RelativeLayout.LayoutParams) m_TextTimeDuration.getLayoutParams();
			lp.topMargin = 0;

		} else {
			m_TextTimeDuration.setText(" / " + getTimeString(iTotal));
			m_TextTimeDurationSmallView.setText(" / " + getTimeString(iTotal));

			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) m_TextTimeCurrent.getLayoutParams();
			lp.topMargin = (int) (15 * mContext.getResources().getDisplayMetrics().density);

			lp = (RelativeLayout.LayoutParams) m_TextTimeDuration.getLayoutParams();
			lp.topMargin = (int) (15 * mContext.getResources().getDisplayMetrics().density);
		}
	}

	/**
	 * true shows the play icon, used while paused or stopped. false shows the pause icon, used
	 * while playing.
	 */
	private void showBtnPlay(boolean ishowPlay) {
		if (ishowPlay) {
			m_PlayBtn.setBackgroundResource(R.drawable.button_play);
			m_PlayBtnSmallView.setBackgroundResource(R.drawable.button_play_big);
		} else {
			m_PlayBtn.setBackgroundResource(R.drawable.button_pause);

			m_PlayBtnSmallView.setBackgroundResource(R.drawable.button_pause_big);
		}
	}

	/**
	 * Stores the flag and swaps the full-screen icon: open while not full screen, exit while full
	 * screen.
	 */
	public void showBtnFull(boolean ishowOpen) {
		m_bIsFullScreen = ishowOpen;
		if (ishowOpen) {
			m_FullBtn.setBackgroundResource(R.drawable.button_fullscreen_open);
		} else {
			m_FullBtn.setBackgroundResource(R.drawable.button_fullscreen_exit);
		}
	}

	public void setFullBtnOnClickListener(OnClickListener l) {
		m_FullBtn.setOnClickListener(l);
	}

	public void setBackBtnOnClickListener(OnClickListener l) {
		m_backBtn.setOnClickListener(l);
	}

	public void setLikeBtnOnClickListener(OnClickListener l) {
		m_likeBtn.setOnClickListener(l);
	}

	/**
	 * The two pause methods call different player methods: doWGPlayerPause here and a plain pause
	 * in doPlayerPauseByStay.
	 */
	public void doPlayerPause() {
		mPlayer.doWGPlayerPause();
	}

	public void doPlayerPauseByStay() {
		mPlayer.pause();
	}

	/**
	 * Shows the play icon before resuming; the next onTime switches it to pause.
	 */
	public void doPlayerResumeByStay() {
		showBtnPlay(true);
		mPlayer.resume();
	}
	
	public void doPlayerPlay() {
		mPlayer.start();
	}

	public void doPlayerPlayThenPause() {
		if (mIPauseTime != 0) {
			m_Surfaceview.setVisibility(View.VISIBLE);
			mPlayer.start(mIPauseTime);
		}
	}

	
	// UI Layout Controller
	private int m_iNowProgress;

	/**
	 * Wires every control. This has to run after initPlayerUI, because the buttons and seek bars
	 * are found there.
	 */
	private void setPlayerUIListener(final Context context) {
		// Do Layout:

		m_MainRelativeLayout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// While the bars are up, a touch outside the bottom bar hides everything. While
				// they are down, a touch shows them and restarts the eight-second counter;
				// removeCallbacks comes before post so two counting chains never run at once.
				if (m_TopRelativeLayout.isShown()) {
					Rect rc = new Rect();
					m_BotRelativeLayout.getHitRect(rc);

					if (!rc.contains((int) event.getX(), (int) event.getY())) {
						hideAllLayout(true);

					}

				} else {
					hideAllLayout(false);
					m_iLayoutTouchTime = 0;
					mHandler.removeCallbacks(m_runnableCount);
					mHandler.post(m_runnableCount);
				}
				return false;
			}
		});
		
		// A touch on the small view shows its overlay and play button for five seconds, restarting
		// any countdown already running.
		m_SmallViewRelativeLayoutForTouch.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				m_SmallViewRelativeLayout.setVisibility(View.VISIBLE);
				m_PlayBtnSmallView.setVisibility(View.VISIBLE);

				m_iLayoutTouchTimeSmall = 0;
				mHandler.removeCallbacks(m_runnableCountSmall);
				mHandler.post(m_runnableCountSmall);
				return false;
			}
		});

		// Toggles the channel panel and first hides the guide, so only one side panel is open at a
		// time.
		m_menuBtnLive.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				m_EPGRelativeLayout.setVisibility(View.GONE);
				if (m_LiveRelativeLayout.getVisibility() == View.GONE) {
					m_LiveRelativeLayout.setVisibility(View.VISIBLE);
				} else {
					m_LiveRelativeLayout.setVisibility(View.GONE);
				}
			}

		});

		// Opening the guide with more than one entry marks the programme airing now, found by
		// getLiveIdx from the channel's start and end times.
		m_menuBtnEPG.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				m_LiveRelativeLayout.setVisibility(View.GONE);
				if (m_EPGRelativeLayout.getVisibility() == View.GONE) {
					m_EPGRelativeLayout.setVisibility(View.VISIBLE);

					// setCurrendLiveIdx
					if (mListStringEpg.size() > 1) {
						mEpgAdapter.setCurrendLiveIdx(getLiveIdx(mStrChannelCode));
					}

				} else {
					m_EPGRelativeLayout.setVisibility(View.GONE);

				}
			}

		});

		m_menuBtnVod.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (m_BroadcastRelativeLayout.getVisibility() == View.VISIBLE) {
					m_BroadcastRelativeLayout.setVisibility(View.GONE);
				} else {
					m_BroadcastRelativeLayout.setVisibility(View.VISIBLE);
				}
			}
		});

		// Shows loading first. If the player reports PLAY after content ended, it restores the
		// surface size and restarts from 0; otherwise it pauses. PAUSE resumes. In any other state
		// the loading look stays until a player callback changes it.
		m_PlayBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				changeUiState(STATE_LOADING);
					
				
				if (mPlayer.getState() == WGCODEPLAYER_STATE.STATE_PLAY) {
					
					if(mBIsStop)
					{
						m_Surfaceview.setVisibility(View.VISIBLE);
						resetViewForReplay();

						m_PlayBtnSmallView.setVisibility(View.GONE);
						mPlayer.start(0);
						mPlayer.doWGPlayerResume();
						mBIsStop = false;
					}
					else {
						mPlayer.pause();
					}					
				} else if (mPlayer.getState() == WGCODEPLAYER_STATE.STATE_PAUSE) {
					m_PlayBtnSmallView.setVisibility(View.GONE);
					mPlayer.resume();
					mPlayer.doWGPlayerResume();
					
				}

			}
		});

		// Like the main button, with two differences. It also restarts the first time into the
		// small player, and then seeks to 0 when the URL is already open. In STOP it resets the
		// flags and has Portal replay.
		m_PlayBtnSmallView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				changeUiState(STATE_LOADING);

				if (mPlayer.getState() == WGCODEPLAYER_STATE.STATE_PLAY) {
					if (mBIsStop || m_isFirstIntoSmallPlayer) {
						m_Surfaceview.setVisibility(View.VISIBLE);

						resetViewForReplay();

						m_PlayBtnSmallView.setVisibility(View.GONE);
						if(m_firstOpenPlayer)
						{
							mPlayer.start(0);
							mPlayer.doWGPlayerResume();
						}
						else {
							mPlayer.seek(0);
						}
						showAccountError(false);
						mBIsStop = false;
					}
					else{
						mPlayer.pause();
					}

				} else if (mPlayer.getState() == WGCODEPLAYER_STATE.STATE_PAUSE) {
					m_PlayBtnSmallView.setVisibility(View.GONE);
					mPlayer.resume();
					mPlayer.doWGPlayerResume();
					showAccountError(false);

				} else if (mPlayer.getState() == WGCODEPLAYER_STATE.STATE_STOP) {
					setFirstVar();
					Portal.doPlayerReplay();
				}

			}
		});

		m_favoriteBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				doAddFavor();
			}
		});

		// Only user drags update m_iNowProgress, so the progress set by setTimeText cannot
		// overwrite the target. On release the seek is clamped 15 s before the end: with a 600 s
		// duration, 595 becomes 585. A paused player is resumed first.
		m_SeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

				if (mPlayer.getState() == WGCODEPLAYER_STATE.STATE_PLAY || mPlayer.getState() == WGCODEPLAYER_STATE.STATE_PAUSE) {
					if (mPlayer.getState() == WGCODEPLAYER_STATE.STATE_PAUSE) {
						mPlayer.resume();
					}
					if (m_iNowProgress >= (mPlayer.getDuration() - 15)) {

						mPlayer.seek(mPlayer.getDuration() - 15);
					} else {

						mPlayer.seek(m_iNowProgress);
					}
					changeUiState(STATE_LOADING);
				}

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser) {
					m_iNowProgress = progress;
				}
			}
		});

		// Same handling as the main seek bar. Both bars share m_iNowProgress, so a drag on either
		// one sets the target.
		m_SeekBarSmallView.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {


				if (mPlayer.getState() == WGCODEPLAYER_STATE.STATE_PLAY || mPlayer.getState() == WGCODEPLAYER_STATE.STATE_PAUSE) {
					if (mPlayer.getState() == WGCODEPLAYER_STATE.STATE_PAUSE) {
						mPlayer.resume();
					}
					if (m_iNowProgress >= (mPlayer.getDuration() - 15)) {
						mPlayer.seek(mPlayer.getDuration() - 15);
					} else {

						mPlayer.seek(m_iNowProgress);
					}
					changeUiState(STATE_LOADING);
				}

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser) {
					m_iNowProgress = progress;
				}
			}
		});

	}
	
	/**
	 * Prepares a full replay: the next PlayerOnResume reopens, and the small play button is not
	 * treated as a first entry.
	 */
	public void setFirstVar(){
		
		m_firstOpenPlayer = true;
		m_isFirstIntoSmallPlayer = false;
		mBIsStop = false;
	}

	/**
	 * Used only with mbScaleView. Width is the small width plus 1, or the small height if that is
	 * larger; height is the full width × 0.3169…, for example 1280 → 405. Both the view and its
	 * surface buffer get that size.
	 */
	private void resetViewForReplay() {
		if (mbScaleView) {
			if (mPlayerSmallWidth > mPlayerSmallHeight) {
				m_Surfaceview.getLayoutParams().width = mPlayerSmallWidth + 1;
				m_Surfaceview.getLayoutParams().height = (int) (mPlayerBigFullWidth * 0.31690140845070425);

				m_Surfaceview.getHolder().setFixedSize(mPlayerSmallWidth + 1, (int) (mPlayerBigFullWidth * 0.31690140845070425));
			} else {
				m_Surfaceview.getLayoutParams().width = mPlayerSmallHeight;
				m_Surfaceview.getLayoutParams().height = (int) (mPlayerBigFullWidth * 0.31690140845070425);

				m_Surfaceview.getHolder().setFixedSize(mPlayerSmallHeight, (int) (mPlayerBigFullWidth * 0.31690140845070425));
			}
		}

		m_Surfaceview.requestLayout();
		m_Surfaceview.invalidate();
	}

	/**
	 * Stops and closes the player, drops any pending seek, hides the overlays and errors, and
	 * locks the screen to portrait.
	 */
	public void clearPlayer() {
		
		mISeekTime = -1;
		
		mShareLoadingBar.setVisibility(View.GONE);
		showAccountError(false);
		if (config.bOpenPlayerLog) {
			Log.i(config.strTAG, "clear player");
		}

		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.close();
			hideAllLayout(true);
			((Activity)mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

	}

	public void setFullButtonCallbackSV(OnClickListener l) {
		m_FullBtnSmallView.setOnClickListener(l);
	}

	/**
	 * true hides all five panels. false shows only the bars, keeps the live and part panels hidden
	 * for either content type, and leaves the guide panel as it was.
	 */
	public void hideAllLayout(boolean bIsHide) {

		if (bIsHide) {
			m_TopRelativeLayout.setVisibility(View.GONE);
			m_BotRelativeLayout.setVisibility(View.GONE);
			m_LiveRelativeLayout.setVisibility(View.GONE);
			m_EPGRelativeLayout.setVisibility(View.GONE);
			m_BroadcastRelativeLayout.setVisibility(View.GONE);

		} else {
			m_TopRelativeLayout.setVisibility(View.VISIBLE);
			m_BotRelativeLayout.setVisibility(View.VISIBLE);
			if (m_iCurrentType == LIVE) {
				m_LiveRelativeLayout.setVisibility(View.GONE);
				m_BroadcastRelativeLayout.setVisibility(View.GONE);
			} else if (m_iCurrentType == BROADCAST) {
				m_LiveRelativeLayout.setVisibility(View.GONE);
				m_BroadcastRelativeLayout.setVisibility(View.GONE);
			}

		}
	}

	public void openShareLoadingBar() {
		mHandler.post(new Runnable() {
			public void run() {
				mShareLoadingBar.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Formats seconds as H:MM:SS with an unpadded hour: 3725 gives h=1, m=125/60=2, s=125%60=5, so
	 * "1:02:05".
	 */
	private String getTimeString(int Sec) {

		StringBuffer sb = new StringBuffer();

		if (Sec == 0) {
			return "0:00:00";
		}

		int h;
		int m;
		int s;

		h = Sec / 3600;
		m = (Sec % 3600) / 60;
		s = (Sec % 3600) % 60;

		sb.append(String.format("%01d", h)).append(":").append(String.format("%02d", m)).append(":").append(String.format("%02d", s));
		return sb.toString();
	}

	/**
	 * Runs only for members watching VOD with a known position. The request runs on its own thread
	 * because updateTime blocks on HTTP.
	 */
	private void doUpdateTime() {
		if (!bIsLive && mBIsMember && iNowTime != -1) {
			Log.i("Robin", "UpdateTime");
			Thread t = new Thread(new Runnable() {

				@Override
				public void run() {
					updateTime();
				}
			});
			t.start();
		}

	}

	/**
	 * Asks the API host about mStrTmpURL. A "rejected" answer pauses playback and shows the
	 * account error. Any other answer, or a failed request, shows the network error.
	 */
	public void sentRejectedAPI() {
		APIRunner mRejectAPI = new APIRunner(mContext.getString(R.string.THE_API_HOST), mStrTmpURL, new APIRequestListener() {

			@Override
			public void onComplete(String strErrorCode) {
				if(strErrorCode.equals("rejected")){
					changeUiState(STATE_PAUSE);
					mPlayer.pause();
					showAccountError(true);	
					showNoNetError(false);
				}
				else{
					showNoNetError(true);
					showAccountError(false);
				}	
			}

			@Override
			public void onError(int errorCode, String errorMessage) {
				showNoNetError(true);
				showAccountError(false);
			}
		});
		mRejectAPI.startRunner();
	}

	/**
	 * Blocking GET, called only on doUpdateTime's thread, that records the current position. A
	 * status other than 00000 is logged; EA001 refreshes the access token, and 00001 or EA002
	 * refresh the auth token. The record is not retried; the next one uses the refreshed token.
	 */
	private void updateTime() {
		HttpParams mhttpParams = new BasicHttpParams();

		// connection time out
		HttpConnectionParams.setConnectionTimeout(mhttpParams, 10000);

		// data read time out
		HttpConnectionParams.setSoTimeout(mhttpParams, 10000);

		HttpClient client = new DefaultHttpClient(mhttpParams);
		HttpResponse response;
		HttpGet mhttpGet = new HttpGet();

		try {
			String strUrl = mContext.getString(R.string.THE_API_HOST);

			strUrl = strUrl + "user/addPlayRecord?";

			// List of parameters:
			List<NameValuePair> params = new LinkedList<NameValuePair>();

			params.add(new BasicNameValuePair("access_token", mStrAccessToken));
			params.add(new BasicNameValuePair("auth_token", mStrAuthToken));
			params.add(new BasicNameValuePair("videocode", mStrFileCode));
			params.add(new BasicNameValuePair("duration", getTimeString(iNowTime)));

			String paramString = URLEncodedUtils.format(params, "utf-8");
			strUrl += paramString;

			mhttpGet.setHeader("User-Agent", deviceUserAgent());
			mhttpGet.setURI(new URI(strUrl));
			response = client.execute(mhttpGet);

			String resultQuery = EntityUtils.toString(response.getEntity(), "utf-8");

			JSONObject jsonStatus = new JSONObject(resultQuery);

			jsonStatus = jsonStatus.getJSONObject("status");

			if (!jsonStatus.getString("code").equals("00000")) {

				Log.i("Robin", "error" + jsonStatus.getString("code"));
				if (jsonStatus.getString("code").equals("EA001")) {
					doGetAccessToken();
				}

				else if (jsonStatus.getString("code").equals("00001")) {
					doGetAuthToken();
				}

				else if (jsonStatus.getString("code").equals("EA002")) {
					doGetAuthToken();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the system agent, or a built one when that is empty, and adds a density tag with a T
	 * suffix for tablets. It calls deviceTablet, which does its own HTTP fetch, so it has to run
	 * off the UI thread, as every caller shown here does.
	 */
	private String deviceUserAgent() {
		String userAgent = System.getProperty("http.agent");
		if (userAgent == null || userAgent.trim().length() == 0) {
			userAgent = "(Android " + android.os.Build.VERSION.RELEASE + "; " + java.util.Locale.getDefault().toString() + "; " + android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL + " Build/"
					+ android.os.Build.DISPLAY + ")";
		}

		int densityDpi = mContext.getResources().getDisplayMetrics().densityDpi;
		switch (densityDpi) {
		case DisplayMetrics.DENSITY_LOW: {
			if (deviceTablet()) {
				userAgent += " DefaultDevice/AndroidldpiT";
			} else {
				userAgent += " DefaultDevice/Androidldpi";
			}
		}
			break;
		case DisplayMetrics.DENSITY_MEDIUM: {
			if (deviceTablet()) {
				userAgent += " DefaultDevice/AndroidmdpiT";
			} else {
				userAgent += " DefaultDevice/Androidmdpi";
			}
		}
			break;
		case DisplayMetrics.DENSITY_HIGH: {
			if (deviceTablet()) {
				userAgent += " DefaultDevice/AndroidhdpiT";
			} else {
				userAgent += " DefaultDevice/Androidhdpi";
			}
		}

			break;
		case DisplayMetrics.DENSITY_XHIGH: {
			if (deviceTablet()) {
				userAgent += " DefaultDevice/AndroidxhdpiT";
			} else {
				userAgent += " DefaultDevice/Androidxhdpi";
			}
		}
			break;
		default: {
			if (deviceTablet()) {
				userAgent += " DefaultDevice/AndroidunknownT";
			} else {
				userAgent += " DefaultDevice/Androidunknown";
			}
		}
		}

		return userAgent;
	}

	/**
	 * Starts from the screen diagonal: 720×1280 px at 320 dpi gives sqrt(2.25² + 4²) ≈ 4.59 in,
	 * which is not above 6.0, so a phone. A remote model list, or its cached copy when the fetch
	 * fails, can override that for this device model.
	 */
	public boolean deviceTablet() {
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
		double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
		double dpiInch = Math.sqrt(x + y);
		boolean isTablet;
		if (dpiInch > 6.0) {
			isTablet = true;
		} else {
			isTablet = false;
		}

		String myModel = android.os.Build.MODEL;

		// true when the remote settings could not be fetched and the cached file is used
		boolean fetchFailed = false;

		HttpParams mhttpParams = new BasicHttpParams();

		// connection time out
		HttpConnectionParams.setConnectionTimeout(mhttpParams, 10000);

		// data read time out
		HttpConnectionParams.setSoTimeout(mhttpParams, 10000);

		HttpClient client = new DefaultHttpClient(mhttpParams);
		HttpResponse response;
		HttpGet mhttpGet = new HttpGet();
		// If neither the fetch nor the cache gives text, the JSON parse below throws, the
		// exception is caught, and the diagonal result stands.
		String result = "";
		String strUrl = "";

		try {
			strUrl = mContext.getString(R.string.video_setting_file_url);
			mhttpGet.setURI(new URI(strUrl));
			response = client.execute(mhttpGet);

			if (response.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils.toString(response.getEntity(), "utf-8");
			} else {
				fetchFailed = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
			fetchFailed = true;
		}

		if (fetchFailed) {
			File cacheFile = new File(mContext.getApplicationInfo().dataDir + "/files/" + mContext.getString(R.string.video_setting_file));
			if (cacheFile.exists()) {
				result = loadText(cacheFile);
			}
		} else {
			// A good fetch refreshes the cache file. A non-200 reply or an exception falls back to
			// it.
			try {
				FileWriter fw = new FileWriter(mContext.getApplicationInfo().dataDir + "/files/" + mContext.getString(R.string.video_setting_file));
				fw.write(result);
				fw.flush();
				fw.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		JSONArray ModelList;

		try {
			JSONObject settings = new JSONObject(result);
			ModelList = settings.getJSONArray("App");
			if (ModelList != null && ModelList.length() != 0) {
				for (int j = 0; j < ModelList.length(); j++) {
					try {
						String Model = ModelList.getJSONObject(j).optString("model");
						String Layout = ModelList.getJSONObject(j).optString("layout");

						// The first entry for this model decides. Any layout value other than
						// "phone" counts as a tablet.
						if (myModel.equals(Model)) {
							isTablet = !Layout.equals("phone");
							break;
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return isTablet;
	}

	/**
	 * Reads one byte at a time and turns each byte into one char, so text beyond single-byte
	 * characters does not survive as written.
	 */
	private String loadText(File file) {
		FileInputStream fis = null;
		String text = "";
		char getChar;
		try {

			fis = new FileInputStream(file);

			while (fis.available() > 0) {
				getChar = (char) fis.read();
				text += String.valueOf(getChar);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fis != null)
				try {
					fis.close();
				} catch (IOException ex) {
				}
		}
		return text;
	}

	// Get Method

	public void doGetAuthToken() {
		// Fetches an auth token on a new thread and returns at once. When the reply contains
		// "auth_token=", everything after its first 11 characters, the length of that prefix,
		// becomes mStrAuthToken. Other replies leave the token unchanged. Requests already under
		// way keep the old token.
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				HttpParams mhttpParams = new BasicHttpParams();

				// connection time out
				HttpConnectionParams.setConnectionTimeout(mhttpParams, 10000);

				// data read time out
				HttpConnectionParams.setSoTimeout(mhttpParams, 10000);

				HttpClient client = new DefaultHttpClient(mhttpParams);
				HttpResponse response;
				HttpGet mhttpGet = new HttpGet();

				try {
					String strUrl = mContext.getString(R.string.THE_API_HOST);

					strUrl = strUrl + "application/getauthtoken?";

					// List of parameters:
					List<NameValuePair> params = new LinkedList<NameValuePair>();

					params.add(new BasicNameValuePair("grant_type", mContext.getString(R.string.TASK_GRANT_TYPE)));
					params.add(new BasicNameValuePair("client_id", mContext.getString(R.string.TASK_CLIENT_ID)));
					params.add(new BasicNameValuePair("client_secret", mContext.getString(R.string.TASK_CLIENT_SECRET)));
					params.add(new BasicNameValuePair("access_token", mStrAccessToken));
					params.add(new BasicNameValuePair("usercode", mStrCuid));

					String paramString = URLEncodedUtils.format(params, "utf-8");
					strUrl += paramString;

					mhttpGet.setHeader("User-Agent", deviceUserAgent());
					mhttpGet.setURI(new URI(strUrl));
					response = client.execute(mhttpGet);

					String resultQuery = EntityUtils.toString(response.getEntity(), "utf-8");

					if (resultQuery.contains("auth_token=")) {
						mStrAuthToken = resultQuery.substring(11);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		t.start();
	}

	/**
	 * Same pattern for the access token, using only the app credentials. The first 13 characters,
	 * the length of "access_token=", are dropped.
	 */
	public void doGetAccessToken() {
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				HttpParams mhttpParams = new BasicHttpParams();

				// connection time out
				HttpConnectionParams.setConnectionTimeout(mhttpParams, 10000);

				// data read time out
				HttpConnectionParams.setSoTimeout(mhttpParams, 10000);

				HttpClient client = new DefaultHttpClient(mhttpParams);
				HttpResponse response;
				HttpGet mhttpGet = new HttpGet();

				try {
					String strUrl = mContext.getString(R.string.THE_API_HOST);

					strUrl = strUrl + "application/getaccesstoken?";

					// List of parameters:
					List<NameValuePair> params = new LinkedList<NameValuePair>();

					params.add(new BasicNameValuePair("grant_type", mContext.getString(R.string.TASK_GRANT_TYPE)));
					params.add(new BasicNameValuePair("client_id", mContext.getString(R.string.TASK_CLIENT_ID)));
					params.add(new BasicNameValuePair("client_secret", mContext.getString(R.string.TASK_CLIENT_SECRET)));

					String paramString = URLEncodedUtils.format(params, "utf-8");
					strUrl += paramString;

					mhttpGet.setHeader("User-Agent", deviceUserAgent());
					mhttpGet.setURI(new URI(strUrl));
					response = client.execute(mhttpGet);

					String resultQuery = EntityUtils.toString(response.getEntity(), "utf-8");

					if (resultQuery.contains("access_token=")) {

						mStrAccessToken = resultQuery.substring(13);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		t.start();
	}

	/**
	 * Switches the live channel. The current stream stops and loading shows on the caller's
	 * thread, then the URL is queried on a worker thread. On success the decoded URL is opened.
	 * EA001 starts a token refresh, and no retry is made here. Any failure shows the network
	 * error.
	 */
	public void doGetLiveUrl(final int position) {
		
		showAccountError(false);
		
		// Stopping and showing loading happen on the caller's thread, before the request starts.
		mPlayer.stop();
		changeUiState(STATE_LOADING);
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				HttpParams mhttpParams = new BasicHttpParams();

				// connection time out
				HttpConnectionParams.setConnectionTimeout(mhttpParams, 10000);

				// data read time out
				HttpConnectionParams.setSoTimeout(mhttpParams, 10000);

				HttpClient client = new DefaultHttpClient(mhttpParams);
				HttpResponse response;
				HttpGet mhttpGet = new HttpGet();

				try {

					try {
						mStrChannelCode = mJsonArrayChannelCode.getString(position);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}

					String strUrl = mContext.getString(R.string.THE_API_HOST);

					strUrl += "streaming/queryurl?";

					// List of parameters:
					List<NameValuePair> params = new LinkedList<NameValuePair>();

					params.add(new BasicNameValuePair("access_token", mStrAccessToken));
					params.add(new BasicNameValuePair("devicecode", mStrDeviceCode));
					params.add(new BasicNameValuePair("protocol", mStrProtocol));
					// Live requests send an empty media type and file key; doGetVodUrl fills both.
					params.add(new BasicNameValuePair("mediatype", ""));
					params.add(new BasicNameValuePair("filekey", ""));
					params.add(new BasicNameValuePair("channelcode", mStrChannelCode));
					params.add(new BasicNameValuePair("urltype", mStrLinkType));
					params.add(new BasicNameValuePair("bitrate", mStrBitrate));
					params.add(new BasicNameValuePair("cuid", mStrCuid));
					params.add(new BasicNameValuePair("csid", mStrCsid));
					params.add(new BasicNameValuePair("regdevicecode", mStrRegDeviceCode));
					params.add(new BasicNameValuePair("regdevicename", mStrRegDeviceName));

					String paramString = URLEncodedUtils.format(params, "utf-8");
					strUrl += paramString;

					mhttpGet.setHeader("User-Agent", deviceUserAgent());
					mhttpGet.setURI(new URI(strUrl));
					response = client.execute(mhttpGet);

					String resultQuery = EntityUtils.toString(response.getEntity(), "utf-8");

					JSONObject mObj = new JSONObject(resultQuery);
					JSONObject mStatus = mObj.getJSONObject("status");
					if (!mStatus.getString("code").equals("00000")) {

						if (mStatus.getString("code").equals("EA001")) {
							doGetAccessToken();
						}
						showURLError(null);

					} else {
						JSONArray mJsonArrayResult = mObj.getJSONArray("results");
						JSONObject mJsonObject = mJsonArrayResult.getJSONObject(0);
						String strPlayerUrl = mJsonObject.getString("url");

						if (strPlayerUrl.length() <= 0) {
							mStrURLErrorMessage = "無播放連結";
						}

						// The returned url is decoded before opening. It is also kept in
						// mStrTmpURL so a later player error can query it.
						strPlayerUrl = URLDecoder.decode(strPlayerUrl);
						mStrTmpURL = strPlayerUrl;
						
						mPlayer.open(strPlayerUrl);	
						// Half a second later, on mHandler's thread, the title comes from the
						// channel name at the same position, and seeking stays off for live.
						mHandler.postDelayed(new Runnable() {

							@Override
							public void run() {

								try {
									m_playerTitle.setText(mJsonArrayChannelName.getString(position));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								mPlayer.doWGPlayerResume();
								m_SeekBar.setEnabled(false);
							}
						}, 500);
					}

				} catch (Exception e) {
					e.printStackTrace();
					showURLError(null);
				}
			}
		});
		t.start();
	}

	/**
	 * Switches the VOD item. mISeekTime is reset so the new item starts at 0. mStrFileCode is read
	 * from the list on the caller's thread before the request, so play records and favourites
	 * refer to the new item. Error codes other than EA001 store the server's msg in
	 * mStrURLErrorMessage; a thrown exception stores a fixed network hint. Either is shown; EA001
	 * shows the network error.
	 */
	public void doGetVodUrl(final int position) {
		
		// A VOD pick always starts from 0, even after doResumeThenSeek.
		mISeekTime = -1;
		
		mPlayer.stop();
		changeUiState(STATE_LOADING);

		try {
			mStrFileCode = mJsonArrayFileCode.getString(position);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				HttpParams mhttpParams = new BasicHttpParams();

				// connection time out
				HttpConnectionParams.setConnectionTimeout(mhttpParams, 10000);

				// data read time out
				HttpConnectionParams.setSoTimeout(mhttpParams, 10000);

				HttpClient client = new DefaultHttpClient(mhttpParams);
				HttpResponse response;
				HttpGet mhttpGet = new HttpGet();

				try {
					String strUrl = mContext.getString(R.string.THE_API_HOST);

					strUrl += "streaming/queryurl?";

					// List of parameters:
					List<NameValuePair> params = new LinkedList<NameValuePair>();

					params.add(new BasicNameValuePair("access_token", mStrAccessToken));
					params.add(new BasicNameValuePair("devicecode", mStrDeviceCode));
					params.add(new BasicNameValuePair("protocol", mStrProtocol));
					params.add(new BasicNameValuePair("mediatype", mStrFileType));
					// The file key is the code read from the list before the thread started.
					params.add(new BasicNameValuePair("filekey", mStrFileCode));
					params.add(new BasicNameValuePair("channelcode", mStrChannelCode));
					params.add(new BasicNameValuePair("urltype", mStrLinkType));
					params.add(new BasicNameValuePair("bitrate", mStrBitrate));
					params.add(new BasicNameValuePair("cuid", mStrCuid));
					params.add(new BasicNameValuePair("csid", mStrCsid));
					params.add(new BasicNameValuePair("regdevicecode", mStrRegDeviceCode));
					params.add(new BasicNameValuePair("regdevicename", mStrRegDeviceName));

					String paramString = URLEncodedUtils.format(params, "utf-8");
					strUrl += paramString;

					mhttpGet.setHeader("User-Agent", deviceUserAgent());
					mhttpGet.setURI(new URI(strUrl));
					response = client.execute(mhttpGet);

					String resultQuery = EntityUtils.toString(response.getEntity(), "utf-8");
					JSONObject mObj = new JSONObject(resultQuery);
					JSONObject mStatus = mObj.getJSONObject("status");
					if (!mStatus.getString("code").equals("00000")) {
						if (mStatus.getString("code").equals("EA001")) {
							doGetAccessToken();
							showURLError(null);
						}else{
							mStrURLErrorMessage = mStatus.getString("msg");
							showURLError(mStrURLErrorMessage);
						}

					} else {
						JSONArray mJsonArrayResult = mObj.getJSONArray("results");
						JSONObject mJsonObject = mJsonArrayResult.getJSONObject(0);
						String strPlayerUrl = mJsonObject.getString("url");
						
						if (strPlayerUrl.length() <= 0) {
							mStrURLErrorMessage = "無播放連結";
						}

						strPlayerUrl = URLDecoder.decode(strPlayerUrl);
						mStrTmpURL = strPlayerUrl;
						
						mPlayer.open(strPlayerUrl);
						// Same delayed step as for live, but the title comes from the file titles
						// and the seek bar is left to onTime.
						mHandler.postDelayed(new Runnable() {

							@Override
							public void run() {

								try {
									m_playerTitle.setText(mJsonArrayFileTitle.getString(position));
								} catch (JSONException e) {
									e.printStackTrace();
								}

								mPlayer.doWGPlayerResume();
							}
						}, 500);
					}

				} catch (Exception e) {
					e.printStackTrace();
					mStrURLErrorMessage = "覺得播放不順嗎？建議您改試WiFi網路或是稍後再試!";
					showURLError(mStrURLErrorMessage);
				}
			}
		});
		t.start();
	}

	/**
	 * Ends a URL request that brought no stream, on mHandler's thread: the loading bar goes, and
	 * strMessage shows where the request gave one, else the network error text.
	 */
	private void showURLError(final String strMessage) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				changeUiState(STATE_STOP);
				if (strMessage == null) {
					showNoNetError(true);
				} else {
					Toast.makeText(mContext, strMessage, Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * Stores surface sizes in pixels for resetViewForReplay.
	 */
	public void setPlayerViewConfig(int SmallWidth, int SmallHeight, int BigWidth, int BigHeight, int BigFullWidth, int BigFullHeight) {
		mPlayerSmallWidth = SmallWidth;
		mPlayerSmallHeight = SmallHeight;

		mPlayerBigWidth = BigWidth;
		mPlayerBigHeight = BigHeight;

		mPlayerBigFullWidth = BigFullWidth;
		mPlayerBigFullHeight = BigFullHeight;
	}

	/**
	 * Has to run before PlayerOnResume. mStrLinkType has to be non-null, because compareTo is
	 * called on it. Only the exact value "vod" counts as not live, and that turns play records on.
	 */
	public void setApiConfig(String strService, String strAuthToken, String strAccessToken, String strDeviceCode, String strLinkType, String strProtocol, String strFileType, String strChannelCode,
			String strBitrate, String strCuid, String strCsid, String strRegDeviceCode, String strRegDeviceName, boolean bMemberType, boolean bOpenVodButton, String strVideoCode, boolean bScaleView,
			JSONArray JsonArrayFileCode, JSONArray JsonArrayFileTitle, JSONArray JsonArrayChannelCode, JSONArray JsonArrayChannelName, JSONObject JsonObjEpg, JSONObject JsonObjEpgStartTime,
			JSONObject JsonObjEpgEndTime) {

		mStrService = strService;
		mStrAuthToken = strAuthToken;
		mStrAccessToken = strAccessToken;
		mStrDeviceCode = strDeviceCode;
		mStrProtocol = strProtocol;
		mStrFileType = strFileType;
		mStrChannelCode = strChannelCode;
		mStrLinkType = strLinkType;
		mStrBitrate = strBitrate;
		mStrCuid = strCuid;
		mStrCsid = strCsid;
		mStrRegDeviceCode = strRegDeviceCode;
		mStrRegDeviceName = strRegDeviceName;

		mJsonArrayFileCode = JsonArrayFileCode;
		mJsonArrayFileTitle = JsonArrayFileTitle;
		mJsonArrayChannelCode = JsonArrayChannelCode;
		mJsonArrayChannelName = JsonArrayChannelName;

		mJsonObjEpg = JsonObjEpg;
		mJsonObjEpgStartTime = JsonObjEpgStartTime;
		mJsonObjEpgEndTime = JsonObjEpgEndTime;

		mBIsMember = bMemberType;
		mBIsOpenVodButton = bOpenVodButton;

		mStrFileCode = strVideoCode;

		mbScaleView = bScaleView;

		if (mStrLinkType.compareTo("vod") == 0) {
			bIsLive = false;
		} else {
			bIsLive = true;
		}

	}

	/**
	 * Adds mStrFileCode to favourites on a worker thread. Success and code ES001 each end in a
	 * confirmation dialog. Looper.prepare gives this thread a message loop so the dialog can be
	 * built here, and Looper.loop then keeps the thread serving it until its button quits the
	 * loop. EA001 and EA002 start token refreshes.
	 */
	public void doAddFavor() {
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {

				HttpParams mhttpParams = new BasicHttpParams();

				// connection time out
				HttpConnectionParams.setConnectionTimeout(mhttpParams, 10000);

				// data read time out
				HttpConnectionParams.setSoTimeout(mhttpParams, 10000);

				HttpClient client = new DefaultHttpClient(mhttpParams);
				HttpResponse response;
				HttpGet mhttpGet = new HttpGet();

				try {
					String strUrl = mContext.getString(R.string.THE_API_HOST);

					strUrl = strUrl + "user/addFavoriteVideo?";

					// List of parameters:
					List<NameValuePair> params = new LinkedList<NameValuePair>();

					params.add(new BasicNameValuePair("access_token", mStrAccessToken));
					params.add(new BasicNameValuePair("auth_token", mStrAuthToken));
					params.add(new BasicNameValuePair("videocode", mStrFileCode));

					String paramString = URLEncodedUtils.format(params, "utf-8");
					strUrl += paramString;

					mhttpGet.setHeader("User-Agent", deviceUserAgent());
					mhttpGet.setURI(new URI(strUrl));
					response = client.execute(mhttpGet);

					String resultQuery = EntityUtils.toString(response.getEntity(), "utf-8");

					JSONObject jsonStatus = new JSONObject(resultQuery);

					jsonStatus = jsonStatus.getJSONObject("status");

					if (!jsonStatus.getString("code").equals("00000")) {
						Log.i("Robin", "error" + "result" + resultQuery);
						if (jsonStatus.getString("code").equals("EA001")) {
							doGetAccessToken();
						}

						else if (jsonStatus.getString("code").equals("EA002")) {
							doGetAuthToken();
						} else if (jsonStatus.getString("code").equals("ES001")) {

							Looper.prepare();

							AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
							dialog.setTitle("已加入收藏");
							dialog.setPositiveButton("確定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									// ends the Looper.loop below, and with it this thread
									Looper.myLooper().quit();
								}
							});
							dialog.show();
							Looper.loop();
						}
					} else {
						// Code 00000 ends in the same looper-backed dialog as ES001.
						Looper.prepare();
						AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
						dialog.setTitle("收藏成功");
						dialog.setPositiveButton("確定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								Looper.myLooper().quit();
							}
						});
						dialog.show();
						Looper.loop();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		t.start();
	}

	/**
	 * Finds the guide entry airing now by comparing minutes of the day, with strict bounds. At
	 * 14:30 (870), an entry from 14:00 to 15:00 (840 to 900) matches, but at exactly 14:00 it does
	 * not. No match, or a channel missing from the guide, gives 0.
	 */
	private int getLiveIdx(String channelCode) {

		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		String strNow = sdf.format(new Date());
		String strHourNow = strNow.substring(0, 2);
		String strMinNow = strNow.substring(3, 5);

		int iNowTime = (Integer.valueOf(strHourNow) * 60) + Integer.valueOf(strMinNow);

		try {
			for (int i = 0; i < mJsonObjEpgStartTime.getJSONArray(channelCode).length(); i++) {
				// 00:00:00
				// 0123456789

				// Start Time
				String strTimeForCompare = mJsonObjEpgStartTime.getJSONArray(channelCode).getString(i);
				String strHourForCompare = strTimeForCompare.substring(0, 2);
				String strMinForCompare = strTimeForCompare.substring(3, 5);

				int iStartTime = (Integer.valueOf(strHourForCompare) * 60) + Integer.valueOf(strMinForCompare);

				// End Time

				strTimeForCompare = mJsonObjEpgEndTime.getJSONArray(channelCode).getString(i);
				strHourForCompare = strTimeForCompare.substring(0, 2);
				strMinForCompare = strTimeForCompare.substring(3, 5);

				int iEndTime = (Integer.valueOf(strHourForCompare) * 60) + Integer.valueOf(strMinForCompare);

				// Compare
				if (iNowTime > iStartTime && iNowTime < iEndTime) {
					return i;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return 0;
	}
	
	/**
	 * Unlike getPlayerState, these call mPlayer without a null check; the constructor sets mPlayer
	 * and no method shown clears it.
	 */
	public PLAYER_TYPE getNowPlayerType(){
		return mPlayer.getNowPlayerType();
	}
	
	public WGCODEPLAYER_STATE getState(){	
		return mPlayer.getState();	
	}
	
}
