/*
 * Forwards each push broadcast to a service named GCMIntentService inside this app's own package.
 */
package com.obtario.wgcode.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the push that Google's push service broadcasts to the package
 * (com.google.android.c2dm.intent.RECEIVE, sent with com.google.android.c2dm.permission.SEND) and
 * hands it on to the package's GCMIntentService (each flavour names its service so, in its own
 * package).
 */
public class WgGCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Copying the intent keeps its action and extras; setClassName only redirects it to the
		// service named after the package.
		context.startService(new Intent(intent).setClassName(context, context.getPackageName() + ".GCMIntentService"));
	}
}
