/*
 * Callbacks through which a stream-URL check reports either the API's error code or a failure.
 */
package service;

/**
 * Answers of an APIRunner, on the main thread.
 */
public interface APIRequestListener {
	/** The API's error code for the stream ("rejected" when the account may not watch it). */
	public void onComplete(String strErrorCode);

	public void onError(int errorCode, String errorMessage);
}
