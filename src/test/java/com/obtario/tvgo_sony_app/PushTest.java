/*
 * Robolectric tests that run one push message the whole way through: the app's broadcast, the
 * service it starts, the notification that service posts, and the activity a tap opens. A stub
 * HTTP server starts on a fixed port before each test and stops after it, and the image URL in a
 * push points at it. push() drives one message and returns the posted notification, and
 * playButton() inflates that notification's big layout to check its message text and find the play
 * button. Tests call push() several times in a row, so each call first clears the earlier
 * notifications.
 */
package com.obtario.tvgo_sony_app;

import static com.obtario.tvgo_sony_app.PortalTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obtario.wgcode.lib.WgCodeHelper;
import com.obtario.wgcode.lib.WgGCMIntentService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	/**
	 * A fresh server for each test; tearDown stops it so the next test's start can bind the same
	 * port again.
	 */
	private StubServer server;
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Shared by every push() call: the cancelAll before each broadcast means a count of one is
	 * always the notification from that push.
	 */
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	@Before
	public void setUp() throws Exception {
		server = StubServer.start(StubServer.PORT);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Google's push service broadcasts the payload to the package, whose receiver starts the
	 * package's GCMIntentService; the flavour's service (each flavour's package names its own so)
	 * runs that intent. Returns what it posted.
	 */
	private Notification push(Class<? extends Service> serviceClass, String strImage, String strVod) throws Exception {
		// Category and package are the app's own, so only its receiver gets the broadcast; the vod
		// extra is passed as given, even when null or empty.
		Intent receive = new Intent(WgGCMIntentService.RECEIVE_ACTION).addCategory(app.getPackageName()).setPackage(app.getPackageName())
				.putExtra(WgGCMIntentService.EXTRA_MESSAGE, "New episode tonight").putExtra(WgGCMIntentService.EXTRA_VOD, strVod)
				.putExtra("from", "1234567890");
		// The image extra is left out when strImage is null; otherwise it points at the stub
		// server, for example /images/poster.png?w=64&h=32 on the fixed port.
		if (strImage != null)
			receive.putExtra(WgGCMIntentService.EXTRA_IMAGE, "http://127.0.0.1:" + StubServer.PORT + "/images/" + strImage + ".png?w=64&h=32");
		// Without this, a notification left by an earlier push in the same test would satisfy the
		// size check below at once.
		notifications.cancelAll();
		app.sendBroadcast(receive);
		// Running the main looper delivers the broadcast, and the receiver then starts the
		// service; before this, getNextStartedService has nothing to return.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// The receiver always starts this package's service, whatever serviceClass is; the intent
		// it started is then handed to serviceClass, which is how flavour services get run.
		assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(serviceClass, started).create().startCommand(0, 1);
		// Waits until exactly one notification is posted, then takes that one.
		waitFor(() -> shadowOf(notifications).size() == 1);
		return shadowOf(notifications).getAllNotifications().get(0);
	}

	private static View playButton(Notification notification) {
		// Applies the remote views to a throwaway parent so the real inflated views can be read;
		// the message text check runs on every call.
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
		View poster = notification.bigContentView.apply(RuntimeEnvironment.getApplication(), parent);
		assertEquals("New episode tonight", ((TextView) poster.findViewById(R.id.gcm_msg)).getText().toString());
		return poster.findViewById(R.id.gcm_poster_play);
	}

	@Test
	public void sonyPushShowsTheImageAndThePlayButtonByItsRule() throws Exception {
		// With an image, the play button shows only when the vod is non-empty: "1234" shows it,
		// while null and "" hide it.
		Notification play = push(GCMIntentService.class, "poster", "1234");
		assertEquals(View.VISIBLE, playButton(play).getVisibility());
		assertEquals(R.drawable.icon, play.icon);
		assertEquals(app.getString(R.string.push_ticker_text), play.tickerText.toString());
		assertEquals(View.GONE, playButton(push(GCMIntentService.class, "poster", null)).getVisibility());
		assertEquals(View.GONE, playButton(push(GCMIntentService.class, "poster", "")).getVisibility());

		// Without an image, the notification is not the image layout and uses the push icon, the
		// title "TVGO" and the plain message.
		Notification plain = push(GCMIntentService.class, null, "1234");
		assertFalse(plain.bigContentView.getLayoutId() == R.layout.image_notification_item);
		assertEquals(R.drawable.icon_push, plain.icon);
		assertEquals("TVGO", shadowOf(plain).getContentTitle().toString());
		assertEquals("New episode tonight", shadowOf(plain).getContentText().toString());
		assertEquals(app.getString(R.string.push_ticker_text), plain.tickerText.toString());
	}

	@Test
	public void plainFlavourPostsPlainNotificationsEvenWithAnImage() throws Exception {
		// Each of these flavour services posts the plain notification even when the push carries
		// an image.
		for (Class<? extends Service> flavour : java.util.List.of(com.obtario.tvgo_cht_app.GCMIntentService.class,
				com.obtario.tvgo_apbw_app.GCMIntentService.class, com.obtario.tvgoHD.core.BlackOperation.GCMIntentService.class)) {
			Notification notification = push(flavour, "poster", "1234");
			assertFalse(notification.bigContentView.getLayoutId() == R.layout.image_notification_item);
			assertEquals(R.drawable.icon_push, notification.icon);
		}
	}

	@Test
	public void tappedNotificationOpensPortalWithTheParametersKept() throws Exception {
		Notification notification = push(GCMIntentService.class, "poster", "1234");
		// Firing the tap's pending intent and running the looper lets the activity start be
		// recorded.
		notification.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		Intent portal = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Portal.class.getName(), portal.getComponent().getClassName());
		assertTrue((portal.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		// The stored preferences keep only the vod and the message; the image and "from" extras
		// are not copied.
		SharedPreferences kept = app.getSharedPreferences(WgCodeHelper.PUSH_PREFS, Context.MODE_PRIVATE);
		assertEquals("1234", kept.getString(WgGCMIntentService.EXTRA_VOD, null));
		assertEquals("New episode tonight", kept.getString(WgGCMIntentService.EXTRA_MESSAGE, null));
		assertFalse(kept.contains(WgGCMIntentService.EXTRA_IMAGE));
		assertFalse(kept.contains("from"));
	}
}
