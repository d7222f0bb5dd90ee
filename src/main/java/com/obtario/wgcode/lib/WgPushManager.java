/*
 * Strips push bookkeeping keys from an intent, or all of its extras, before its parameters are
 * passed on and stored.
 */
package com.obtario.wgcode.lib;

import android.content.Intent;

/**
 * Cleans a tapped push's extras before they are kept for the game.
 */
public class WgPushManager {

	/** Keys that the push service adds, and the image that the notification has shown. */
	static final String[] USED_EXTRAS = { "from", "collapse_key", "google.message_id", "google.sent_time",
			WgGCMIntentService.EXTRA_IMAGE };

	/** Removes the used extras; bAll removes every extra. */
	public static void removeUsedExtra(Intent intent, boolean bAll) {
		if (bAll) {
			// The cast selects the replaceExtras(Bundle) overload, because a bare null would fit
			// both overloads; passing null drops every extra.
			intent.replaceExtras((android.os.Bundle) null);
			return;
		}
		for (String key : USED_EXTRAS) {
			intent.removeExtra(key);
		}
	}
}
