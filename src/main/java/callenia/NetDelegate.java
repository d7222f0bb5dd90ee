/*
 * Opens a URL with an ACTION_VIEW intent, so the system picks the app that handles it.
 */
package callenia;

import android.content.Intent;
import android.net.Uri;

import com.obtario.tvgo_sony_app.Portal;
import com.obtario.wgcode.lib.WgCodeActivity;

public class NetDelegate{

	private static WgCodeActivity m_activity = Portal.m_activity;

	public static void openURL(String urlstring) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlstring));
		// If no app can handle the URL, startActivity throws ActivityNotFoundException, and
		// nothing here catches it.
		m_activity.startActivity(intent);
	}
}
