/*
 * Builds an expanded notification around an image downloaded from the push payload. The download
 * happens synchronously in build, so callers must be on a worker thread. If nothing decodes, the
 * method returns null, and any I/O exception is left for the caller to handle. The subclass
 * supplies the small icon and decides whether the play overlay shows for the given video id.
 */
package com.obtario.wgcode.lib;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.RemoteViews;

import com.obtario.tvgo_sony_app.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A push notification that shows the payload's image (image_notification_item), with a play
 * button where the flavour's isShowButtonPlay says so.
 */
public abstract class WgPushBaseImageNotification {

	protected abstract boolean isShowButtonPlay(String vodId);

	protected abstract int getNotificationIconId();

	/**
	 * Fetches the image; returns null when it cannot be had, so that a plain notification is
	 * posted instead.
	 */
	public Notification build(Context context, CharSequence ticker, CharSequence title, String strMessage, String strImageUrl,
			String vodId, PendingIntent contentIntent, boolean bBlackBackground) throws Exception {
		Bitmap poster;
		// This opens an HTTP connection on the calling thread, which is the push service's worker
		// thread.
		HttpURLConnection conn = (HttpURLConnection) new URL(strImageUrl).openConnection();
		try {
			// Both timeouts are in milliseconds, so a dead server fails after about ten seconds at
			// each stage instead of hanging.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			// decodeStream returns null when the data is not an image it can decode.
			poster = BitmapFactory.decodeStream(in);
			in.close();
		} finally {
			// The connection is released whether the download succeeds or throws; any exception
			// still propagates to the caller.
			conn.disconnect();
		}
		if (poster == null) {
			return null;
		}
		// The text colour is chosen to contrast with the background the caller reports: white on
		// black, black otherwise.
		int iTextColor = bBlackBackground ? Color.WHITE : Color.BLACK;
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.image_notification_item);
		views.setImageViewBitmap(R.id.gcm_poster, poster);
		views.setTextViewText(R.id.gcm_title, title);
		views.setTextColor(R.id.gcm_title, iTextColor);
		views.setTextViewText(R.id.gcm_msg, strMessage);
		views.setTextColor(R.id.gcm_msg, iTextColor);
		views.setViewVisibility(R.id.gcm_poster_play, isShowButtonPlay(vodId) ? View.VISIBLE : View.GONE);
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(getNotificationIconId())
				.setTicker(ticker)
				.setContentTitle(title)
				.setContentText(strMessage)
				.setContentIntent(contentIntent)
				.setAutoCancel(true)
				.getNotification();
		// The image layout becomes the expanded view, while the collapsed view keeps the plain
		// title and text.
		notification.bigContentView = views;
		return notification;
	}
}
