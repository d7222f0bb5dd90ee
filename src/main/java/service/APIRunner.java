/*
 * Runs one check per startRunner call on a new background thread and posts exactly one callback,
 * onComplete or onError, to the main looper through the handler created with the object. Calling
 * startRunner again starts another independent thread.
 */
package service;

import android.os.Handler;
import android.os.Looper;

import com.obtario.apbwlogin.core.HttpUtils;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Asks the API, on a thread of its own, why a stream URL does not play: GET
 * host + "streaming/checkurl?url=..." answers {"status":{"code":...},"error_code":...}.
 */
public class APIRunner {

	private final String strHost;
	private final String strUrl;
	private final APIRequestListener mListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public APIRunner(String strHost, String strUrl, APIRequestListener listener) {
		this.strHost = strHost;
		this.strUrl = strUrl;
		this.mListener = listener;
	}

	public void startRunner() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The stream URL is encoded so its own query characters stay inside the url
					// parameter; this call blocks only the background thread.
					JSONObject reply = HttpUtils.get(strHost + "streaming/checkurl?url=" + URLEncoder.encode(strUrl, "UTF-8"), 10000);
					if (reply == null) {
						error(-1, "no answer");
						return;
					}
					// A reply without error_code makes getString throw, which lands in the catch
					// below and becomes onError.
					final String strErrorCode = reply.getString("error_code");
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mListener.onComplete(strErrorCode);
						}
					});
				} catch (Exception e) {
					// String.valueOf turns a null exception message into the text "null" rather
					// than passing null on.
					error(-1, String.valueOf(e.getMessage()));
				}
			}
		}).start();
	}

	private void error(final int errorCode, final String errorMessage) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mListener.onError(errorCode, errorMessage);
			}
		});
	}
}
