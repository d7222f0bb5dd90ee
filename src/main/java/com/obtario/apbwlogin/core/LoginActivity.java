/*
 * Runs the auth server flows from settings kept in a private preferences file. A start intent
 * stores five client codes, then login (for a start or an alarm restart) or SSO runs on a worker
 * thread, and the outcome is posted to the main thread before the activity finishes. A successful
 * login stores the server's whole reply as the profile, which SSO, reg and unreg later read, and
 * sets a half-day repeating alarm. Instances made with new keep no fields; every call works
 * through the preferences of the context it is given.
 */
package com.obtario.apbwlogin.core;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.obtario.apbwlogin.client.LoginConstants;
import com.obtario.apbwlogin.client.WGLoginClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Carries out a login, the alarm's refresh or an SSO, as LOGINSTATE asks, off the UI thread, and
 * finishes. Made with new, it also answers the profile, logout, reg and unreg calls on the context
 * it is given. Every outcome reaches WGLoginClient.delegate on the main thread.
 */
public class LoginActivity extends Activity {

	private static final String PREFS = "apbwlogin";
	/** The auth server's reply with statue "0" is a success. */
	private static final String STATUE_OK = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Intent intent = getIntent();
		final String strState = intent.getStringExtra(LoginConstants.LOGINSTATE);
		// The worker thread and the alarm use the application context, which outlives this
		// activity after finish.
		final Context context = getApplicationContext();
		if (LoginConstants.RESULT_START.equals(strState)) {
			// Only a start saves codes; each extra is written even when absent, so a start
			// replaces every code from the last one.
			SharedPreferences.Editor codes = prefs(context).edit();
			for (String key : new String[] { LoginConstants.PARAM_CLIENTCHANNELCODE, LoginConstants.PARAM_CLIENTPLATFORMCODE,
					LoginConstants.PARAM_CLIENTSERVICECODE, LoginConstants.PARAM_APCODE, LoginConstants.PARAM_APVERSION }) {
				codes.putString(key, intent.getStringExtra(key));
			}
			// commit finishes the write before the worker thread starts reading the codes.
			codes.commit();
		} else if (!LoginConstants.RESULT_RESTART.equals(strState) && !LoginConstants.EVENT_SSO.equals(strState)) {
			finish();
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				String strResult;
				if (LoginConstants.EVENT_SSO.equals(strState)) {
					strResult = sso(context);
				} else if (login(context)) {
					// A start reports LOGIN_ results and a restart UPDATE_ results, so the
					// delegate can tell a first login from a refresh.
					strResult = LoginConstants.RESULT_START.equals(strState) ? LoginConstants.LOGIN_SUCCESS : LoginConstants.UPDATE_SUCCESS;
				} else {
					strResult = LoginConstants.RESULT_START.equals(strState) ? LoginConstants.LOGIN_FAILED : LoginConstants.UPDATE_FAILED;
				}
				report(strResult);
				finish();
			}
		}).start();
	}

	/**
	 * MIN login on the APBW operator's SIM, else ChannelUserId login with the saved profile's id,
	 * else guest login. The reply is kept as the profile and the refresh alarm is set.
	 */
	private static boolean login(Context context) {
		SharedPreferences prefs = prefs(context);
		String strChannel = prefs.getString(LoginConstants.PARAM_CLIENTCHANNELCODE, null);
		String strPlatform = prefs.getString(LoginConstants.PARAM_CLIENTPLATFORMCODE, null);
		String strService = prefs.getString(LoginConstants.PARAM_CLIENTSERVICECODE, null);
		String strApCode = prefs.getString(LoginConstants.PARAM_APCODE, null);
		String strApVersion = prefs.getString(LoginConstants.PARAM_APVERSION, null);
		// No channel code means no start has saved codes, so nothing is sent.
		if (strChannel == null) {
			return false;
		}
		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Read before any login, so a refresh reuses the id from the profile it is about to
		// replace.
		String strChannelUserId = profileValue(context, LoginConstants.CHANNELUSERID);
		JSONObject reply;
		if (LoginConstants.APBWOPERATOR.equals(telephony.getSimOperator())) {
			reply = LoginAPI.minLogin(strChannel, strPlatform, strService, telephony.getLine1Number(), apnType(context), strApVersion, strApCode);
		} else if (!TextUtils.isEmpty(strChannelUserId)) {
			reply = LoginAPI.channelUserIdLogin(strChannel, strPlatform, strService, strChannelUserId, apnType(context), strApVersion, strApCode);
		} else {
			reply = LoginAPI.guestLogin(strChannel, strPlatform, strService, apnType(context), strApVersion, strApCode);
		}
		// A null reply (any HTTP failure) or a statue other than "0" keeps the old profile and
		// alarm.
		if (!isOk(reply)) {
			return false;
		}
		// The whole reply replaces the profile. The alarm uses alarmIntent's PendingIntent, so a
		// later login replaces the earlier alarm rather than adding one; ELAPSED_REALTIME does not
		// wake the device, and the first refresh fires twelve hours after this login.
		prefs.edit().putString(LoginConstants.PROFILE, reply.toString()).commit();
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).setRepeating(AlarmManager.ELAPSED_REALTIME,
				SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_HALF_DAY, AlarmManager.INTERVAL_HALF_DAY, alarmIntent(context));
		return true;
	}

	private static String sso(Context context) {
		String strSsoUrl = profileValue(context, LoginConstants.SSOURL);
		if (TextUtils.isEmpty(strSsoUrl)) {
			return LoginConstants.SSO_FAILED;
		}
		return isOk(LoginAPI.sso(strSsoUrl, apnType(context))) ? LoginConstants.SSO_SUCCESS : LoginConstants.SSO_FAILED;
	}

	/** "wifi" on Wi-Fi, else the mobile network's APN. */
	private static String apnType(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// No active network, Wi-Fi, or a network without extra info all give APNTYPE.
		if (info == null || info.getType() == ConnectivityManager.TYPE_WIFI || info.getExtraInfo() == null) {
			return LoginConstants.APNTYPE;
		}
		return info.getExtraInfo();
	}

	private static boolean isOk(JSONObject reply) {
		// optString gives "" for a missing statue, so a reply without one fails.
		return reply != null && STATUE_OK.equals(reply.optString(LoginConstants.RESULT_STATUE));
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private static String profileValue(Context context, String key) {
		String strProfile = prefs(context).getString(LoginConstants.PROFILE, null);
		if (strProfile == null) {
			return null;
		}
		try {
			JSONObject profile = new JSONObject(strProfile);
			// getString turns a non-string value into its text, so a JSON false reads as "false";
			// a missing key or an unparsable profile gives null.
			return profile.has(key) ? profile.getString(key) : null;
		} catch (JSONException e) {
			return null;
		}
	}

	private static PendingIntent alarmIntent(Context context) {
		// Same request code and intent every time, so the PendingIntent here matches the one login
		// set and cancel in clrAlarm finds it.
		return PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class), 0);
	}

	private static void report(final String strResult) {
		// Posting to the main looper puts every outcome on the main thread, even from the worker;
		// delegate is read when the post runs, so a null delegate drops the result.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (WGLoginClient.delegate != null)
					WGLoginClient.delegate.onResultCallBack(strResult);
			}
		});
	}

	/** The saved profile's value for key, or null. */
	public String getProfile(String key, Activity activity) {
		return profileValue(activity, key);
	}

	/** The whole saved profile as JSON, or null. */
	public String getProfile(Activity activity) {
		return prefs(activity).getString(LoginConstants.PROFILE, null);
	}

	public void clrAlarm(Context context) {
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(alarmIntent(context));
	}

	/** Forgets the profile and the refresh alarm; fails when no one is logged in. */
	public void logOut(Context context) {
		if (prefs(context).getString(LoginConstants.PROFILE, null) == null) {
			// report only posts, so even here the delegate hears the outcome after logOut returns.
			report(LoginConstants.LOGOUT_FAILED);
			return;
		}
		prefs(context).edit().remove(LoginConstants.PROFILE).commit();
		clrAlarm(context);
		report(LoginConstants.LOGOUT_SUCCESS);
	}

	public void reg(String clientChannelCode, String clientPlatformCode, String clientServiceCode, Activity curActivity) {
		register(true, clientChannelCode, clientPlatformCode, clientServiceCode, curActivity);
	}

	public void unreg(String clientChannelCode, String clientPlatformCode, String clientServiceCode, Activity curActivity) {
		register(false, clientChannelCode, clientPlatformCode, clientServiceCode, curActivity);
	}

	/** Reg and unreg need a profile that is not a guest's. */
	private void register(final boolean bReg, final String strChannel, final String strPlatform, final String strService,
			final Activity activity) {
		final String strChannelUserId = profileValue(activity, LoginConstants.CHANNELUSERID);
		// Only a profile with a ChannelUserId whose ISGUESTUSER reads exactly "false" may
		// register; a missing ISGUESTUSER counts as a guest.
		if (TextUtils.isEmpty(strChannelUserId) || !"false".equals(profileValue(activity, LoginConstants.ISGUESTUSER))) {
			report(bReg ? LoginConstants.USER_CANNOT_REG : LoginConstants.USER_CANNOT_UNREG);
			return;
		}
		final String strApnType = apnType(activity);
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (bReg) {
					report(isOk(LoginAPI.reg(strChannel, strPlatform, strService, strChannelUserId, strApnType))
							? LoginConstants.REG_SUCCESS : LoginConstants.REG_FAILED);
				} else {
					report(isOk(LoginAPI.unreg(strChannel, strPlatform, strService, strChannelUserId, strApnType))
							? LoginConstants.UNREG_SUCCESS : LoginConstants.UNREG_FAILED);
				}
			}
		}).start();
	}
}
