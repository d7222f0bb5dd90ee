/*
 * Runs each launcher against update info that the stub server publishes per flavour, and checks
 * where it leads. A matching, older or unreadable version leads to Portal, and a newer one leads
 * to an update offer. started steps the looper until the launcher finishes or shows a dialog, then
 * reports what it started. ShadowAlertDialog is reset before each run so that the latest dialog
 * belongs to that launcher.
 */
package com.obtario.tvgo_sony_app;

import static com.obtario.tvgo_sony_app.PortalTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.obtario.tvgo_apbw_app.LoaderApbw;
import com.obtario.tvgo_cht_app.LoaderCht;
import com.obtario.tvgoHD.core.BlackOperation.LoaderTcc;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoaderTest {
	/** Each loader and the flavour whose update info it reads. */
	@SuppressWarnings("unchecked")
	static final Class<? extends Activity>[] LOADERS = new Class[] { Loader.class, LoaderApbw.class, LoaderCht.class, LoaderTcc.class };
	/**
	 * Index-matched to LOADERS: LOADERS[i] reads the update info published for FLAVOURS[i].
	 */
	static final String[] FLAVOURS = { "se", "apbw", "cht", "tcc" };

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start(StubServer.PORT);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Returns the launcher's next started intent, which is null while only the offer dialog is up.
	 */
	private static Intent started(Activity loader) throws InterruptedException {
		waitFor(() -> loader.isFinishing() || ShadowAlertDialog.getLatestAlertDialog() != null);
		return shadowOf(loader).getNextStartedActivity();
	}

	@Test
	public void sameVersionOrUnreadableInfoOpensPortal() throws Exception {
		for (Class<? extends Activity> loaderClass : LOADERS) {
			Activity loader = Robolectric.buildActivity(loaderClass).setup().get();
			assertEquals(Portal.class.getName(), started(loader).getComponent().getClassName());
			assertTrue(loader.isFinishing());
		}
		// With the server down the info cannot be read, and each launcher still goes on to Portal.
		server.stop();
		for (Class<? extends Activity> loaderClass : LOADERS) {
			Activity loader = Robolectric.buildActivity(loaderClass).setup().get();
			assertEquals(Portal.class.getName(), started(loader).getComponent().getClassName());
		}
	}

	@Test
	public void newerVersionOffersTheUpdateOrGoingOn() throws Exception {
		for (int i = 0; i < LOADERS.length; i++) {
			// 1.0.1 is newer than the app's 1.0, so each launcher shows an offer titled with it,
			// and the offer's positive button opens the flavour's download URL.
			server.publish(FLAVOURS[i], "1.0.1");
			ShadowAlertDialog.reset();
			Activity loader = Robolectric.buildActivity(LOADERS[i]).setup().get();
			started(loader);
			AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("TVGO 1.0.1", shadowOf(offer).getTitle().toString());
			offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			Intent update = shadowOf(loader).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, update.getAction());
			assertEquals("http://127.0.0.1:" + StubServer.PORT + "/download/tvgo_" + FLAVOURS[i] + "_1.0.1.apk", update.getDataString());
		}
		// 1.10 also brings the offer, and its negative button goes on to Portal.
		server.publish("se", "1.10");
		ShadowAlertDialog.reset();
		Activity loader = Robolectric.buildActivity(Loader.class).setup().get();
		started(loader);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Portal.class.getName(), shadowOf(loader).getNextStartedActivity().getComponent().getClassName());

		// An older version opens Portal directly, with no dialog.
		server.publish("se", "0.9.9");
		ShadowAlertDialog.reset();
		loader = Robolectric.buildActivity(Loader.class).setup().get();
		assertEquals(Portal.class.getName(), started(loader).getComponent().getClassName());
		assertFalse(ShadowAlertDialog.getLatestAlertDialog() != null);
	}
}
