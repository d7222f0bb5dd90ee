/*
 * Splash screen that decides whether to offer an update before the app proper starts. onCreate
 * fetches the update info on a worker thread, then returns to the UI thread to compare the
 * published version with the installed one through isNewer. A newer version shows a dialog that
 * cannot be dismissed, and its buttons either open the update URL or continue. Every other outcome
 * goes to Portal. In each case the splash activity finishes, so it leaves the back stack.
 */
package com.obtario.tvgo_sony_app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.obtario.apbwlogin.core.HttpUtils;

import org.json.JSONObject;

/**
 * The launcher (splash_screen). It reads the update info at checkVersionURL() off the UI thread:
 * {"version": "1.1", "url": "...", "message": "..."}. When the published version is newer than the
 * installed one it offers the update or going on; otherwise, and when the info cannot be read, it
 * opens Portal and finishes.
 */
public class Loader extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen);
		final String strUrl = checkVersionURL();
		// The fetch is a network read, so it runs here, off the UI thread; the result is handled
		// back on the UI thread because the dialog and startActivity need it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final JSONObject info = HttpUtils.get(strUrl, 10000);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A null result goes straight to Portal. A missing "version" reads as "",
						// which parses to 0 and is never newer than any installed version.
						if (info != null && isNewer(info.optString("version"), installedVersion())) {
							offerUpdate(info);
						} else {
							openPortal();
						}
					}
				});
			}
		}).start();
	}

	/** Where this app's update info is published; each flavour names its own. */
	public String checkVersionURL() {
		return getString(R.string.updateInfoUrl_se);
	}

	private String installedVersion() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// With an empty installed version, "".split gives [""], which parsePart turns into 0.
			// Any published version with a nonzero part then counts as newer.
			return "";
		}
	}

	/** Compares dotted versions part by part as numbers: "1.10" is newer than "1.9". */
	static boolean isNewer(String strPublished, String strInstalled) {
		String[] published = strPublished.split("\\.");
		String[] installed = strInstalled.split("\\.");
		// Missing trailing parts count as 0. For "1.10" against "1.9", part 0 gives 1 and 1, and
		// part 1 gives 10 > 9, so the result is true. For "1.0" against "1", every part is equal,
		// so the result is false.
		for (int i = 0; i < Math.max(published.length, installed.length); i++) {
			int iPublished = i < published.length ? parsePart(published[i]) : 0;
			int iInstalled = i < installed.length ? parsePart(installed[i]) : 0;
			if (iPublished != iInstalled) {
				return iPublished > iInstalled;
			}
		}
		return false;
	}

	private static int parsePart(String strPart) {
		try {
			return Integer.parseInt(strPart.trim());
		} catch (NumberFormatException e) {
			// A part that is not a plain number, such as "2b" or "", counts as 0.
			return 0;
		}
	}

	private void offerUpdate(final JSONObject info) {
		// Because the dialog cannot be cancelled, the user must choose, and each choice leaves
		// this activity.
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.app_name) + " " + info.optString("version"))
				.setMessage(info.optString("message"))
				.setCancelable(false)
				.setPositiveButton("Update", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.optString("url"))));
						// The splash finishes after handing the update URL to a viewer; Portal is
						// not opened on this path.
						finish();
					}
				})
				.setNegativeButton("Later", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						openPortal();
					}
				})
				.show();
	}

	private void openPortal() {
		startActivity(new Intent(this, Portal.class));
		finish();
	}
}
