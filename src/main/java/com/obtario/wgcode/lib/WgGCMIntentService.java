/*
 * Turns each incoming push into a system notification. The base class builds a tap intent that
 * rebroadcasts the payload as GCM_RECEIVED_ACTION to the subclass's package. It then tries an
 * image notification through the subclass's WgPushBaseImageNotification class when the payload has
 * an image. If that path yields no notification, it falls back to a plain text notification. Each
 * notification gets a new id from a static counter, so a later push does not replace an earlier
 * one.
 */
package com.obtario.wgcode.lib;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

/**
 * Posts a notification for each push that Google's push service delivers
 * (com.google.android.c2dm.intent.RECEIVE, the payload in the extras). A flavour gives the icon,
 * ticker, title and package; where it names a WgPushBaseImageNotification subclass, a push with an
 * image gets that image notification. Tapping the notification broadcasts GCM_RECEIVED_ACTION
 * with the payload to the flavour's package.
 */
public abstract class WgGCMIntentService extends IntentService {

	public static final String TAG = "WgGCMIntentService";

	public static final String RECEIVE_ACTION = "com.google.android.c2dm.intent.RECEIVE";
	public static final String GCM_RECEIVED_ACTION = "GCM_RECEIVED_ACTION";

	/** The payload's keys: the text, the image's URL and the video the push is about. */
	public static final String EXTRA_MESSAGE = "message";
	public static final String EXTRA_IMAGE = "image";
	public static final String EXTRA_VOD = "vod";

	/**
	 * This counter also serves as the PendingIntent request code. Intents that differ only in
	 * extras would otherwise resolve to one shared PendingIntent, and every notification would
	 * carry the same payload.
	 */
	private static int iNotificationId = 0;

	public WgGCMIntentService() {
		super(TAG);
	}

	protected abstract String getNotificationPackageName();

	protected abstract int getNotificationIconId();

	protected abstract CharSequence getNotificationTickerText();

	protected abstract CharSequence getNotificationContentTitle();

	/** The flavour's WgPushBaseImageNotification subclass, or null for plain notifications. */
	protected Class<?> instanceOfWgPushImageNotification() {
		return null;
	}

	/** Notifications stood on a black background before Android 5. */
	protected boolean isBackgroundBlackForNotification() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
	}

	/** From Android 5 on, the small icon is drawn as a white shape. */
	protected boolean isWhiteIconForNotification() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Intents with another action, or with no extras, are ignored without posting anything.
		if (intent == null || !RECEIVE_ACTION.equals(intent.getAction()) || intent.getExtras() == null) {
			return;
		}
		Bundle payload = intent.getExtras();
		// IntentService handles intents one at a time on its worker thread, which is also why the
		// image can be downloaded synchronously below.
		int id = ++iNotificationId;
		Intent tap = new Intent(GCM_RECEIVED_ACTION).setPackage(getNotificationPackageName()).putExtras(payload);
		PendingIntent contentIntent = PendingIntent.getBroadcast(this, id, tap, 0);
		String strMessage = payload.getString(EXTRA_MESSAGE);

		Notification notification = null;
		Class<?> imageClass = instanceOfWgPushImageNotification();
		if (imageClass != null && payload.getString(EXTRA_IMAGE) != null) {
			try {
				// The class needs a public no-argument constructor. Any failure, whether
				// instantiation or download, is logged and leads to the plain notification.
				WgPushBaseImageNotification image = (WgPushBaseImageNotification) imageClass.newInstance();
				notification = image.build(this, getNotificationTickerText(), getNotificationContentTitle(), strMessage,
						payload.getString(EXTRA_IMAGE), payload.getString(EXTRA_VOD), contentIntent, isBackgroundBlackForNotification());
			} catch (Exception e) {
				Log.w(TAG, "image notification", e);
			}
		}
		// This branch is also reached when build returns null because the image could not be
		// decoded.
		if (notification == null) {
			notification = new Notification.Builder(this)
					.setSmallIcon(getNotificationIconId())
					.setTicker(getNotificationTickerText())
					.setContentTitle(getNotificationContentTitle())
					.setContentText(strMessage)
					.setContentIntent(contentIntent)
					.setAutoCancel(true)
					.getNotification();
		}
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
	}
}
