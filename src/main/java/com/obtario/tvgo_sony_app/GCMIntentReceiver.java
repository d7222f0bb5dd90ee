/*
 * Reacts to the broadcast the push service sends when a message arrives: it stores the message's
 * parameters and brings up the Portal activity in a new task.
 */
package com.obtario.tvgo_sony_app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obtario.wgcode.lib.WgCodeHelper;
import com.obtario.wgcode.lib.WgGCMIntentService;
import com.obtario.wgcode.lib.WgPushManager;

public class GCMIntentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Broadcasts with any other action are ignored.
        if(WgGCMIntentService.GCM_RECEIVED_ACTION.equals(action)) {
            WgPushManager.removeUsedExtra(intent, false);
            // Parameters are saved before the launch, so they are already stored when Portal
            // starts.
            WgCodeHelper.saveParameterFrom(context, intent);
            Intent nIntent= new Intent(Intent.ACTION_MAIN);
            nIntent.setClass(context, Portal.class);
            // Starting an activity from a receiver's context, which is not an Activity, requires
            // the new-task flag.
            nIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(nIntent);        
        }
    }

}
