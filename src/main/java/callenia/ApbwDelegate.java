/*
 * Clears all WebView cookies, using the activity captured from Portal when this class loads.
 */
package callenia;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.obtario.tvgo_sony_app.Portal;
import com.obtario.wgcode.lib.WgCodeActivity;

public class ApbwDelegate{

	private static WgCodeActivity m_activity = Portal.m_activity;

	public static void removeAllCookie() {
		// CookieSyncManager is created before CookieManager is used.
		CookieSyncManager.createInstance(m_activity);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
	}
}
