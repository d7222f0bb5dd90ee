/*
 * Runs a fixed script of presses against the test activity and prints one status line per
 * simulated second, for reading rather than checking. Every action goes through play, which
 * prints, hands queued service intents to MusicService through RobolectricHost, and then advances
 * the clock one second at a time.
 */
package com.obtario.playertest;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.obtario.host.RobolectricHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Starts the player test program under Robolectric (README): TestActivity is built and resumed,
 * its buttons are pressed as a person would, MusicService runs the intents it sends, and what the
 * screen shows is printed each second. The only thing the run adds is the host's part: the media
 * that Robolectric's MediaPlayer plays for MusicService's URL (3 minutes long, with one stall at
 * 0:02 that reports its buffering progress). Not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTestRun {
	private TestActivity activity;
	private final RobolectricHost host = new RobolectricHost();
	/**
	 * Seconds of simulated time, only increased by play, shown at the start of each printed line.
	 */
	private int iClock = 0;

	@Test
	public void run() {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(TestActivityTest.MUSIC_URL), TestActivityTest.mediaWithAStall());
		activity = Robolectric.buildActivity(TestActivity.class).setup().get();
		// The system property player.type picks the spinner entry, 0 when unset.
		int iType = Integer.parseInt(System.getProperty("player.type", "0"));
		((Spinner) activity.findViewById(R.id.Spinner)).setSelection(iType);
		show("started");
		press(R.id.OpenMusicBtn, 5);
		press(R.id.PauseMusicBtn, 2);
		press(R.id.PauseMusicBtn, 3);
		SeekBar seekBar = (SeekBar) activity.findViewById(R.id.SeekBar);
		seekBar.setProgress(60);
		// setProgress alone does not call onStopTrackingTouch, so the listener is invoked by hand
		// as a finished drag would.
		shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
		play("seek bar to 60", 3);
		press(R.id.CloseMusicBtn, 1);
	}

	private void press(int id, int iSeconds) {
		// The label is read before the click, because the click may change it, as the printed
		// pause-button text shows.
		String label = ((TextView) activity.findViewById(id)).getText().toString();
		activity.findViewById(id).performClick();
		play("press " + label, iSeconds);
	}

	private void play(String strWhat, int iSeconds) {
		show(strWhat);
		// Intents the action sent are handed over before any time passes; host.run(1) then idles
		// one second and delivers again.
		host.deliver();
		for (int i = 0; i < iSeconds; i++) {
			host.run(1);
			iClock++;
			show("");
		}
	}

	private void show(String strWhat) {
		System.out.println(String.format("[%3ds] %-18s| type: %-14s| %s / %s | buffer: %-4s| button: %-6s| loading: %s",
				iClock, strWhat, ((Spinner) activity.findViewById(R.id.Spinner)).getSelectedItem(),
				text(R.id.CurrentTimeText), text(R.id.TotalTimeText), text(R.id.bufferText), text(R.id.PauseMusicBtn),
				activity.findViewById(R.id.progressBar).getVisibility() == View.VISIBLE ? "yes" : "no"));
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
