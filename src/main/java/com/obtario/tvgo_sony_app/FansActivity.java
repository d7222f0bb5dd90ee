/*
 * Shows a Facebook page in a WebView, with JavaScript on; the address is FANS_PAGE_URL followed by
 * the fb_app_id string resource.
 */
package com.obtario.tvgo_sony_app;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The app's fans page on Facebook, in a WebView (fans_activity).
 */
public class FansActivity extends Activity {

	public static final String FANS_PAGE_URL = "https://m.facebook.com/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fans_activity);
		WebView webView = (WebView) findViewById(R.id.webView1);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		// Because a WebViewClient is set above, links opened from the page load inside this
		// WebView rather than in a browser.
		webView.loadUrl(FANS_PAGE_URL + getString(R.string.fb_app_id));
	}
}
