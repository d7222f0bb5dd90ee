/*
 * Holds download status in static fields that any thread updates and reads through class-wide
 * synchronized methods: two counters that only grow, a failure flag, a percentage and a
 * downloading flag read back by isBuffering.
 */
package com.obtario.player.Download;

/**
 * Static status board that the downloads report to.
 */
public class DownloadMessageObserver {
	private static int iContentLengthZeroTimes = 0;
	private static int iDownloadTimeouts = 0;
	/**
	 * Holds only the last call's value; a later false clears an earlier failure.
	 */
	private static boolean bFinishedWithFailure = false;
	private static int iProgress = 0;
	private static boolean bDownloading = false;

	public static synchronized void setContentLengthEqualToZeroTimes() {
		iContentLengthZeroTimes++;
	}

	public static synchronized void setAmountOfDownloadTimeout() {
		iDownloadTimeouts++;
	}

	public static synchronized void setDownloadFinishedAndFauire(boolean bFailure) {
		bFinishedWithFailure = bFailure;
	}

	public static synchronized void setProgressdata(int iPercent) {
		iProgress = iPercent;
	}

	public static synchronized void setIsDownloading(boolean bIsDownloading) {
		bDownloading = bIsDownloading;
	}

	/** True while a download runs. */
	public static synchronized boolean isBuffering() {
		return bDownloading;
	}
}
