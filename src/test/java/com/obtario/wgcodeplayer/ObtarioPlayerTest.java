/*
 * Robolectric tests of ObtarioPlayer: how its constructors pick a backend from the requested type,
 * a device-list file or a version; the shared open/play/pause/seek/stop cycle on all three
 * backends; error reporting; and the calls only the WG backend honours. setUp sets http.agent to a
 * string with a device model and registers a 100-second media for URL with ShadowMediaPlayer;
 * tearDown clears the property again. Listener callbacks are recorded as text in Calls, and time
 * moves only when a test runs the main looper for some seconds.
 */
package com.obtario.wgcodeplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.obtario.player.WalkPlayer;
import com.obtario.wgcodeplayer.ObtarioPlayer.PLAYER_TYPE;
import com.obtario.wgcodeplayer.ObtarioPlayer.PLAYER_TYPE_MUSIC;
import com.obtario.wgcodeplayer.ObtarioPlayer.WGPLAYER_TYPE;
import com.obtario.wgcodeplayer.WGCodePlayer.WGCODEPLAYER_STATE;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ObtarioPlayerTest {
	/**
	 * Registered in setUp with a length of 100000 ms, which is why the duration reads 100 and the
	 * status report says "duration=100".
	 */
	static final String URL = "http://127.0.0.1/vod/movie.m3u8";
	/**
	 * The tests expect list entries with model "acme X1" or "X1" to match this agent string, and
	 * entries with "other" or "Z9" not to.
	 */
	static final String UA = "(Android 4.4; en_US; acme X1 Build/KOT49H)";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Bound to the main looper, so callbacks sent through it are delivered only when a test runs
	 * that looper.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	/** Records every callback as text. */
	static class Calls implements WGCodePlayerListener {
		final List<String> list = new ArrayList<String>();
		public void onAsyncCmdComplete(WGCODEPLAYER_ASYNC_CMD eAsyncCMD) { list.add(eAsyncCMD.name()); }
		public void onBuffering(int iPercent) { list.add("buffering " + iPercent); }
		public void onBufferingBegin() { list.add("buffering begin"); }
		public void onBufferingEnd() { list.add("buffering end"); }
		public void onEndOfContent() { list.add("end"); }
		public void onError(String strErrorCode, String strErrorMsg) { list.add("error " + strErrorCode); }
		public void onStatusReport(String strStateCode, String strStateMsg) { list.add(strStateCode + " " + strStateMsg); }
		public void onTime(int iSec) { list.add("time " + iSec); }
		public void onVideoSizeChange(int iWidth, int iHeight) { list.add("size " + iWidth + "x" + iHeight); }
	}

	@Before
	public void setUp() {
		System.setProperty("http.agent", UA);
		// A length of 100000 ms and a preparation delay of 0, so opening completes as soon as the
		// looper runs.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(100000, 0));
	}

	@After
	public void tearDown() {
		System.clearProperty("http.agent");
	}

	/**
	 * Moves the fake clock forward by iSeconds and runs whatever falls due; idle(0) runs only what
	 * is already due.
	 */
	private static void idle(int iSeconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(iSeconds));
	}

	/**
	 * The old file is deleted first, so a null strJson really means no list exists; the list's
	 * path goes to the constructor.
	 */
	private ObtarioPlayer fromList(PLAYER_TYPE eType, String strJson) throws Exception {
		File list = new File(folder.getRoot(), "players.json");
		list.delete();
		if (strJson != null)
			Files.writeString(list.toPath(), strJson);
		return new ObtarioPlayer(app, handler, eType, list.getPath());
	}

	/**
	 * Builds two entries, and the first is always model Z9 with value 2. For example, entry("acme
	 * X1","player",3) puts Z9:2 first and acme X1:3 second; the test expects native from that, not
	 * the soft decoding 2 would give, which shows the non-matching Z9 entry is skipped.
	 */
	private static String entry(String strModel, String strKey, int iValue) {
		return "{\"WGPlayer\":[{\"model\":\"Z9\",\"" + strKey + "\":2},{\"model\":\"" + strModel + "\",\"" + strKey + "\":" + iValue + "}]}";
	}

	/**
	 * The backend sits in the private field "player", so it is read by reflection; the WG mode is
	 * null for backends other than WG.
	 */
	private static void assertBuilt(ObtarioPlayer player, PLAYER_TYPE eType, WGPLAYER_TYPE eWGType, Class<?> playerClass) {
		assertEquals(eType, player.getNowPlayerType());
		assertEquals(eWGType, player.getNowWGPlayerType());
		assertEquals(playerClass, ((Object) ReflectionHelpers.getField(player, "player")).getClass());
	}

	@Test
	public void typeOnlyConstructorBuildsWhatIsAsked() {
		assertBuilt(new ObtarioPlayer(app, handler, PLAYER_TYPE.PLAYER_TYPE_NATIVEMEDIAPLAYER), PLAYER_TYPE.PLAYER_TYPE_NATIVEMEDIAPLAYER, null, WGNativePlayer.class);
		assertBuilt(new ObtarioPlayer(app, handler, PLAYER_TYPE.PLAYER_TYPE_NEXPLAYER), PLAYER_TYPE.PLAYER_TYPE_NEXPLAYER, null, WGNexPlayer.class);
		assertBuilt(new ObtarioPlayer(app, handler, PLAYER_TYPE.PLAYER_TYPE_WGPLAYER), PLAYER_TYPE.PLAYER_TYPE_WGPLAYER, null, WGWGPlayer.class);
		// the FILEPLAN types, having no list here, get what a missing list gives; other types the
		// native player; each can be initialized
		ObtarioPlayer fileplan = new ObtarioPlayer(app, handler, PLAYER_TYPE.PLAYER_TYPE_WGPLAYER_FILEPLAN_PLAYER);
		assertBuilt(fileplan, PLAYER_TYPE.PLAYER_TYPE_WGPLAYER, WGPLAYER_TYPE.WGPLAYER_TYPE_AUTO_DETECT_MODE, WGWGPlayer.class);
		// Even the auto-detect WG player built without a list accepts initWG.
		assertTrue(fileplan.initWG(2, null));
		ObtarioPlayer store = new ObtarioPlayer(app, handler, PLAYER_TYPE.PLAYER_TYPE_VIDEOSTORE_FILEPLAN_PLAYER);
		// The videostore type without a list builds a backend that initNative accepts, and it
		// stays in STATE_NONE until opened.
		assertTrue(store.initNative());
		assertEquals(WGCODEPLAYER_STATE.STATE_NONE, store.getState());
		ObtarioPlayer soft = new ObtarioPlayer(app, handler, PLAYER_TYPE.PLAYER_TYPE_WGPLAYER_SOFT);
		assertBuilt(soft, PLAYER_TYPE.PLAYER_TYPE_NATIVEMEDIAPLAYER, null, WGNativePlayer.class);
		assertTrue(soft.initNative());
	}

	@Test
	public void deviceListChoosesThePlayer() throws Exception {
		String model = "acme X1";
		// For videostore the "player" value maps 2 to soft, 1 to hard and 3 to native, and a
		// missing list gives native.
		assertBuilt(fromList(PLAYER_TYPE.PLAYER_TYPE_VIDEOSTORE_FILEPLAN_PLAYER, entry(model, "player", 2)), PLAYER_TYPE.PLAYER_TYPE_WGPLAYER, WGPLAYER_TYPE.WGPLAYER_TYPE_SOFT_DECODE_MODE, WGWGPlayer.class);
		assertBuilt(fromList(PLAYER_TYPE.PLAYER_TYPE_VIDEOSTORE_FILEPLAN_PLAYER, entry(model, "player", 1)), PLAYER_TYPE.PLAYER_TYPE_WGPLAYER, WGPLAYER_TYPE.WGPLAYER_TYPE_HARD_DECODE_MODE, WGWGPlayer.class);
		assertBuilt(fromList(PLAYER_TYPE.PLAYER_TYPE_VIDEOSTORE_FILEPLAN_PLAYER, entry(model, "player", 3)), PLAYER_TYPE.PLAYER_TYPE_NATIVEMEDIAPLAYER, null, WGNativePlayer.class);
		assertBuilt(fromList(PLAYER_TYPE.PLAYER_TYPE_VIDEOSTORE_FILEPLAN_PLAYER, null), PLAYER_TYPE.PLAYER_TYPE_NATIVEMEDIAPLAYER, null, WGNativePlayer.class);
		// For the WG file-plan type, 0 gives native and 3 gives Nex; no matching model, or text
		// that is not JSON, gives WG auto-detect.
		assertBuilt(fromList(PLAYER_TYPE.PLAYER_TYPE_WGPLAYER_FILEPLAN_PLAYER, entry(model, "player", 0)), PLAYER_TYPE.PLAYER_TYPE_NATIVEMEDIAPLAYER, null, WGNativePlayer.class);
		assertBuilt(fromList(PLAYER_TYPE.PLAYER_TYPE_WGPLAYER_FILEPLAN_PLAYER, entry(model, "player", 3)), PLAYER_TYPE.PLAYER_TYPE_NEXPLAYER, null, WGNexPlayer.class);
		assertBuilt(fromList(PLAYER_TYPE.PLAYER_TYPE_WGPLAYER_FILEPLAN_PLAYER, entry("other", "player", 1)), PLAYER_TYPE.PLAYER_TYPE_WGPLAYER, WGPLAYER_TYPE.WGPLAYER_TYPE_AUTO_DETECT_MODE, WGWGPlayer.class);
		assertBuilt(fromList(PLAYER_TYPE.PLAYER_TYPE_WGPLAYER_FILEPLAN_PLAYER, "not json"), PLAYER_TYPE.PLAYER_TYPE_WGPLAYER, WGPLAYER_TYPE.WGPLAYER_TYPE_AUTO_DETECT_MODE, WGWGPlayer.class);
		// no match on an SDK from 17 on: soft decode
		assertBuilt(fromList(PLAYER_TYPE.PLAYER_TYPE_TVGO_FILEPLAN_PLAYER, entry("other", "player", 1)), PLAYER_TYPE.PLAYER_TYPE_WGPLAYER, WGPLAYER_TYPE.WGPLAYER_TYPE_SOFT_DECODE_MODE, WGWGPlayer.class);
		// The hard WG type gives hard decoding without any list.
		assertBuilt(fromList(PLAYER_TYPE.PLAYER_TYPE_WGPLAYER_HARD, null), PLAYER_TYPE.PLAYER_TYPE_WGPLAYER, WGPLAYER_TYPE.WGPLAYER_TYPE_HARD_DECODE_MODE, WGWGPlayer.class);

		// Music types read the "music" key: 3 gives Nex, a matching entry without the key gives
		// the default mode, no match gives native, and a missing list gives the WG mode.
		ObtarioPlayer music = fromList(PLAYER_TYPE.PLAYER_TYPE_MUSIC_FILEPLAN_PLAYER, entry(model, "music", 3));
		assertBuilt(music, PLAYER_TYPE.PLAYER_TYPE_NEXPLAYER, null, WGNexPlayer.class);
		assertEquals(PLAYER_TYPE_MUSIC.NEXPLAYER_TYPE_MODEL, music.getNowPlayerTypeMusic());
		music = fromList(PLAYER_TYPE.PLAYER_TYPE_MUSIC_FILEPLAN_PLAYER, "{\"WGPlayer\":[{\"model\":\"X1\"}]}");
		assertEquals(PLAYER_TYPE_MUSIC.DEFAULT_TYPE_MODEL, music.getNowPlayerTypeMusic());
		music = fromList(PLAYER_TYPE.PLAYER_TYPE_MUSIC_FILEPLAN_PLAYER, entry("other", "music", 1));
		assertBuilt(music, PLAYER_TYPE.PLAYER_TYPE_NATIVEMEDIAPLAYER, null, WGNativePlayer.class);
		assertEquals(PLAYER_TYPE_MUSIC.NATIVE_TYPE_MODEL, music.getNowPlayerTypeMusic());
		music = fromList(PLAYER_TYPE.PLAYER_TYPE_MUSIC_FILEPLAN_PLAYER, null);
		assertEquals(PLAYER_TYPE_MUSIC.WGPLAYER_TYPE_MODE, music.getNowPlayerTypeMusic());
	}

	@Test
	public void storeVersionRuleChoosesThePlayer() throws Exception {
		// The four-argument constructor reads this file in the app's data directory; it holds JSON
		// despite its suffix.
		File list = new File(app.getApplicationInfo().dataDir, "videostoreplayer.properties");
		list.getParentFile().mkdirs();
		Files.writeString(list.toPath(), "{\"WGPlayer\":[{\"model\":\"X1\",\"hd\":true}]}");
		// A matching entry with hd true gives hard decoding at version 0.
		assertBuilt(new ObtarioPlayer(app, handler, PLAYER_TYPE.PLAYER_TYPE_VIDEOSTORE_FILEPLAN_PLAYER, 0), PLAYER_TYPE.PLAYER_TYPE_WGPLAYER, WGPLAYER_TYPE.WGPLAYER_TYPE_HARD_DECODE_MODE, WGWGPlayer.class);
		Files.writeString(list.toPath(), "{\"WGPlayer\":[{\"model\":\"X1\",\"version\":5},{\"model\":\"acme\",\"hd\":true}]}");
		// The X1 entry's version 5 gives soft decoding at version 5; at version 3 the result is
		// native, even though the list also has an hd entry for "acme".
		assertBuilt(new ObtarioPlayer(app, handler, PLAYER_TYPE.PLAYER_TYPE_VIDEOSTORE_FILEPLAN_PLAYER, 5), PLAYER_TYPE.PLAYER_TYPE_WGPLAYER, WGPLAYER_TYPE.WGPLAYER_TYPE_SOFT_DECODE_MODE, WGWGPlayer.class);
		assertBuilt(new ObtarioPlayer(app, handler, PLAYER_TYPE.PLAYER_TYPE_VIDEOSTORE_FILEPLAN_PLAYER, 3), PLAYER_TYPE.PLAYER_TYPE_NATIVEMEDIAPLAYER, null, WGNativePlayer.class);
		list.delete();
		// Once the file is gone, any version gives native.
		assertBuilt(new ObtarioPlayer(app, handler, PLAYER_TYPE.PLAYER_TYPE_VIDEOSTORE_FILEPLAN_PLAYER, 9), PLAYER_TYPE.PLAYER_TYPE_NATIVEMEDIAPLAYER, null, WGNativePlayer.class);
		assertTrue(new ObtarioPlayer(app, handler, PLAYER_TYPE.PLAYER_TYPE_TVGO_FILEPLAN_PLAYER, 1).initNative());
	}

	@Test
	public void eachPlayerOpensPlaysPausesSeeksAndStops() {
		for (PLAYER_TYPE eType : new PLAYER_TYPE[] { PLAYER_TYPE.PLAYER_TYPE_NATIVEMEDIAPLAYER, PLAYER_TYPE.PLAYER_TYPE_NEXPLAYER, PLAYER_TYPE.PLAYER_TYPE_WGPLAYER }) {
			ObtarioPlayer player = new ObtarioPlayer(app, handler, eType);
			// Each backend accepts only its own init call; the || stops at the first one that
			// succeeds.
			assertTrue(player.initNative() || player.initNex(null) || player.initWG(2, null));
			Calls calls = new Calls();
			player.setListener(calls);
			assertEquals(WGCODEPLAYER_STATE.STATE_NONE, player.getState());
			// open sets STATE_STOP at once, but CMD_OPEN arrives only after the looper runs,
			// because callbacks go through the handler.
			player.open(URL);
			assertEquals(WGCODEPLAYER_STATE.STATE_STOP, player.getState());
			idle(0);
			assertEquals(List.of("CMD_OPEN"), calls.list);
			// Starting at 20 s and running 2 s gives the ticks "time 21" and "time 22" after the
			// open report.
			player.start(20);
			idle(2);
			assertEquals(eType.name(), List.of("CMD_OPEN", "OPENED duration=100", "CMD_START", "time 21", "time 22"), calls.list);
			assertEquals(WGCODEPLAYER_STATE.STATE_PLAY, player.getState());
			assertEquals(100, player.getDuration());

			calls.list.clear();
			player.pause();
			assertEquals(WGCODEPLAYER_STATE.STATE_PAUSE, player.getState());
			// A seek while paused takes effect after resume: one second later the time reads 51.
			player.seek(50);
			player.resume();
			idle(1);
			assertEquals(51, player.getCurrentTime());
			// Seeking to 99 and running 2 s reaches 100, the full length, so "end" follows "time
			// 100".
			player.seek(99);
			idle(2);
			player.stop();
			assertEquals(WGCODEPLAYER_STATE.STATE_STOP, player.getState());
			idle(0);
			assertEquals(eType.name(), List.of("CMD_PAUSE", "CMD_RESUME", "CMD_SEEK", "time 51", "CMD_SEEK", "time 100", "end", "CMD_STOP"), calls.list);

			// close returns the player to STATE_NONE; release comes after it.
			player.close();
			assertEquals(WGCODEPLAYER_STATE.STATE_NONE, player.getState());
			player.release();
		}
	}

	@Test
	public void playerErrorStopsAndReportsIt() {
		ObtarioPlayer player = new ObtarioPlayer(app, handler, PLAYER_TYPE.PLAYER_TYPE_NATIVEMEDIAPLAYER);
		player.initNative();
		Calls calls = new Calls();
		player.setListener(calls);
		ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(100000, 0);
		// The error is scheduled at 3000 ms into playback; running 4 s passes it, so the player
		// stops and the last callback is the playback error code.
		info.scheduleErrorAtOffset(3000, 1, -1004);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1/broken"), info);
		player.open("http://127.0.0.1/broken");
		player.start();
		idle(4);
		assertEquals(WGCODEPLAYER_STATE.STATE_STOP, player.getState());
		assertEquals("error " + WGCodePlayer.ERROR_PLAYBACK, calls.list.get(calls.list.size() - 1));
	}

	@Test
	public void wgOnlyCallsWorkOnWGPlayerAndAreRefusedElsewhere() {
		// With this OS version the test expects hardware decoding, and with "2.3" it does not; the
		// real release value is restored afterwards so other tests see the normal value.
		ReflectionHelpers.setStaticField(WalkPlayer.class, "os_version", "4.4.2");
		Bitmap frame = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		// The frame is registered at 5000000 µs, which is 5 s, so getWGKeyFrame(5) finds it.
		ShadowMediaMetadataRetriever.addFrame(URL, new java.util.HashMap<String, String>(), 5000000L, frame);
		// The list path points at a file that does not exist; the hard type does not need one.
		ObtarioPlayer wg = new ObtarioPlayer(app, handler, PLAYER_TYPE.PLAYER_TYPE_WGPLAYER_HARD, folder.getRoot() + "/none");
		assertTrue(wg.initWG(1, "http://127.0.0.1/vod/movie.idx"));
		assertTrue(wg.isWGPlayerHardwareDecoding());
		wg.open(URL);
		wg.start(0);
		idle(1);
		// Right after starting, the bit rate reads "0".
		assertEquals("0", wg.getWGPlayerBitRate());
		assertNotNull(wg.getWGKeyFrame(5));
		wg.doWGPlayerPause();
		assertEquals(WGCODEPLAYER_STATE.STATE_PAUSE, wg.getState());
		wg.doWGPlayerResume();
		assertEquals(WGCODEPLAYER_STATE.STATE_PLAY, wg.getState());
		ReflectionHelpers.setStaticField(WalkPlayer.class, "os_version", "2.3");
		ObtarioPlayer soft = new ObtarioPlayer(app, handler, PLAYER_TYPE.PLAYER_TYPE_WGPLAYER);
		soft.initWG(1, null);
		assertFalse(soft.isWGPlayerHardwareDecoding());
		ReflectionHelpers.setStaticField(WalkPlayer.class, "os_version", android.os.Build.VERSION.RELEASE);

		// On the Nex backend the WG-only getters return null or false, both other init calls fail,
		// and the WG-only setters return without throwing.
		ObtarioPlayer nex = new ObtarioPlayer(app, handler, PLAYER_TYPE.PLAYER_TYPE_NEXPLAYER);
		assertNull(nex.getWGPlayerBitRate());
		assertNull(nex.getWGKeyFrame(5));
		assertFalse(nex.isWGPlayerHardwareDecoding());
		assertFalse(nex.initWG(2, null));
		assertFalse(nex.initNative());
		nex.doWGPlayerPause();
		nex.setWGIdxUrl("x");
		FrameLayout frameLayout = new FrameLayout(app);
		// initNex adds a SurfaceView as the frame's first child; the output position is then
		// applied as margins and size, so 10, 20, 320, 180 become left margin, top margin, width
		// and height.
		assertTrue(nex.initNex(frameLayout));
		nex.setNexPlayerOutputPos(10, 20, 320, 180);
		SurfaceView video = (SurfaceView) frameLayout.getChildAt(0);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) video.getLayoutParams();
		assertArrayEquals(new int[] { 10, 20, 320, 180 }, new int[] { params.leftMargin, params.topMargin, params.width, params.height });
		// The WG backend refuses initNex.
		assertFalse(wg.initNex(frameLayout));
	}
}
