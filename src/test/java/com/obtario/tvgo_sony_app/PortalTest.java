/*
 * Exercises Portal's player through JNIObject's static calls, using JSON built the way the game
 * builds it. setUp starts the stub server, gives every stream 10 minutes of media, clears
 * JNIObject's singleton, builds Portal and logs in once; the two tokens then go into every game()
 * JSON. Because the app works on its own threads, tests step the main looper through idle and
 * waitFor, which GameCallsTest, LoaderTest and AppRun also use. The player's inner state is read
 * from PlayerComponent's private fields by reflection.
 */
package com.obtario.tvgo_sony_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obtario.wgcodeplayer.WGCodePlayer.WGCODEPLAYER_STATE;

import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import player.PlayerComponent;
import stubserver.StubServer;

/**
 * Portal as the app runs it, the game's part played by calling the static methods the game calls,
 * against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class PortalTest {
	/**
	 * The base of every API call, on the stub server's fixed port.
	 */
	static final String API = "http://127.0.0.1:" + StubServer.PORT + "/api/";
	private StubServer server;
	/**
	 * Kept so tests can pause, resume and change the configuration of this same Portal.
	 */
	private ActivityController<Portal> controller;
	private Portal portal;
	private String accessToken;
	private String authToken;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start(StubServer.PORT);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		ReflectionHelpers.setStaticField(JNIObject.class, "singleton", null);
		controller = Robolectric.buildActivity(Portal.class).setup();
		portal = controller.get();
		// Lets Portal finish starting before the tokens are fetched.
		idle(1000);
		String[] tokens = login();
		accessToken = tokens[0];
		authToken = tokens[1];
	}

	/** The game's login at the API: an access token and user1's auth token. */
	static String[] login() throws Exception {
		// Each reply carries its token after a fixed-length prefix, which is dropped here by
		// position: 13 characters for the access reply and 11 for the auth reply. The auth token
		// is bound to this access token and to user1.
		String access = get("application/getaccesstoken?grant_type=client_credentials&client_id=tvgo_android&client_secret=tvgo_android_secret").substring(13);
		String auth = get("application/getauthtoken?grant_type=client_credentials&client_id=tvgo_android&client_secret=tvgo_android_secret&usercode=user1&access_token=" + access).substring(11);
		return new String[] { access, auth };
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Sends a GET to API plus path and returns the body as UTF-8; the stream is closed even when
	 * reading fails.
	 */
	static String get(String path) throws Exception {
		try (InputStream in = new URL(API + path).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Lets the main looper and the app's worker threads run for iMillis. */
	static void idle(int iMillis) throws InterruptedException {
		// Runs whole 100 ms steps only: 250 runs two steps (200 ms), and anything under 100 runs
		// none. The 10 ms of real sleep per step gives worker threads time to post back.
		for (int i = 0; i < iMillis / 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
		}
	}

	/** Lets the app run, the clock too, until the condition holds (at most 10 s of real time). */
	static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
		// Runs at most 500 steps, each 100 ms of simulated and 20 ms of real time, and stops as
		// soon as the condition holds; the final check fails the test if it never did.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		assertTrue("condition not reached", condition.getAsBoolean());
	}

	/** What the game passes to playVideo, with the stream URL it got from the API. */
	JSONObject game(String strLinkType, boolean bScaleView) throws Exception {
		return game(new String[] { accessToken, authToken }, strLinkType, bScaleView);
	}

	/**
	 * vod asks the API for file f1 and any other type for channel ch001, and the first result's
	 * url becomes the stream.
	 */
	static JSONObject game(String[] tokens, String strLinkType, boolean bScaleView) throws Exception {
		String accessToken = tokens[0];
		String authToken = tokens[1];
		String code = strLinkType.equals("vod") ? "&filekey=f1" : "&channelcode=ch001";
		String url = new JSONObject(get("streaming/queryurl?urltype=" + strLinkType + code + "&access_token=" + accessToken))
				.getJSONArray("results").getJSONObject(0).getString("url");
		// the guide marks by java.util.Date's clock: the programme on air runs from a minute ago
		// for an hour, within the day
		int iNow = (int) ((System.currentTimeMillis() + java.util.TimeZone.getDefault().getOffset(System.currentTimeMillis())) / 60000 % 1440);
		String hhmm = String.format("%02d:%02d", Math.max(iNow - 1, 0) / 60, Math.max(iNow - 1, 0) % 60);
		String end = String.format("%02d:%02d", Math.min(iNow + 60, 1439) / 60, Math.min(iNow + 60, 1439) % 60);
		// The arrays are index-matched: VideoFileCode[i] is the file for VideoFileTitle[i], and
		// ChannelCodeArray[i] is the code for ChannelNameArray[i]. Only ch001 has start and end
		// times, three entries each, placed around the on-air one.
		return new JSONObject().put("Url", url).put("Ratio", 1.33).put("VideoName", "Episode 1").put("VideoCount", 4)
				.put("AuthToken", authToken).put("AccessToken", accessToken).put("ApiDeviceCode", "dev1")
				.put("Protocol", "hls").put("FileType", "mp4").put("ChannelCode", "ch001").put("LinkType", strLinkType)
				.put("Biterate", "800").put("Cuid", "user1").put("Csid", "s1").put("MacAddress", "00:11:22:33:44:55")
				.put("ApiDeviceName", "phone").put("MemberType", true).put("VideoCode", "f1").put("ScaleView", bScaleView)
				.put("OpenVodButton", true)
				.put("VideoFileCode", new JSONArray().put("f1").put("f2").put("f3").put("f4"))
				.put("VideoFileTitle", new JSONArray().put("Episode 1").put("Episode 2").put("Episode 3").put("Episode 4"))
				.put("ChannelCodeArray", new JSONArray().put("ch001").put("ch002"))
				.put("ChannelNameArray", new JSONArray().put("News").put("Sport"))
				.put("ChannelProgram", new JSONObject().put("ch001", new JSONArray().put("Before").put("On air").put("Later"))
						.put("ch002", new JSONArray().put("Match")))
				.put("ChannelProgramStartTime", new JSONObject().put("ch001", new JSONArray().put("00:00:00").put(hhmm + ":00").put("23:58:00")))
				.put("ChannelProgramEndTime", new JSONObject().put("ch001", new JSONArray().put(hhmm + ":00").put(end + ":00").put("23:59:00")))
				.put("Service", "2");
	}

	PlayerComponent component() {
		return ReflectionHelpers.getField(portal, "playerComponent");
	}

	String text(int id) {
		return ((TextView) portal.findViewById(id)).getText().toString();
	}

	View view(int id) {
		return portal.findViewById(id);
	}

	/** The stream the player has open, from its last record in the API's query. */
	String playing() {
		// mStrTmpURL holds the URL of the stream the player opened last.
		return ReflectionHelpers.getField(component(), "mStrTmpURL");
	}

	@Test
	public void startShowsTheGameWithPlayerAndWebViewHidden() throws Exception {
		assertEquals(View.VISIBLE, portal.getCocos2dxGLSurfaceView().getVisibility());
		assertEquals(View.GONE, portal.getCocos2dPlayerView().getVisibility());
		WebView webView = ReflectionHelpers.getField(portal, "mWebView");
		assertEquals(View.GONE, webView.getVisibility());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, portal.getRequestedOrientation());
		assertEquals(WGCODEPLAYER_STATE.STATE_NONE, component().getState());
	}

	@Test
	public void vodPlaysFullScreenAndThePickerPlaysTheChosenFile() throws Exception {
		JSONObject json = game("vod", false);
		// the API has no file for Episode 4
		json.getJSONArray("VideoFileCode").put(3, "");
		JNIObject.playVideo(json.toString());
		idle(3000);
		// Full-screen VOD forces landscape and shows the player; after 3 s it has played 2 s of
		// the 600 s media, shown as 0:00:02 of 0:10:00.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, portal.getRequestedOrientation());
		assertEquals(View.VISIBLE, portal.getCocos2dPlayerView().getVisibility());
		assertEquals(WGCODEPLAYER_STATE.STATE_PLAY, component().getState());
		assertEquals("Episode 1", text(R.id.TextViewTitle));
		assertEquals("0:00:02", text(R.id.TextViewTime_oneOverTwo));
		assertEquals(" / 0:10:00", text(R.id.TextViewTime_twoOverTwo));
		assertEquals(View.VISIBLE, view(R.id.ButtonMenuVod).getVisibility());

		view(R.id.ButtonMenuVod).performClick();
		// The episode picker is the ListView inside the right broadcast layout; its cells carry
		// the episode number as their view id, so id 2 is Episode 2.
		ListView picker = (ListView) ((android.view.ViewGroup) view(R.id.player_layout_right_broadcast)).getChildAt(0);
		View row = picker.getAdapter().getView(0, null, picker);
		assertEquals("2", ((TextView) row.findViewById(R.id.textViewMid)).getText().toString());
		View second = row.findViewById(2);
		second.performClick();
		waitFor(() -> text(R.id.TextViewTitle).equals("Episode 2"));
		idle(1000);
		// The player now holds the stream URL the API gave for f2.
		assertTrue(playing(), playing().contains("/media/vod/f2.m3u8"));
		assertEquals(WGCODEPLAYER_STATE.STATE_PLAY, component().getState());
		View secondRow = picker.getAdapter().getView(1, null, picker);
		// Row 1's selection marks after choosing Episode 2: the left one shown, the middle one
		// hidden.
		assertEquals(View.VISIBLE, secondRow.findViewById(R.id.rl_select_left).getVisibility());
		assertEquals(View.INVISIBLE, secondRow.findViewById(R.id.rl_select_mid).getVisibility());

		// a refused file ends the loading and shows the API's message
		secondRow.findViewById(4).performClick();
		waitFor(() -> "no such file".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, ((View) ReflectionHelpers.getField(component(), "mLoadingBar")).getVisibility());
	}

	@Test
	public void liveSwitchesChannelsAndMarksTheProgrammeOnAir() throws Exception {
		JNIObject.playVideo(game("channel", false).toString());
		idle(2000);
		assertEquals(WGCODEPLAYER_STATE.STATE_PLAY, component().getState());
		// A live stream has no length, so the total reads Live.
		assertEquals(" / Live", text(R.id.TextViewTime_twoOverTwo));

		view(R.id.ButtonMenuEPG).performClick();
		ListView guide = (ListView) ((android.view.ViewGroup) view(R.id.player_layout_right_epg)).getChildAt(0);
		// ch001 has three programmes, and only entry 1 falls within the times game() built around
		// the current minute, so only that entry takes COLOR_ON_AIR.
		assertEquals(3, guide.getAdapter().getCount());
		TextView onAir = (TextView) guide.getAdapter().getView(1, null, guide);
		assertEquals("On air", onAir.getText().toString());
		assertEquals(player.ChannelAdapter.COLOR_ON_AIR, onAir.getCurrentTextColor());
		assertNotEquals(player.ChannelAdapter.COLOR_ON_AIR, ((TextView) guide.getAdapter().getView(0, null, guide)).getCurrentTextColor());

		view(R.id.ButtonMenuLive).performClick();
		// The Live and EPG panels replace each other on the right.
		assertEquals(View.VISIBLE, view(R.id.player_layout_right_live).getVisibility());
		assertEquals(View.GONE, view(R.id.player_layout_right_epg).getVisibility());
		ListView channels = (ListView) ((android.view.ViewGroup) view(R.id.player_layout_right_live)).getChildAt(0);
		// Position 1 is ch002, named Sport, and its stream replaces ch001's.
		channels.performItemClick(channels.getAdapter().getView(1, null, channels), 1, 1);
		waitFor(() -> text(R.id.TextViewTitle).equals("Sport"));
		idle(1000);
		assertTrue(playing(), playing().contains("/media/live/ch002.m3u8"));
		assertEquals(WGCODEPLAYER_STATE.STATE_PLAY, component().getState());

		// another device takes the access token over: the next switch is refused and says so
		get("application/getaccesstoken?grant_type=client_credentials&client_id=tvgo_android&client_secret=tvgo_android_secret");
		channels.performItemClick(channels.getAdapter().getView(0, null, channels), 0, 0);
		// The refusal shows the small 404 error and ends loading.
		waitFor(() -> view(R.id.error404TextSmall).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, ((View) ReflectionHelpers.getField(component(), "mLoadingBar")).getVisibility());
	}

	@Test
	public void scaleViewPlaysInTheSmallPortraitView() throws Exception {
		JNIObject.playVideo(game("vod", true).toString());
		idle(2000);
		// playing in the small view lets the device rotate
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, portal.getRequestedOrientation());
		assertEquals(View.VISIBLE, portal.getCocos2dPlayerView().getVisibility());
		assertEquals(View.VISIBLE, view(R.id.player_layout_small_main_fortouch).getVisibility());
		assertEquals(WGCODEPLAYER_STATE.STATE_PLAY, component().getState());
		// In the small view, after 2 s of run time the small time label reads 0:00:01.
		assertEquals("0:00:01", text(R.id.TextViewTime_oneOverTwo_sv));
		// the holder sits in the strip between the small view's bars, before any rotation
		android.util.DisplayMetrics d = portal.getResources().getDisplayMetrics();
		// Both margins are fixed fractions of the display height, truncated to int.
		assertEquals((int) (d.heightPixels * 0.07746479f), portal.getCocos2dPlayerLayoutParams().topMargin);
		assertEquals((int) (d.heightPixels * 0.6056338f), portal.getCocos2dPlayerLayoutParams().bottomMargin);
	}

	@Test
	public void jsonMissingAKeyKeepsTheDefaultsFromThere() throws Exception {
		JSONObject json = game("vod", false);
		// Without Biterate the video still plays. Keys read after it, such as Cuid, keep their
		// defaults (empty), while LinkType is read before it and is set.
		json.remove("Biterate");
		JNIObject.playVideo(json.toString());
		idle(2000);
		assertEquals(WGCODEPLAYER_STATE.STATE_PLAY, component().getState());
		assertEquals("", ReflectionHelpers.getField(component(), "mStrCuid"));
		assertEquals("vod", ReflectionHelpers.getField(component(), "mStrLinkType"));

		// a live JSON that stops before its channel list has nothing to play, and the screen stays
		view(R.id.ButtonBack).performClick();
		idle(1000);
		json = game("channel", false);
		json.remove("Biterate");
		JNIObject.playVideo(json.toString());
		idle(2000);
		// The player stays hidden and has no state.
		assertEquals(View.GONE, portal.getCocos2dPlayerView().getVisibility());
		assertEquals(WGCODEPLAYER_STATE.STATE_NONE, component().getState());
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void fullScreenReachesUnderTheStatusBarOnce() throws Exception {
		JNIObject.playVideo(game("vod", false).toString());
		// Six seconds let the full-screen layout settle on the xhdpi screen, whose status bar
		// height must be above zero.
		idle(6000);
		android.util.DisplayMetrics d = portal.getResources().getDisplayMetrics();
		int iStatusBar = portal.getResources().getDimensionPixelSize(portal.getResources().getIdentifier("status_bar_height", "dimen", "android"));
		assertTrue(iStatusBar > 0);
		// The full-screen width is the screen's longer side plus one status bar height, added once
		// however long the player runs.
		assertEquals(Math.max(d.widthPixels, d.heightPixels) + iStatusBar, portal.getCocos2dPlayerLayoutParams().width);
	}

	/**
	 * Raises a user drag on the bar: the progress change with fromUser set to true, then the
	 * release, which is where the player seeks.
	 */
	private void drag(int id, int iProgress) {
		SeekBar bar = (SeekBar) view(id);
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, iProgress, true);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
	}

	@Test
	public void controlsPauseSeekResizeRotateAndLeave() throws Exception {
		JNIObject.playVideo(game("vod", false).toString());
		idle(2000);
		view(R.id.ButtonPlay).performClick();
		idle(200);
		assertEquals(WGCODEPLAYER_STATE.STATE_PAUSE, component().getState());
		// Dragging while paused seeks to 100 s and resumes play; after 1 s the time reads 101.
		drag(R.id.SeekBarSmall, 100);
		idle(1000);
		assertEquals(WGCODEPLAYER_STATE.STATE_PLAY, component().getState());
		assertEquals(101, component().getPlayerCurrentTime());
		// 598 lies inside the last 15 s of the 600 s media, so the seek is held at 585, and 1 s of
		// play gives 586.
		drag(R.id.SeekBar, 598);
		idle(1000);
		// held 15 s before the end
		assertEquals(586, component().getPlayerCurrentTime());
		// Two presses pause and then resume again.
		view(R.id.ButtonPlay).performClick();
		idle(200);
		view(R.id.ButtonPlay).performClick();
		idle(200);
		assertEquals(WGCODEPLAYER_STATE.STATE_PLAY, component().getState());

		idle(3000);
		int iFullWidth = portal.getCocos2dPlayerLayoutParams().width;
		// ButtonFullOpen toggles: the first press shrinks the view and gives it a left margin, and
		// the second returns it to full width with no margin.
		view(R.id.ButtonFullOpen).performClick();
		idle(300);
		assertTrue(portal.getCocos2dPlayerLayoutParams().leftMargin > 0);
		assertTrue(portal.getCocos2dPlayerLayoutParams().width < iFullWidth);
		view(R.id.ButtonFullOpen).performClick();
		idle(300);
		assertEquals(0, portal.getCocos2dPlayerLayoutParams().leftMargin);
		assertEquals(iFullWidth, portal.getCocos2dPlayerLayoutParams().width);

		Configuration config = new Configuration(portal.getResources().getConfiguration());
		config.orientation = Configuration.ORIENTATION_PORTRAIT;
		// Turning to portrait brings the game view back, and turning to landscape hides it again.
		controller.configurationChange(config);
		idle(600);
		assertEquals(View.VISIBLE, portal.getCocos2dxGLSurfaceView().getVisibility());
		config.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(config);
		idle(600);
		assertEquals(View.GONE, portal.getCocos2dxGLSurfaceView().getVisibility());

		int iKept = component().getPlayerCurrentTime();
		// Pausing the activity stops the player; on resume it plays again from the kept position,
		// allowing for 1 s of play.
		controller.pause();
		assertEquals(WGCODEPLAYER_STATE.STATE_STOP, component().getState());
		controller.resume();
		idle(1000);
		assertEquals(WGCODEPLAYER_STATE.STATE_PLAY, component().getState());
		assertTrue(component().getPlayerCurrentTime() >= iKept && component().getPlayerCurrentTime() <= iKept + 1);

		// Back leaves the player: it is hidden, its state is none, and the screen is portrait
		// again.
		view(R.id.ButtonBack).performClick();
		idle(1000);
		assertEquals(View.GONE, portal.getCocos2dPlayerView().getVisibility());
		assertEquals(WGCODEPLAYER_STATE.STATE_NONE, component().getState());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, portal.getRequestedOrientation());
	}

	@Test
	public void backKeyClosesTheWebViewThenThePlayer() throws Exception {
		JNIObject.playVideo(game("vod", false).toString());
		JNIObject.triggerPurchaseWebview(API + "purchase");
		idle(2000);
		WebView webView = ReflectionHelpers.getField(portal, "mWebView");
		assertEquals(View.VISIBLE, webView.getVisibility());
		// The first Back closes only the WebView and is consumed while the player keeps playing;
		// the second Back closes the player.
		assertTrue(portal.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(View.GONE, webView.getVisibility());
		assertEquals(WGCODEPLAYER_STATE.STATE_PLAY, component().getState());
		portal.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle(1000);
		assertEquals(View.GONE, portal.getCocos2dPlayerView().getVisibility());
		assertEquals(WGCODEPLAYER_STATE.STATE_NONE, component().getState());
	}

	@Test
	public void playerErrorShowsTheAccountOrTheNetworkError() throws Exception {
		// Every stream fails 2 s in, which the player shows as the small network error rather than
		// the account error.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(600000, 0);
			info.scheduleErrorAtOffset(2000, 1, -1004);
			return info;
		});

		JNIObject.playVideo(game("vod", false).toString());
		idle(2000);
		waitFor(() -> view(R.id.error404TextSmall).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, view(R.id.accountErrorTextSmall).getVisibility());

		view(R.id.ButtonBack).performClick();
		idle(1000);
		String json = game("vod", false).toString();
		// another device takes the account's access token over
		get("application/getaccesstoken?grant_type=client_credentials&client_id=tvgo_android&client_secret=tvgo_android_secret");
		// The JSON was built with the old token, so playing it now shows the account error
		// instead.
		JNIObject.playVideo(json);
		idle(2000);
		waitFor(() -> view(R.id.accountErrorTextSmall).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, view(R.id.accountErrorTextSmall).getVisibility());
		assertEquals(View.GONE, view(R.id.error404TextSmall).getVisibility());
	}

	@Test
	public void favouritesAndPlayRecordsWithTokenRefresh() throws Exception {
		JNIObject.playVideo(game("vod", false).toString());
		idle(2000);
		view(R.id.ButtonFavor).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// The first press adds the favourite; a second press is answered with a different alert
		// title.
		assertEquals("收藏成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		android.app.AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		view(R.id.ButtonFavor).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != first);
		assertEquals("已加入收藏", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		// After about 8 s of play the player sends its first record: user, file and position.
		idle(7000);
		waitFor(() -> server.getPlayRecords().size() == 1);
		assertEquals("user1 f1 0:00:08", server.getPlayRecords().get(0));
		// new tokens elsewhere: the next record is refused and the player fetches fresh tokens
		get("application/getaccesstoken?grant_type=client_credentials&client_id=tvgo_android&client_secret=tvgo_android_secret");
		// The rejected record makes the player fetch a new access token. An auth token is then
		// issued elsewhere for that token, and the player fetches a fresh auth token as well.
		idle(8000);
		waitFor(() -> !accessToken.equals(ReflectionHelpers.getField(component(), "mStrAccessToken")));
		String fresh = ReflectionHelpers.getField(component(), "mStrAccessToken");
		get("application/getauthtoken?grant_type=client_credentials&client_id=tvgo_android&client_secret=tvgo_android_secret&usercode=user1&access_token=" + fresh);
		idle(8000);
		waitFor(() -> !authToken.equals(ReflectionHelpers.getField(component(), "mStrAuthToken")));
		idle(8000);
		// Records resume after the refresh, and the second one is at 0:00:32.
		waitFor(() -> server.getPlayRecords().size() == 2);
		assertEquals("user1 f1 0:00:32", server.getPlayRecords().get(1));
	}
}
