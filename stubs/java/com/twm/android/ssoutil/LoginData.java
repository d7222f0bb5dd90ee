package com.twm.android.ssoutil;

/** Stand-in for the TWM sign-in SDK: a login's return code and subscriber id. */
public class LoginData {
	private final String retCode;
	private final String subscrId;

	LoginData(String retCode, String subscrId) {
		this.retCode = retCode;
		this.subscrId = subscrId;
	}

	public String getRetCode() {
		return retCode;
	}

	public String getSubscrId() {
		return subscrId;
	}
}
