/*
 * Checks the Java side of the game's other calls into JNIObject and the delegates, and what comes
 * back to the game. Each test acts through the static entry points, lets the main looper run with
 * PortalTest.idle or waitFor, then compares what was logged under the libgame tag with the
 * expected messages. setUp starts the stub server, gives every stream 10 minutes of media, and
 * builds a fresh Portal with a ready SIM and phone-state permission. The shadows of
 * TelephonyManager, ConnectivityManager and SmsManager act as the device, and tests change them
 * between calls to steer which branch the app takes.
 */
package com.obtario.tvgo_sony_app;

import static com.obtario.tvgo_sony_app.PortalTest.idle;
import static com.obtario.tvgo_sony_app.PortalTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.widget.WebDialog;
import com.obtario.host.RobolectricHost;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import callenia.AlertMgr;
import callenia.ApbwDelegate;
import callenia.ApbwSdkDelegate;
import callenia.DeviceDelegate;
import callenia.NetDelegate;
import player.PlayerComponent;
import stubserver.StubServer;

/**
 * What the game calls besides playVideo, and what reaches it back through libgame (logged there
 * under "libgame").
 */
@RunWith(RobolectricTestRunner.class)
public class GameCallsTest {
	private StubServer server;
	private Portal portal;
	private TelephonyManager telephony;
	private final RobolectricHost host = new RobolectricHost();

