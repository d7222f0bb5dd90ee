package com.facebook;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the Facebook SDK 3.x session (a sign-in service, not part of this project). Opening
 * a session opens it at once, as a person who accepts the login would, and calls back.
 */
public class Session {

	private static Session activeSession;
	private SessionState state = SessionState.CREATED;

	public interface StatusCallback {
		public void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {
		private final Activity activity;
		private StatusCallback callback;
		private int requestCode;

		public OpenRequest(Activity activity) {
			this.activity = activity;
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}

		public OpenRequest setRequestCode(int requestCode) {
			this.requestCode = requestCode;
			return this;
		}
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/**
	 * The activity and allowLoginUI are ignored here; the SDK returns null, leaving the session
	 * unopened, when allowLoginUI is false and no token is cached.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session();
		setActiveSession(session);
		session.open(callback);
		return session;
	}

	public void openForRead(OpenRequest request) {
		open(request.callback);
	}

	private void open(StatusCallback callback) {
		state = SessionState.OPENED;
		if (callback != null) {
			callback.call(this, state, null);
		}
	}

	public boolean isOpened() {
		return state == SessionState.OPENED;
	}

	/**
	 * No method here ever sets CLOSED, so this always returns false.
	 */
	public boolean isClosed() {
		return state == SessionState.CLOSED;
	}

	/** The stand-in's login needs no activity result. */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return isOpened();
	}
}
