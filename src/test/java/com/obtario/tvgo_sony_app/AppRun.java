/*
 * Runs one scripted session and prints it instead of asserting anything. The stub server starts
 * and serves as a proxy, a launcher chosen by the system property loader runs until it finishes,
 * and the Portal it opened then receives the game's calls in turn. Between calls, play advances
 * the main looper in 100 ms steps and sleeps briefly so the app's worker threads keep up, printing
 * one status line per simulated second. iSeconds and iCallbacks carry over between play calls, so
 * seconds count from the start and each libgame message is printed once.
 */
package com.obtario.tvgo_sony_app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.obtario.host.RobolectricHost;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import player.PlayerComponent;
import stubserver.StubServer;

/**
 * Starts the app under Robolectric with the stand-in server up (README): the launcher named in
 * loader (Loader, LoaderApbw, LoaderCht or LoaderTcc) checks its update info and opens Portal. It plays the game's
 * part: it logs in at the API, hands playVideo the JSON given in game.json (a file or the JSON
 * itself; else one it builds for game.link, vod or channel), then asks for the TCC login. Each
 * second it prints what the screen shows and what the game's callbacks received. The host's part:
 * Robolectric's MediaPlayer plays every stream as 10 minutes long. Not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {
	private int iSeconds = 0;
	private int iCallbacks = 0;

	@Test
	public void run() throws Exception {
		StubServer server = StubServer.start(StubServer.PORT);
		server.useAsProxy();
		// Every source gets the same 600000 ms media, so whatever stream URL the app opens can
		// play.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		try {
			RobolectricHost host = new RobolectricHost();
			String loaderName = System.getProperty("loader", "Loader");
			// Matches the property against the simple names in LoaderTest.LOADERS; an unknown name
			// throws before anything starts.
			Class<? extends Activity> loaderClass = java.util.Arrays.stream(LoaderTest.LOADERS)
					.filter(c -> c.getSimpleName().equals(loaderName)).findFirst().orElseThrow();
			Activity start = Robolectric.buildActivity(loaderClass).setup().get();
			PortalTest.waitFor(start::isFinishing);
			// The host launches the activity the launcher started and returns it; the session
			// expects this to be Portal.
			Portal portal = (Portal) host.launchActivities();
			System.out.println("started " + start.getClass().getName() + ", which read " + ((Loader) start).checkVersionURL()
					+ " and opened " + portal.getClass().getSimpleName());
			play(portal, 1);
			String json = System.getProperty("game.json", "");
			// game.json chooses the JSON. When it is unset or empty, one is built from a fresh
			// login for game.link. A path to an existing file supplies the file's contents, and
			// any other value is taken as the JSON itself.
			if (json.isEmpty()) {
				json = PortalTest.game(PortalTest.login(), System.getProperty("game.link", "vod"), false).toString();
			} else if (new File(json).isFile()) {
				json = Files.readString(new File(json).toPath());
			}
			System.out.println("game: playVideo " + json);
			JNIObject.playVideo(json);
			play(portal, Integer.parseInt(System.getProperty("game.seconds", "12")));
			System.out.println("game: doTCCLogin");
			JNIObject.doTCCLogin();
			play(portal, 1);
		} finally {
			server.stop();
		}
	}

	/**
	 * Each of the iFor seconds is ten 100 ms looper steps, with 20 ms of real sleep after each
	 * step.
	 */
	private void play(Portal portal, int iFor) throws InterruptedException {
		for (int i = 0; i < iFor; i++) {
			for (int j = 0; j < 10; j++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(20);
			}
			iSeconds++;
			PlayerComponent component = ReflectionHelpers.getField(portal, "playerComponent");
			System.out.println(String.format("[%3ds] orientation %d | game view %s | player %s %s | \"%s\" %s%s%s%s", iSeconds,
					portal.getRequestedOrientation(), shown(portal.getCocos2dxGLSurfaceView()), shown(portal.getCocos2dPlayerView()),
					component.getState(), text(portal, R.id.TextViewTitle), text(portal, R.id.TextViewTime_oneOverTwo),
					text(portal, R.id.TextViewTime_twoOverTwo), error(portal, R.id.accountErrorText, R.id.accountErrorTextSmall),
					error(portal, R.id.error404Text, R.id.error404TextSmall)));
			// Only log entries past iCallbacks are new; each printed entry advances it, so the
			// next second starts where this one stopped.
			for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("libgame").subList(iCallbacks, ShadowLog.getLogsForTag("libgame").size())) {
				System.out.println("       the game received " + log.msg);
				iCallbacks++;
			}
		}
	}

	private static String shown(View view) {
		return view.getVisibility() == View.VISIBLE ? "shown" : "hidden";
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String error(Activity activity, int id, int idSmall) {
		TextView text = (TextView) activity.findViewById(id);
		// An error counts as shown when either its full or its small view is visible; the text
		// always comes from the full view.
		boolean bShown = text.getVisibility() == View.VISIBLE || activity.findViewById(idSmall).getVisibility() == View.VISIBLE;
		return bShown ? " | " + text.getText() : "";
	}
}