	@Before
	public void setUp() throws Exception {
		server = StubServer.start(StubServer.PORT);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		// Cleared before the Portal is built, so no singleton from an earlier test remains when
		// this one is created.
		ReflectionHelpers.setStaticField(JNIObject.class, "singleton", null);
		// The SIM and subscriber reads used by the TCC login and the device queries need this
		// permission.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		portal = Robolectric.buildActivity(Portal.class).setup().get();
		telephony = (TelephonyManager) portal.getSystemService(Context.TELEPHONY_SERVICE);
		// A ready SIM is the starting state; tests set it to absent or PIN-required to see the
		// refusals.
		shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
		idle(1000);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Every message logged under libgame, oldest first. Assertions compare this whole list, so an
	 * unexpected extra callback makes them fail.
	 */
	private static List<String> game() {
		return ShadowLog.getLogsForTag("libgame").stream().map(log -> log.msg).collect(Collectors.toList());
	}

	/**
	 * Makes iType the active network and fills the mobile slot: the connected info itself for
	 * mobile, or a disconnected mobile entry for anything else, so in the Wi-Fi state the mobile
	 * network exists but is down.
	 */
	private void network(int iType) {
		ConnectivityManager connectivity = (ConnectivityManager) portal.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, iType, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(connectivity).setActiveNetworkInfo(info);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, iType == ConnectivityManager.TYPE_MOBILE ? info
				: ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
	}

	@Test
	public void likeSharesThePostParamsAndTellsTheGame() throws Exception {
		Portal.setPostParams("Episode 1", "TVGO", "Watch it", "http://127.0.0.1/e1", "http://127.0.0.1/e1.png", null);
		JNIObject.playVideo(PortalTest.game(PortalTest.login(), "vod", false).toString());
		idle(2000);
		portal.findViewById(R.id.ButtonLike).performClick();
		idle(500);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof WebDialog);
		ViewGroup content = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		// The dialog's first child lists the post params set above, one per line; its second child
		// shares and its third cancels, as the clicks below use.
		assertEquals("name: Episode 1\ncaption: TVGO\ndescription: Watch it\nlink: http://127.0.0.1/e1\npicture: http://127.0.0.1/e1.png",
				((TextView) content.getChildAt(0)).getText().toString());
		content.getChildAt(1).performClick();
		// A share reports onCallBackDoFacebook with null and 0.
		waitFor(() -> game().contains("onCallBackDoFacebook(null, 0)"));

		// Cancel: the game hears nothing more
		portal.findViewById(R.id.ButtonLike).performClick();
		idle(500);
		Dialog second = ShadowDialog.getLatestDialog();
		assertTrue(second != dialog);
		((ViewGroup) ((ViewGroup) second.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2).performClick();
		idle(2000);
		// The cancelled second dialog adds no callback, so the count stays at 1.
		assertEquals(1, java.util.Collections.frequency(game(), "onCallBackDoFacebook(null, 0)"));

		JNIObject.doFansFaceBook();
		// doFansFaceBook only starts FansActivity; building it from that intent loads the page URL
		// with the app's Facebook id appended.
		Intent fans = shadowOf(portal).getNextStartedActivity();
		FansActivity page = Robolectric.buildActivity(FansActivity.class, fans).setup().get();
		assertEquals(FansActivity.FANS_PAGE_URL + portal.getString(R.string.fb_app_id),
				shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl());
	}

	@Test
	public void tccLoginAnswersTheGameFromTheSim() throws Exception {
		// Three logins give three answers: on mobile with a ready SIM, the IMSI and 0; on Wi-Fi,
		// null and -1; with no SIM, null and -1. doTCCLogout adds nothing, since the list holds
		// exactly these three.
		shadowOf(telephony).setSubscriberId("466920123456789");
		network(ConnectivityManager.TYPE_MOBILE);
		JNIObject.doTCCLogin();
		idle(100);
		network(ConnectivityManager.TYPE_WIFI);
		JNIObject.doTCCLogin();
		idle(100);
		shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		JNIObject.doTCCLogin();
		JNIObject.doTCCLogout();
		idle(100);
		assertEquals(List.of("nativeTCCLoginResult(466920123456789, 0)", "nativeTCCLoginResult(null, -1)",
				"nativeTCCLoginResult(null, -1)"), game());
	}

	@Test
	public void purchaseSendsTheSmsOnlyInItsFormWithAReadySim() {
		// The purchase string is a scheme, a number, a text and a last field; here the SMS goes to
		// 0912345678 with the text BUY TVGO.
		JNIObject.doPurchase("user1", "smsto:0912345678:BUY TVGO:1");
		SmsManager sms = SmsManager.getDefault();
		assertEquals("0912345678", shadowOf(sms).getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("BUY TVGO", shadowOf(sms).getLastSentTextMessageParams().getText());
		// After clearing, none of the next three may send: a text containing a colon, a mailto
		// scheme, and a SIM waiting for its PIN.
		shadowOf(sms).clearLastSentTextMessageParams();
		JNIObject.doPurchase("user1", "smsto:0912345678:BUY:TVGO:1");
		JNIObject.doPurchase("user1", "mailto:0912345678:BUY TVGO:1");
		shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_PIN_REQUIRED);
		JNIObject.doPurchase("user1", "smsto:0912345678:BUY TVGO:1");
		assertNull(shadowOf(sms).getLastSentTextMessageParams());
	}

	@Test
	public void purchasePageShowsClosesOnApiAndShowsTheErrorPage() throws Exception {
		// The purchase page loads in Portal's WebView, which becomes visible, and its user agent
		// ends with the device part and APAction/Reg.
		JNIObject.triggerPurchaseWebview("http://127.0.0.1:" + StubServer.PORT + "/purchase");
		idle(100);
		WebView webView = ReflectionHelpers.getField(portal, "mWebView");
		assertEquals(View.VISIBLE, webView.getVisibility());
		assertEquals("http://127.0.0.1:" + StubServer.PORT + "/purchase", shadowOf(webView).getLastLoadedUrl());
		assertTrue(webView.getSettings().getUserAgentString().endsWith(" DefaultDevice/Androidhdpi APAction/Reg"));
		android.webkit.WebViewClient client = shadowOf(webView).getWebViewClient();
		// On a load error the view shows a generated page. The description and the failing URL are
		// HTML-escaped, so < > and & appear as entities, and the error code -2 follows the
		// description.
		client.onReceivedError(webView, -2, "host <unknown>", "http://127.0.0.1/buy?a=1&b=2");
		String page = shadowOf(webView).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("host &lt;unknown&gt;(錯誤代碼：-2)"));
		assertTrue(page, page.contains("href='http://127.0.0.1/buy?a=1&amp;b=2'"));
		assertFalse(client.shouldOverrideUrlLoading(webView, "http://127.0.0.1/next"));
		assertEquals(View.VISIBLE, webView.getVisibility());
		assertTrue(client.shouldOverrideUrlLoading(webView, "api://done"));
		assertEquals(View.GONE, webView.getVisibility());
	}

