/*
 * Exercises WalkPlayer under Robolectric: how its constructor picks a decode mode from the OS
 * version string and the device maker and model, and how each mode turns open, pause, seek and
 * stop into listener events. Media comes from ShadowMediaPlayer, registered before each test for
 * URL, and time moves only when idle advances the main looper, so every event list is read after a
 * known number of seconds. Audio mode works through AudioService, whose intents the test delivers
 * by hand.
 */
package com.obtario.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.obtario.player.audioplayer.AudioPlayerListener;
import com.obtario.player.audioplayer.download.DownloadListener;
import com.obtario.player.audioplayer.service.AudioService;
import com.obtario.player.status.WGplayerListener;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class WalkPlayerTest {

	static final String URL = "http://127.0.0.1/vod/clip.m3u8";
	/**
	 * os_version is static, so its value is saved here and restored after each test that overrides
	 * it.
	 */
	private final String savedOsVersion = WalkPlayer.os_version;

	/** Records every backend event as text. */
	public static class Events implements WGplayerListener {
		public final List<String> list = new ArrayList<String>();
		public void onOpened(int iDurationSec) { list.add("opened " + iDurationSec); }
		public void onPlaying() { list.add("playing"); }
		public void onPaused() { list.add("paused"); }
		public void onStopped() { list.add("stopped"); }
		public void onSeekDone(int iSec) { list.add("seek " + iSec); }
		public void onTime(int iSec) { list.add("time " + iSec); }
		public void onBufferingBegin() { list.add("buffering begin"); }
		public void onBuffering(int iPercent) { list.add("buffering " + iPercent); }
		public void onBufferingEnd() { list.add("buffering end"); }
		public void onVideoSize(int iWidth, int iHeight) { list.add("size " + iWidth + "x" + iHeight); }
		public void onFileEnd() { list.add("end"); }
		public void onError(String strMsg) { list.add("error " + strMsg); }
	}

	@Before
	public void registerMedia() {
		// 120 s of media with no preparation delay, stalling for one second when playback reaches
		// 40 s.
		ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(120000, 0);
		info.scheduleBufferUnderrunAtOffset(40000, 1000);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), info);
	}

	@After
	public void restoreOsVersion() {
		WalkPlayer.os_version = savedOsVersion;
	}

	private static void idle(int iSeconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(iSeconds));
	}

	private static int modeFor(String strOs, String strMaker, String strModel, int iMode) {
		WalkPlayer.os_version = strOs;
		ShadowBuild.setManufacturer(strMaker);
		ShadowBuild.setModel(strModel);
		// Only the chosen mode is read; the player is never opened.
		return new WalkPlayer(iMode, RuntimeEnvironment.getApplication(), null).m_iMode;
	}

	@Test
	public void modeFollowsOsVersionAndModelTable() {
		// With 4.4.2 and an unlisted model, a hard or auto request gives hard and a soft request
		// stays soft; the listed Samsung model forces hard, the FIH and ZTE models force soft, and
		// 2.3.6 gives soft even when hard is asked.
		assertEquals(WalkPlayer.HARD_DECODE_MODE, modeFor("4.4.2", "acme", "X1", WalkPlayer.HARD_DECODE_MODE));
		assertEquals(WalkPlayer.HARD_DECODE_MODE, modeFor("4.4.2", "acme", "X1", WalkPlayer.AUTO_DETECT_MODE));
		assertEquals(WalkPlayer.SOFT_DECODE_MODE, modeFor("4.4.2", "acme", "X1", WalkPlayer.SOFT_DECODE_MODE));
		assertEquals(WalkPlayer.HARD_DECODE_MODE, modeFor("4.4.2", "samsung", "SM-N900", WalkPlayer.SOFT_DECODE_MODE));
		assertEquals(WalkPlayer.SOFT_DECODE_MODE, modeFor("4.4.2", "FIH", "A5", WalkPlayer.HARD_DECODE_MODE));
		assertEquals(WalkPlayer.SOFT_DECODE_MODE, modeFor("4.4.2", "ZTE", "myPad P4 Lite", WalkPlayer.AUTO_DETECT_MODE));
		assertEquals(WalkPlayer.SOFT_DECODE_MODE, modeFor("2.3.6", "samsung", "SM-N900", WalkPlayer.HARD_DECODE_MODE));
		// versions compare as numbers: 15 is past 4.0
		assertEquals(WalkPlayer.HARD_DECODE_MODE, modeFor("15", "acme", "X1", WalkPlayer.HARD_DECODE_MODE));
		// A requested mode of 7 comes out as AUDIO_MODE.
		assertEquals(WalkPlayer.AUDIO_MODE, modeFor("4.4.2", "acme", "X1", 7));
		// An unopened player reports state 10 and a bit rate of "0.0.0".
		WalkPlayer none = new WalkPlayer(0, RuntimeEnvironment.getApplication(), null);
		assertEquals(10, none.getState());
		assertEquals("0.0.0", none.getBitRate());
	}

	@Test
	public void hardDecodePlaysPausesSeeksAndStops() {
		WalkPlayer.os_version = "4.4.2";
		WalkPlayer player = new WalkPlayer(WalkPlayer.HARD_DECODE_MODE, RuntimeEnvironment.getApplication(), null);
		assertEquals(WalkPlayer.HARD_DECODE_MODE, player.m_iMode);
		Events events = new Events();
		player.setLinstener(events);

		// Open starts at 30 s and stays busy until the looper runs the prepare; idle(0) runs only
		// what is already due, without moving the clock.
		player.Open(URL, null, 30);
		assertTrue(player.isBusy());
		idle(0);
		assertTrue(player.bVideoReady());
		assertFalse(player.isBusy());
		assertEquals(120, player.getDuration());
		assertEquals(30, player.getCurrentTime());
		assertEquals(WGplayerListener.STATE_PLAYING, player.getState());
		idle(2);
		assertEquals(32, player.getCurrentTime());
		// The start position arrives as a seek event after opened and playing, then one time event
		// follows per second.
		assertEquals(List.of("opened 120", "playing", "seek 30", "time 31", "time 32"), events.list);

		events.list.clear();
		player.pause();
		assertTrue(player.bUserPause());
		// While paused, three seconds pass without the time moving.
		idle(3);
		assertEquals(32, player.getCurrentTime());
		player.resume();
		assertFalse(player.bUserPause());
		player.Seek(39);
		idle(2);
		// the stream stalls for a second at 40
		assertEquals(List.of("paused", "playing", "seek 39", "time 40", "buffering begin", "time 40", "buffering end"), events.list);

		events.list.clear();
		// Seeking to 119 of 120 s lets playback reach the end within two seconds, and the end
		// event is the last one recorded.
		player.Seek(119);
		idle(2);
		assertTrue(player.bFileEnding());
		assertEquals(WGplayerListener.STATE_FILE_END, player.getState());
		assertEquals("end", events.list.get(events.list.size() - 1));

		// Stop clears readiness as well as setting the stopped state.
		player.stop();
		assertEquals(WGplayerListener.STATE_STOPPED, player.getState());
		assertFalse(player.bVideoReady());
		assertEquals("stopped", events.list.get(events.list.size() - 1));
	}

	@Test
	public void softDecodeReportsAnUnknownStreamAsError() {
		WalkPlayer player = new WalkPlayer(WalkPlayer.SOFT_DECODE_MODE, RuntimeEnvironment.getApplication(), null);
		Events events = new Events();
		player.setLinstener(events);
		// addException makes the shadow MediaPlayer throw when given this source; the player
		// reports that as an error event carrying the exception's message, and has no frame to
		// give.
		ShadowMediaPlayer.addException(DataSource.toDataSource("http://127.0.0.1/missing"), new java.io.IOException("not found"));
		player.Open("http://127.0.0.1/missing", null);
		assertEquals(WGplayerListener.STATE_ERROR, player.getState());
		assertEquals("error Open failed: not found", events.list.get(0));
		assertNull(player.getKeyFrame(0));
	}

	@Test
	public void lifecyclePauseResumesButUserPauseStays() {
		WalkPlayer player = new WalkPlayer(WalkPlayer.SOFT_DECODE_MODE, RuntimeEnvironment.getApplication(), null);
		player.Open(URL, null);
		idle(1);
		// onPause and onResume stand for the screen's lifecycle: a resume restarts playback only
		// if the user had not paused, and onDestroy returns the player to idle.
		player.onPause();
		assertEquals(WGplayerListener.STATE_PAUSED, player.getState());
		player.onResume();
		assertEquals(WGplayerListener.STATE_PLAYING, player.getState());
		player.pause();
		player.onPause();
		player.onResume();
		assertEquals(WGplayerListener.STATE_PAUSED, player.getState());
		player.onDestroy();
		assertEquals(WGplayerListener.STATE_IDLE, player.getState());
	}

	@Test
	public void audioModeDrivesTheAudioService() {
		Application app = RuntimeEnvironment.getApplication();
		WalkPlayer player = new WalkPlayer(WalkPlayer.AUDIO_MODE, app, null);
		Events events = new Events();
		final List<Integer> states = new ArrayList<Integer>();
		final List<Integer> downloaded = new ArrayList<Integer>();
		player.setLinstener(events);
		// The casts pick which setLinstener overload each lambda goes to, so state changes and
		// download progress land in separate lists.
		player.setLinstener((AudioPlayerListener) iState -> states.add(iState));
		player.setLinstener((DownloadListener) iPercent -> downloaded.add(iPercent));
		assertEquals(1, player.getStreamAmount());

		// The player only sends an ACTION_OPEN intent; the test builds AudioService from it and
		// delivers each later intent with the next start id, and a state change shows only after
		// that delivery.
		player.Open(URL, "ignored.idx", 10);
		Intent open = shadowOf(app).getNextStartedService();
		assertEquals(AudioService.ACTION_OPEN, open.getAction());
		ServiceController<AudioService> service = Robolectric.buildService(AudioService.class, open).create().startCommand(0, 1);
		idle(1);
		assertEquals(120, player.getDuration());
		assertEquals(11, player.getCurrentTime());
		assertEquals(List.of("opened 120", "playing", "seek 10", "time 11"), events.list);

		// Buffering progress from the service's MediaPlayer reaches the DownloadListener
		// unchanged.
		AudioService.getPlayer().onBufferingUpdate(null, 35);
		assertEquals(List.of(35), downloaded);

		player.pause();
		service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
		assertEquals(WGplayerListener.STATE_PAUSED, player.getState());
		player.Seek(50);
		service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 3);
		player.resume();
		service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 4);
		idle(0);
		// The seek made while paused holds: after resume and an idle that moves no time, the
		// position is 50.
		assertEquals(50, player.getCurrentTime());
		player.stop();
		service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 5);
		assertEquals(List.of(WGplayerListener.STATE_PLAYING, WGplayerListener.STATE_PAUSED,
				WGplayerListener.STATE_PLAYING, WGplayerListener.STATE_STOPPED), states);
		// Stop makes the service stop itself; once it is destroyed the player reports a duration
		// of 0.
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		service.destroy();
		assertEquals(0, player.getDuration());
	}
}
