package com.obtario.playertest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.obtario.host.RobolectricHost;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {
	/** The address MusicService names; the host's MediaPlayer plays what is registered for it. */
	static final String MUSIC_URL = "http://203.0.113.10/vod/_definst_/mp4:ms03/app-3gp-128k/161/SMPchn0048565.3gp/playlist.m3u8?cuid=CUID_PLACEHOLDER&csid=CSID_PLACEHOLDER&deviceid=DEVICE_ID_PLACEHOLDER";

	private TestActivity activity;
	private final RobolectricHost host = new RobolectricHost();

	@Before
	public void setUp() {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MUSIC_URL), new ShadowMediaPlayer.MediaInfo(180000, 0));
		activity = Robolectric.buildActivity(TestActivity.class).setup().get();
	}

	private Intent deliver(int iSeconds) {
		return host.run(iSeconds).get(0);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void screenOpensPausesSeeksAndClosesMusic() {
		((Spinner) activity.findViewById(R.id.Spinner)).setSelection(2);
		activity.findViewById(R.id.OpenMusicBtn).performClick();
		assertEquals(2, deliver(3).getIntExtra(MusicService.INTENT_KEY_OPEN, -1));
		assertTrue(MusicService.isAlive());
		assertEquals("00:03", text(R.id.CurrentTimeText));
		assertEquals("03:00", text(R.id.TotalTimeText));

		activity.findViewById(R.id.PauseMusicBtn).performClick();
		deliver(2);
		assertEquals("Resume", text(R.id.PauseMusicBtn));
		activity.findViewById(R.id.PauseMusicBtn).performClick();
		assertEquals(MusicService.INTENT_ACTION_RESUME, deliver(1).getAction());
		assertEquals("Pause", text(R.id.PauseMusicBtn));
		assertEquals("00:04", text(R.id.CurrentTimeText));

		SeekBar seekBar = (SeekBar) activity.findViewById(R.id.SeekBar);
		seekBar.setProgress(90);
		shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
		deliver(2);
		assertEquals("01:31", text(R.id.CurrentTimeText));

		host.service(MusicService.class).sendBroadcast(new Intent(MusicService.BROADCAST_ACTION_BUFFERING).putExtra(MusicService.INTENT_KEY_BUFFER, 40));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("40%", text(R.id.bufferText));

		activity.findViewById(R.id.CloseMusicBtn).performClick();
		deliver(1);
		assertFalse(MusicService.isAlive());
		assertEquals("00:00", text(R.id.CurrentTimeText));
		assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
	}

	@Test
	public void returningScreenAsksTheStateAgain() {
		activity.findViewById(R.id.OpenMusicBtn).performClick();
		deliver(2);
		ActivityController<TestActivity> again = Robolectric.buildActivity(TestActivity.class).setup();
		activity = again.get();
		assertEquals(MusicService.INTENT_ACTION_ASKSTATE, deliver(0).getAction());
		assertEquals("00:02", text(R.id.CurrentTimeText));
		assertEquals("Pause", ((Button) activity.findViewById(R.id.PauseMusicBtn)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
		activity.findViewById(R.id.CloseMusicBtn).performClick();
		deliver(0);
	}
}