	@Test
	public void deviceQueriesAnswerFromTheDevice() {
		network(ConnectivityManager.TYPE_MOBILE);
		// getInternetType answers 1 for mobile, 2 for Wi-Fi and -1 when there is no active
		// network.
		assertEquals(1, JNIObject.getInternetType());
		network(ConnectivityManager.TYPE_WIFI);
		assertEquals(2, JNIObject.getInternetType());
		// a Wi-Fi-only device has no mobile network at all
		shadowOf((ConnectivityManager) portal.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		assertEquals(2, JNIObject.getInternetType());
		shadowOf((ConnectivityManager) portal.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals(-1, JNIObject.getInternetType());
		// The default mdpi screen gives 160 dpi and a content scale factor of 1.
		assertEquals(160f, JNIObject.getScreenDPI(), 0);
		assertEquals(1f, JNIObject.getContentScaleFactor(), 0);
		assertEquals("1.0", JNIObject.getAppVersion());
		// the app reads the host's clock
		org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofMinutes(785));
		Calendar now = Calendar.getInstance();
		now.setTimeInMillis(org.robolectric.shadows.ShadowSystem.currentTimeMillis());
		assertEquals(now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE), JNIObject.getCurrentTime());
		shadowOf(telephony).setSimSerialNumber("89886920000000000001");
		shadowOf(telephony).setLine1Number("0912345678");
		assertEquals("89886920000000000001", JNIObject.getSimSerialNumber());
		assertEquals("0912345678", JNIObject.getLineNumber());
		// The user agent is URL-encoded and names the mdpi screen.
		assertTrue(JNIObject.getUserAgent(), JNIObject.getUserAgent().endsWith("+DefaultDevice%2FAndroidmdpi+AppVersion%2F10"));
		assertFalse(JNIObject.getIsTablet());
		// the API's user agent follows the device settings file, which overrides the screen's size
		PlayerComponent component = ReflectionHelpers.getField(portal, "playerComponent");
		org.robolectric.shadows.ShadowBuild.setModel("Nexus 7");
		// With the model switched, deviceTablet follows that model's entry and not this
		// phone-sized screen.
		assertTrue(component.deviceTablet());
		org.robolectric.shadows.ShadowBuild.setModel("Pixel");
		assertFalse(component.deviceTablet());
		// checkSimCardExist follows the SIM state: ready gives true and absent gives false.
		assertTrue(JNIObject.checkSimCardExist());
		shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		assertFalse(JNIObject.checkSimCardExist());

		shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
		shadowOf(telephony).setSimOperator("46692");
		shadowOf(telephony).setSubscriberId("");
		assertEquals("1.0", DeviceDelegate.getReleaseVer());
		assertEquals(1, DeviceDelegate.getBuildVer());
		assertEquals("com.obtario.tvgo_sony_app", DeviceDelegate.getBundleId());
		assertTrue(DeviceDelegate.hasSimCard(null));
		// With null, hasSimCard accepts any ready SIM. With an operator code it needs the SIM
		// operator to match, so 46692 passes and 46605 fails.
		assertTrue(DeviceDelegate.hasSimCard("46692"));
		assertFalse(DeviceDelegate.hasSimCard("46605"));
		// An empty subscriber id is reported as null, and a set one is returned as it is.
		assertNull(DeviceDelegate.getSimIMSI());
		shadowOf(telephony).setSubscriberId("466920123456789");
		assertEquals("466920123456789", DeviceDelegate.getSimIMSI());
	}

	@Test
	public void alertButtonsAndCancelReachTheGame() throws Exception {
		// AlertMgr keeps its activity in a static field, which this sets to the Portal directly.
		ReflectionHelpers.setStaticField(AlertMgr.class, "m_activity", portal);
		// Buttons come as a comma list, here four long; the third, Later, becomes the neutral
		// button.
		AlertMgr.showAlert("Quit", "Leave the game?", "quit", "Yes,No,Later,Never");
		idle(100);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Later", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(100);
		AlertMgr.showAlert("Quit", "Leave the game?", "quit2", "Yes");
		idle(100);
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		idle(100);
		// Pressing the negative button, No, reports 1 with the alert's tag, and cancelling a
		// dialog reports -1.
		assertEquals(List.of("OnClick(quit, 1)", "OnClick(quit2, -1)"), game());
	}

	@Test
	public void cookiesUrlsAndTheApbwSdkThroughTheDelegates() throws Exception {
		ReflectionHelpers.setStaticField(ApbwDelegate.class, "m_activity", portal);
		ReflectionHelpers.setStaticField(NetDelegate.class, "m_activity", portal);
		CookieManager.getInstance().setCookie("http://127.0.0.1/", "session=1");
		// removeAllCookie clears every cookie, so the one set above is gone.
		ApbwDelegate.removeAllCookie();
		assertNull(CookieManager.getInstance().getCookie("http://127.0.0.1/"));

		// openURL hands the URL to another app as an ACTION_VIEW intent.
		NetDelegate.openURL("http://127.0.0.1/news");
		Intent view = shadowOf(portal).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1/news", view.getDataString());

		// From here the SDK's requests go through the stub server as proxy, which lets login and
		// logout succeed and answers reg and unreg with user_cannot_reg and user_cannot_unreg.
		server.useAsProxy();
		ApbwSdkDelegate.shared().initSdk();
		ApbwSdkDelegate.login();
		// The SDK's login opens its own activity, which the host must launch before the result can
		// come back to the game.
		host.launchActivities();
		waitFor(() -> game().contains("onCallBackResult(login_success, 0)"));
		ApbwSdkDelegate.reg();
		waitFor(() -> game().contains("onCallBackResult(user_cannot_reg, 0)"));
		ApbwSdkDelegate.unreg();
		waitFor(() -> game().contains("onCallBackResult(user_cannot_unreg, 0)"));
		ApbwSdkDelegate.logout();
		waitFor(() -> game().contains("onCallBackResult(logout_success, 0)"));
	}
}
