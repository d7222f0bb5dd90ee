/*
 * Drives TestActivity and MusicService together under Robolectric. RobolectricHost carries the
 * activity's intents to the service and runs the host's clock, and ShadowMediaPlayer plays the
 * media registered for MUSIC_URL. Each test clicks the screen's controls, lets the host deliver or
 * run for some seconds, then reads the texts and views the activity updated. Tests that open music
 * also close it, so MusicService is stopped when the next one starts.
 */
package com.obtario.playertest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.obtario.host.RobolectricHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {
	/** The address MusicService names; the host's MediaPlayer plays what is registered for it. */
	static final String MUSIC_URL = "http://203.0.113.10/vod/_definst_/mp4:ms03/app-3gp-128k/161/SMPchn0048565.3gp/playlist.m3u8?cuid=CUID_PLACEHOLDER&csid=CSID_PLACEHOLDER&deviceid=DEVICE_ID_PLACEHOLDER";

	/**
	 * MusicService's media, 3 minutes long, stalling at 0:02 for 2 s. As on a device, MediaPlayer
	 * reports the share downloaded all along: 10% before the stall, 20, 40 and 60% during it, 90%
	 * after it.
	 */
	static ShadowMediaPlayer.MediaInfo mediaWithAStall() {
		// 180000 ms gives the 03:00 total shown on screen; the 0 is the preparation delay.
		ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(180000, 0);
		info.scheduleEventAtOffset(1000, downloaded(10));
		// Playback halts at the 2 s mark for 2 s, so media time 0:02 is reached after 2 s of run
		// time and 0:03 only after 5 s.
		info.scheduleBufferUnderrunAtOffset(2000, 2000);
		// Posted when the stall begins, these fire 0.5, 1 and 1.5 s later with 20, 40 and 60%, so
		// after 3 s of run time the screen shows 40% and after 3.5 s it shows 60%.
		info.scheduleEventAtOffset(2000, (mp, smp) -> {
			for (int i = 1; i <= 3; i++)
				smp.postEventDelayed(downloaded(20 * i), 500 * i);
		});
		info.scheduleEventAtOffset(3000, downloaded(90));
		return info;
	}

	/**
	 * The shadow's event receives only the player, so the listener the app registered is read from
	 * MediaPlayer's private field and called directly with the percentage.
	 */
	private static ShadowMediaPlayer.MediaEvent downloaded(int iPercent) {
		return (mp, smp) -> ReflectionHelpers.<MediaPlayer.OnBufferingUpdateListener>getField(mp, "mOnBufferingUpdateListener")
				.onBufferingUpdate(mp, iPercent);
	}

	private TestActivity activity;
	private final RobolectricHost host = new RobolectricHost();

	@Before
	public void setUp() {
		// Every test starts with plain 3-minute media for the URL; a test that needs the stall
		// registers its own media over this entry.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MUSIC_URL), new ShadowMediaPlayer.MediaInfo(180000, 0));
		activity = Robolectric.buildActivity(TestActivity.class).setup().get();
	}

	/**
	 * Runs the host for iSeconds and returns the first intent delivered in that time; it throws
	 * when none was delivered, so the step before each call must have sent one.
	 */
	private Intent deliver(int iSeconds) {
		return host.run(iSeconds).get(0);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Progress is in seconds: setting 90 and then delivering 2 s shows 01:31. setProgress alone
	 * does not reach the listener, so the end of a drag is raised by hand, which is the point
	 * where the activity acts.
	 */
	private void seekTo(int iSec) {
		SeekBar seekBar = (SeekBar) activity.findViewById(R.id.SeekBar);
		seekBar.setProgress(iSec);
		shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
	}

	@Test
	public void screenOpensPausesSeeksAndClosesMusic() {
		// before Open there is no player: the controls send nothing
		activity.findViewById(R.id.PauseMusicBtn).performClick();
		activity.findViewById(R.id.CloseMusicBtn).performClick();
		seekTo(30);
		// deliver() without seconds lists what was sent; an empty list means the three controls
		// sent nothing before Open.
		assertTrue(host.deliver().isEmpty());
		// nor does the service fail when a command comes first
		Robolectric.buildService(MusicService.class, new Intent(MusicService.INTENT_ACTION_PAUSE)).create().startCommand(0, 1).destroy();

		((Spinner) activity.findViewById(R.id.Spinner)).setSelection(2);
		activity.findViewById(R.id.OpenMusicBtn).performClick();
		// Spinner position 2 travels as the INTENT_KEY_OPEN extra, and after 3 s of run time the
		// screen shows 00:03 of 03:00.
		assertEquals(2, deliver(3).getIntExtra(MusicService.INTENT_KEY_OPEN, -1));
		assertTrue(MusicService.isAlive());
		assertEquals("00:03", text(R.id.CurrentTimeText));
		assertEquals("03:00", text(R.id.TotalTimeText));

		activity.findViewById(R.id.PauseMusicBtn).performClick();
		deliver(2);
		// While paused, the same button reads Resume and its next click sends
		// INTENT_ACTION_RESUME.
		assertEquals("Resume", text(R.id.PauseMusicBtn));
		activity.findViewById(R.id.PauseMusicBtn).performClick();
		assertEquals(MusicService.INTENT_ACTION_RESUME, deliver(1).getAction());
		assertEquals("Pause", text(R.id.PauseMusicBtn));
		assertEquals("00:04", text(R.id.CurrentTimeText));

		seekTo(90);
		deliver(2);
		assertEquals("01:31", text(R.id.CurrentTimeText));

		activity.findViewById(R.id.CloseMusicBtn).performClick();
		deliver(1);
		// Close stops the service and resets the screen: the time goes back to 00:00 and the
		// loading bar is hidden.
		assertFalse(MusicService.isAlive());
		assertEquals("00:00", text(R.id.CurrentTimeText));
		assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
	}

	@Test
	public void returningScreenAsksTheStateAgain() {
		activity.findViewById(R.id.OpenMusicBtn).performClick();
		deliver(2);
		// A second activity is built while the service is still playing. On creation it sends
		// INTENT_ACTION_ASKSTATE, and deliver(0) passes that on without moving the clock, so the
		// time still reads the 00:02 reached earlier.
		ActivityController<TestActivity> again = Robolectric.buildActivity(TestActivity.class).setup();
		activity = again.get();
		assertEquals(MusicService.INTENT_ACTION_ASKSTATE, deliver(0).getAction());
		assertEquals("00:02", text(R.id.CurrentTimeText));
		assertEquals("Pause", ((Button) activity.findViewById(R.id.PauseMusicBtn)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
		activity.findViewById(R.id.CloseMusicBtn).performClick();
		deliver(0);
	}

	@Test
	public void bufferingShowsDuringTheStallOnly() {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MUSIC_URL), mediaWithAStall());
		activity.findViewById(R.id.OpenMusicBtn).performClick();
		deliver(3);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
		assertEquals("40%", text(R.id.bufferText));
		// Two more seconds end the stall at 4 s. One second of playing after it gives 00:03 and
		// hides the loading bar, while the text keeps the last share shown, 60%.
		host.run(2);
		assertEquals("00:03", text(R.id.CurrentTimeText));
		assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
		assertEquals("60%", text(R.id.bufferText));

		// back on screen after the stall: playing, no loading bar
		activity = Robolectric.buildActivity(TestActivity.class).setup().get();
		// The new screen learns the state only from the service's answer to
		// INTENT_ACTION_ASKSTATE, and after the stall that answer leaves the loading bar hidden.
		assertEquals(MusicService.INTENT_ACTION_ASKSTATE, deliver(0).getAction());
		assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
		activity.findViewById(R.id.CloseMusicBtn).performClick();
		deliver(0);
	}
}
