package com.twm.android.ssoutil;

/** Stand-in for the TWM sign-in SDK (a sign-in service, not part of this project). */
public interface TWMAuthListener {
	public void onComplete(LoginData loginData);

	public void onLogout(int code);

	public void onError(int code, String message, Throwable cause);
}
