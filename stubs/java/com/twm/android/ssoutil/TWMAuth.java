package com.twm.android.ssoutil;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Stand-in for the TWM sign-in SDK (a sign-in service, not part of this project). It answers from
 * the device as it is: a ready SIM on the mobile network ("0" in networkType) logs in with code
 * "0" and the SIM's subscriber id; Wi-Fi gives code "3" (the mobile network is needed) and a
 * missing or locked SIM code "11". A subscriber id that cannot be read is an error.
 */
public class TWMAuth {

	public static final String RET_OK = "0";
	public static final String RET_NEED_MOBILE_NETWORK = "3";
	public static final String RET_NO_SIM = "11";

	private final int requestCode;

	public TWMAuth(int requestCode) {
		this.requestCode = requestCode;
	}

	public void getLoginData(Activity activity, TWMAuthListener listener, String networkType) {
		TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephony.getSimState() != TelephonyManager.SIM_STATE_READY) {
			listener.onComplete(new LoginData(RET_NO_SIM, null));
		} else if (!"0".equals(networkType)) {
			listener.onComplete(new LoginData(RET_NEED_MOBILE_NETWORK, null));
		} else {
			try {
				listener.onComplete(new LoginData(RET_OK, telephony.getSubscriberId()));
			} catch (SecurityException e) {
				listener.onError(requestCode, e.getMessage(), e);
			}
		}
	}

	public void logout(Activity activity, TWMAuthListener listener) {
		listener.onLogout(requestCode);
	}
}
