/*
 * Receives the periodic update alarm broadcast and starts LoginActivity with LOGINSTATE set to
 * RESULT_RESTART.
 */
package com.obtario.apbwlogin.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obtario.apbwlogin.client.LoginConstants;

/**
 * 定期更新AP包的闹钟广播监听类
 *
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent loginIntent = new Intent(context,LoginActivity.class);
		loginIntent.putExtra(LoginConstants.LOGINSTATE, LoginConstants.RESULT_RESTART);
		// Required because a receiver's context is not an Activity, and starting an activity from
		// such a context needs a new task.
		loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(loginIntent);
	}

}
