/*
 * Stores the extras of a push intent as strings in a private preferences file, so that the game
 * can read them later.
 */
package com.obtario.wgcode.lib;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * Keeps a push's parameters for the game, in the shared preferences PUSH_PREFS.
 */
public class WgCodeHelper {

	public static final String PUSH_PREFS = "wgcode_push";

	/** Replaces the kept parameters with the intent's extras, as text. */
	public static void saveParameterFrom(Context context, Intent intent) {
		// Clearing first makes sure no key from an earlier push is left over next to the new one.
		SharedPreferences.Editor editor = context.getSharedPreferences(PUSH_PREFS, Context.MODE_PRIVATE).edit().clear();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			for (String key : extras.keySet()) {
				// String.valueOf turns every value into text, and a null value becomes "null".
				editor.putString(key, String.valueOf(extras.get(key)));
			}
		}
		// commit writes synchronously, so the values are stored before this method returns.
		editor.commit();
	}
}
