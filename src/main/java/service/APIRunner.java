package service;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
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
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(strHost + "streaming/checkurl?url=" + URLEncoder.encode(strUrl, "UTF-8")).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					final int iResponseCode = conn.getResponseCode();
					if (iResponseCode != HttpURLConnection.HTTP_OK) {
						error(iResponseCode, "HTTP " + iResponseCode);
						return;
					}
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					int length;
					while ((length = in.read(buffer)) != -1) {
						body.write(buffer, 0, length);
					}
					in.close();
					final String strErrorCode = new JSONObject(body.toString("UTF-8")).getString("error_code");
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mListener.onComplete(strErrorCode);
						}
					});
				} catch (Exception e) {
					error(-1, String.valueOf(e.getMessage()));
				} finally {
					if (conn != null)
						conn.disconnect();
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
