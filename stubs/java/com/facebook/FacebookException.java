package com.facebook;

/** Stand-in for the Facebook SDK 3.x (a sign-in service, not part of this project). */
public class FacebookException extends RuntimeException {
	/**
	 * Only the message constructor is here; the SDK class also has constructors that take a cause.
	 */
	public FacebookException(String message) {
		super(message);
	}
}
