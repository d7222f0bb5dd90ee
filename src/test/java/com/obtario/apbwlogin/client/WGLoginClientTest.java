/*
 * Drives the login client end to end under Robolectric against a local stub server used as a
 * proxy, checking the result strings its delegate receives and the profile and alarm it leaves
 * behind. Each test starts from a fresh server and activity. result() launches any activity the
 * client asked for and pumps the main looper until a result arrives, so every client call is
 * followed by exactly one result() read.
 */
package com.obtario.apbwlogin.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.obtario.host.RobolectricHost;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WGLoginClientTest {
	private StubServer server;
	private final RobolectricHost host = new RobolectricHost();
	private final List<String> results = new ArrayList<String>();
	private Activity activity;
	private WGLoginClient client;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the stub server take any free port; useAsProxy then routes the client's
		// requests to it.
		server = StubServer.start(0);
		server.useAsProxy();
		// Granted before the client is created, so the telephony data that simOperator sets can be
		// read.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		client = new WGLoginClient("apbw", "wap", "tvgo", activity);
		client.setDelegate(result -> results.add(result));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The next result the SDK reports, after starting what it asked for. */
	private String result() throws InterruptedException {
		host.launchActivities();
		// Polls at most 1000 times with 10 ms sleeps, about ten seconds, and returns "no result"
		// instead of hanging, so the failing assertion shows what was missing.
		for (int i = 0; i < 1000 && results.isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return results.isEmpty() ? "no result" : results.remove(0);
	}

	private void simOperator(String strOperator) {
		TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// Sets both the SIM operator and a line number; tests that never call this see no operator
		// and, as the first test shows, log in as a guest.
		shadowOf(telephony).setSimOperator(strOperator);
		shadowOf(telephony).setLine1Number("0912345678");
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
	}

	@Test
	public void loginTakesTheGuestThenChannelUserIdPathAndKeepsTheProfile() throws Exception {
		// With no SIM operator set, login succeeds as guest user G1; a second login succeeds again
		// with the same profile, unknown keys read as null, and a refresh alarm stays scheduled.
		client.executeLogin();
		assertEquals(LoginConstants.LOGIN_SUCCESS, result());
		assertEquals("G1", client.getProfile(LoginConstants.CHANNELUSERID));
		assertEquals("true", client.getProfile(LoginConstants.ISGUESTUSER));
		client.executeLogin();
		assertEquals(LoginConstants.LOGIN_SUCCESS, result());
		JSONObject profile = new JSONObject(client.getProfile());
		assertEquals("G1", profile.getString(LoginConstants.CHANNELUSERID));
		assertNull(client.getProfile("none"));
		assertTrue(alarms().getNextScheduledAlarm() != null);
	}

	@Test
	public void minLoginOnTheApbwSimThenRegUnregAndLogout() throws Exception {
		simOperator(LoginConstants.APBWOPERATOR);
		client.executeLogin();
		assertEquals(LoginConstants.LOGIN_SUCCESS, result());
		assertEquals("false", client.getProfile(LoginConstants.ISGUESTUSER));

		// Registration and unregistration each succeed once and fail when repeated; after logout
		// the profile and alarm are gone, so a second logout and a later SSO both fail.
		client.reg("apbw", "wap", "tvgo", activity);
		assertEquals(LoginConstants.REG_SUCCESS, result());
		client.reg("apbw", "wap", "tvgo", activity);
		assertEquals(LoginConstants.REG_FAILED, result());
		client.unreg("apbw", "wap", "tvgo", activity);
		assertEquals(LoginConstants.UNREG_SUCCESS, result());
		client.unreg("apbw", "wap", "tvgo", activity);
		assertEquals(LoginConstants.UNREG_FAILED, result());

		client.executeSSO();
		assertEquals(LoginConstants.SSO_SUCCESS, result());

		client.logOut(activity);
		assertEquals(LoginConstants.LOGOUT_SUCCESS, result());
		assertNull(client.getProfile());
		assertNull(alarms().getNextScheduledAlarm());
		client.logOut(activity);
		assertEquals(LoginConstants.LOGOUT_FAILED, result());
		client.executeSSO();
		assertEquals(LoginConstants.SSO_FAILED, result());
	}

	@Test
	public void guestCannotRegOrUnreg() throws Exception {
		// Before any login, reg is refused; under a SIM operator other than the APBW one, login
		// succeeds but unreg is still refused.
		client.reg("apbw", "wap", "tvgo", activity);
		assertEquals(LoginConstants.USER_CANNOT_REG, result());
		simOperator("46692");
		client.executeLogin();
		assertEquals(LoginConstants.LOGIN_SUCCESS, result());
		client.unreg("apbw", "wap", "tvgo", activity);
		assertEquals(LoginConstants.USER_CANNOT_UNREG, result());
	}

	@Test
	public void alarmRefreshesTheLoginAndClrAlarmCancelsIt() throws Exception {
		client.executeLogin();
		assertEquals(LoginConstants.LOGIN_SUCCESS, result());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
		// The alarm repeats every half day; sending its PendingIntent by hand stands in for the
		// system waking the client to refresh.
		assertEquals(AlarmManager.INTERVAL_HALF_DAY, alarm.getIntervalMs());
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LoginConstants.UPDATE_SUCCESS, result());
		assertEquals("G1", client.getProfile(LoginConstants.CHANNELUSERID));

		client.clrAlarm(activity);
		assertNull(alarms().getNextScheduledAlarm());
		// a server that does not know the saved user refuses the refresh
		server.stop();
		server = StubServer.start(0);
		server.useAsProxy();
		// The alarm captured before clrAlarm is reused, so this send tests the refresh against the
		// new server, not the scheduling.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LoginConstants.UPDATE_FAILED, result());
	}

	@Test
	public void missingCodesThrowAndStartNothing() {
		try {
			// Empty and null codes are both reported as missing, and the exception is thrown
			// before any activity is started.
			new WGLoginClient("apbw", "", null, activity).executeLogin();
			fail();
		} catch (LoginException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("executeLogin, error_param_not_exist:  param_clientPlatformCode param_clientServiceCode"));
		}
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
