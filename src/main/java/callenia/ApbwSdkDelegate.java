/*
 * Holds one shared WGLoginClient and forwards login, logout, register and unregister calls to it,
 * passing the fixed channel, platform and service codes and the Portal activity. initSdk must run
 * first, because until then getSdk returns null and every static call fails with a
 * NullPointerException.
 */
package callenia;

import android.util.Log;

import com.obtario.apbwlogin.client.LoginException;
import com.obtario.apbwlogin.client.WGLoginClient;
import com.obtario.tvgo_sony_app.Portal;

public class ApbwSdkDelegate {
	
	public static String		CLIENTCHANNELCODE	= "apbw";
	public static String		CLIENTPLATFORMCODE	= "wap";
	public static String		CLIENTSERVICECODE	= "tvgo";
	
	public static final String tag = "APBW";
	private static ApbwSdkDelegate apbwSdkDelegate = new ApbwSdkDelegate();
	private WGLoginClient wgLoginClient = null;
	
	public native static void onCallBackResult(String result);
	
	public static ApbwSdkDelegate shared() {
		return apbwSdkDelegate;
	}
	
	public WGLoginClient getSdk() {
		return wgLoginClient;
	}
	
	public void initSdk() {
		// The codes are read here, so later changes to these fields reach reg and unreg but not
		// this client.
		wgLoginClient = new WGLoginClient(CLIENTCHANNELCODE, CLIENTPLATFORMCODE, CLIENTSERVICECODE, Portal.m_activity);
	}
	
	public static void login() {
		// This checks only the activity, not whether initSdk has created the client.
		if (Portal.m_activity != null) {
			try {
				// The activity must implement WGLoginClient.AsyncResponse, or this cast throws
				// ClassCastException.
				ApbwSdkDelegate.shared().getSdk().setDelegate((WGLoginClient.AsyncResponse)Portal.m_activity);
				ApbwSdkDelegate.shared().getSdk().executeLogin();
				
			} catch (LoginException e) {
				// A failed login is only printed, and the SDK version is still logged afterwards.
				e.printStackTrace();
			}
			
			Log.d(tag, "sdkVersion: " + ApbwSdkDelegate.shared().getSdk().getVersion());
			
		} else {
			Log.d(tag, "APBW m_activity is NULL");
		}
		
	}
		
	public static void logout() {
		ApbwSdkDelegate.shared().getSdk().logOut(Portal.m_activity);
	}
	
	public static void reg() {
		ApbwSdkDelegate.shared().getSdk().reg(CLIENTCHANNELCODE, CLIENTPLATFORMCODE, CLIENTSERVICECODE, Portal.m_activity);
	}
	
	public static void unreg() {
		ApbwSdkDelegate.shared().getSdk().unreg(CLIENTCHANNELCODE, CLIENTPLATFORMCODE, CLIENTSERVICECODE, Portal.m_activity);
	}
}
