package com.obtario.apbwlogin.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obtario.apbwlogin.client.LoginConstants;
import com.obtario.apbwlogin.client.WGLoginClient;

/**
 * 定期更新AP包的闹钟广播监听类
 *
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Class<?> activityClass = LoginActivity.class;
		Class<?> launchClass = WGLoginClient.class;
		if(activityClass != null && launchClass != null){
			Intent Receiver = new Intent(context,LoginActivity.class);
			Receiver.putExtra(LoginConstants.LOGINSTATE, LoginConstants.RESULT_RESTART);
			Receiver.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(Receiver);
		}
	}

}
