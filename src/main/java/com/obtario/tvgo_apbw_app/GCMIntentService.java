/*
 * Fills in the notification hooks of the base GCM service: the app's own package name, the push
 * icon, and ticker and title text from string resources.
 */
package com.obtario.tvgo_apbw_app;

import com.obtario.tvgo_sony_app.R;
import com.obtario.wgcode.lib.WgGCMIntentService;

public class GCMIntentService extends WgGCMIntentService {

    /**
     * The hiding suppression covers this constant hiding an inherited field of the same name.
     */
    @SuppressWarnings("hiding")
    private static final String TAG = "WgGCMIntentService";

    public GCMIntentService() {
        super();
    }

    @Override
    protected String getNotificationPackageName() {
        // Resolved at run time, so it matches the package this service is installed in.
        return this.getPackageName();
    }

    @Override
    protected int getNotificationIconId() {
        if(isBackgroundBlackForNotification() && isWhiteIconForNotification()) {
        }
        return R.drawable.icon_push;
    }

    @Override
    protected CharSequence getNotificationTickerText() {
        return getString(R.string.push_ticker_text);
    }

    @Override
    protected CharSequence getNotificationContentTitle() {
        return getString(R.string.app_name);
    }
}
