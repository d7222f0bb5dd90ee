/*
 * Reads app package details and SIM state through the activity given to setContext. That call must
 * come first. Until then, the version getters and SIM checks throw a NullPointerException, and so
 * do the version getters if the package lookup fails.
 */
package callenia;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import org.cocos2dx.lib.Cocos2dxActivity;

public class DeviceDelegate {
	private static Cocos2dxActivity m_mainActivity = null;
	private static PackageInfo m_pinfo = null;
	
	public static void setContext(Cocos2dxActivity context) {
		m_mainActivity = context;
		try {
			m_pinfo = m_mainActivity.getPackageManager().getPackageInfo(m_mainActivity.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	public static String getReleaseVer() {
		return m_pinfo.versionName;
	}

	public static int getBuildVer() {
		return m_pinfo.versionCode;
	}

	public static String getBundleId() {
		return m_pinfo.packageName;
	}
	
	/**
	 * The result is true only when the SIM is ready and, if netType is not null, the SIM operator
	 * code equals netType exactly.
	 */
	public static boolean hasSimCard(String netType) {
		boolean result = true;
		TelephonyManager telephonyManager = (TelephonyManager)m_mainActivity.getSystemService(Context.TELEPHONY_SERVICE);
		switch (telephonyManager.getSimState()) {
		case TelephonyManager.SIM_STATE_READY:
			if (netType == null) {
				result = true;
			} else {
				result = (telephonyManager.getSimOperator().compareTo(netType) == 0);
			}
			break;
		case TelephonyManager.SIM_STATE_ABSENT:
		case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
		case TelephonyManager.SIM_STATE_PIN_REQUIRED:
		case TelephonyManager.SIM_STATE_PUK_REQUIRED:
		case TelephonyManager.SIM_STATE_UNKNOWN:
		// Any state other than READY, including states not listed here, counts as no usable SIM.
		default:
			result = false;
		}
		
		return result;
	}
	
	/**
	 * Returns null when there is no ready SIM or when the subscriber ID is missing.
	 */
	public static String getSimIMSI() {
		String str = null;
		if (hasSimCard(null)) {
			TelephonyManager telephonyManager = (TelephonyManager)m_mainActivity.getSystemService(Context.TELEPHONY_SERVICE);
			str = telephonyManager.getSubscriberId();
			// An empty ID becomes null, so callers only need to test for null.
			if (str != null && str.isEmpty()) {
				str = null;
			}
		}
		return str;
	}
}
