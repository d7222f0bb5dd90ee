/*
 * Sends an HTTP request and turns a 200 reply's body into a JSONObject. post writes params as a
 * UTF-8 form body with extra headers, get sends a plain request, and both hand the open connection
 * to reply, which checks the status and reads the body. Every failure, from a bad URL to a non-200
 * status or a body that is no JSON object, is logged and becomes null, so callers test for null
 * instead of catching. Each call opens its own connection and disconnects it in finally.
 */
package com.obtario.apbwlogin.core;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONObject;

/**
 * Requests whose reply is JSON: the auth server's form POSTs, and the app's GETs. HttpURLConnection
 * follows the JVM's proxy settings.
 */
public class HttpUtils {

	private HttpUtils() {
	}

	/**
	 * Posts params as a form with the given headers; returns the reply parsed as JSON, or null when
	 * the request fails, the server answers other than 200 or the reply is no JSON object.
	 */
	public static JSONObject post(String strUrl, List<NameValuePair> params, Header[] headers, int timeout) {
		// Declared outside try so finally can disconnect even when a later step throws.
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(strUrl).openConnection();
			// The same timeout, in milliseconds, bounds the connect and each read; 0 means no
			// limit.
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// Set after the form Content-Type, so a Content-Type among headers replaces it.
			for (Header header : headers) {
				conn.setRequestProperty(header.getName(), header.getValue());
			}
			OutputStream out = conn.getOutputStream();
			// URLEncodedUtils joins pairs as name=value with &, e.g. a=1 and b=x y give a=1&b=x+y.
			out.write(URLEncodedUtils.format(params, "UTF-8").getBytes("UTF-8"));
			out.close();
			return reply(conn);
		} catch (Exception e) {
			Log.w("HttpUtils", "post " + strUrl, e);
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	/**
	 * GETs the URL; returns the reply parsed as JSON, or null as post does.
	 */
	public static JSONObject get(String strUrl, int timeout) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(strUrl).openConnection();
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			return reply(conn);
		} catch (Exception e) {
			Log.w("HttpUtils", "get " + strUrl, e);
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	private static JSONObject reply(HttpURLConnection conn) throws Exception {
		// Only 200 counts; any other code, 204 included, gives null before the body is read.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			Log.w("HttpUtils", conn.getURL() + " answered " + conn.getResponseCode());
			return null;
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int length;
		while ((length = in.read(buffer)) != -1) {
			body.write(buffer, 0, length);
		}
		in.close();
		// The body is collected whole before decoding, so a UTF-8 character split across two
		// buffer reads stays intact.
		return new JSONObject(body.toString("UTF-8"));
	}
}
