/*
 * Downloads one URL over HttpURLConnection into a local file, and reports progress, timeouts and
 * failures through DownloadMessageObserver's static methods. downloadFile opens and configures the
 * connection, sends an optional POST body, rejects non-200 status codes and invalid Content-Length
 * values, then hands the response stream to writeToFileFromInputStream, which copies it in 1 MB
 * chunks. The static bStoping flag, set by Stop(), is checked before copying and after every read,
 * so any thread can abort a download. The per-instance downloadState tracks the outcome, while the
 * static byte counter is shared by all instances and drained into a ring buffer by onTimer.
 */
package com.obtario.player.Download;

import android.util.Log;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HTTP {
	public final String TAG = "HTTP";

	private boolean m_bDebug = false;

	/**
	 * Values are in milliseconds, as HttpURLConnection expects: 120 s for reads and 30 s to
	 * connect.
	 */
	private final int SEC_READ_TIMEOUT = 120000;
	private final int SEC_CONNECT_TIMEOUT = 30000;
	private DownloadState downloadState = DownloadState.NOTSTART;
	/**
	 * This flag is static, so Stop() halts a download running in any instance. Each downloadFile
	 * call clears it at the start. Volatile, so a Stop() from another thread reaches the loop.
	 */
	static volatile boolean bStoping = false;
	
	public static final String RES_CODE_403 = "HTTP 403";
	public static final String RES_CODE_404 = "HTTP 404";
	public static final String RES_CODE_405 = "HTTP 405";
	public static final String RES_CODE_501 = "HTTP 501";
	public static final String RES_CODE_502 = "HTTP 502";

	/**
	 * Set from the response's Content-Length on each downloadFile call; it is -1 when the server
	 * sends none.
	 */
	public int content_length = 0;
	/**
	 * Counts completed writes that were not stopped, over the life of this instance; it is never
	 * reset.
	 */
	protected int downloadedAmount = 0;

	/**
	 * Bytes read by every instance since the last onTimer call.
	 */
	private static int total_data_size = 0;
	private static int index = 0;
	/**
	 * Ring buffer of per-tick byte totals written by onTimer; index wraps at 65536 and overwrites
	 * the oldest entry.
	 */
	private static int[] history = new int[65536];
	
	private FileUtils mFileUtils = null;

	public HTTP() {
		downloadState = DownloadState.NOTSTART;
		mFileUtils = new FileUtils();
	}

	public DownloadState getDownloadState() {
		return downloadState;
	}

	/**
	 * Plain request variant: GET with no cookie, no content type and no body.
	 */
	public boolean downloadFile(boolean is_encoded, File StoragePath, String url, String filePath, boolean append,
			boolean internal) throws Exception {
		return downloadFile(is_encoded, StoragePath, url, null, null, null, null, null, filePath, append, internal);
	}

	/**
	 * Zero is always rejected. Unencoded content accepts any other length, including -1 for an
	 * unknown length. Encoded content must be 8 bytes plus a non-zero whole multiple of 1024. So
	 * 1032 and 2056 pass, 1040 fails because 1032 is not a multiple of 1024, and 1031 fails
	 * because 1023 is below 1024.
	 */
	private boolean is_file_valid(int size, boolean is_encoded) {
		boolean ret = false;
		if (size != 0) {
			if (!is_encoded) {
				ret = true;
			} else {
				if (size - 8 >= 1024) {
					if ((((size - 8) / 1024) * 1024) == (size - 8)) {
						ret = true;
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Returns true only when the whole body was written to filePath. Timeouts and failures without
	 * a mapped status return false. A message holding 403, 404, 405, 501 or 502 is rethrown as an
	 * Exception carrying the matching RES_CODE constant. A null method means GET, and postData is
	 * sent only when method is exactly "POST".
	 */
	public boolean downloadFile(boolean is_encoded, File StoragePath, String url, String session, String method, String pszRequestContentType, String pszRequestCharset, byte[] postData,
		String filePath, boolean append, boolean internal) throws Exception {
		bStoping = false;

		downloadState = DownloadState.DOWNLOADING;

		debugMsg("[http][downloadFile][0] download file url : " + url);

		HttpURLConnection conn = null;
		// Cleared first, so a failure before the headers are read leaves 0 rather than the
		// previous download's length.
		content_length = 0;
		if (method == null) {
			method = "GET";
		}
		boolean result = false;
		try {
			URL requestUrl = new URL(url);

			conn = (HttpURLConnection) requestUrl.openConnection();

			conn.setDefaultUseCaches(false);
			conn.setUseCaches(false);
			conn.setReadTimeout(SEC_READ_TIMEOUT);
			conn.setConnectTimeout(SEC_CONNECT_TIMEOUT);
			conn.setRequestMethod(method);
			conn.setRequestProperty("Pragma", "no-cache");
			conn.setRequestProperty("Cache-Control", "no-cache");
			conn.setRequestProperty("Connection", "close");
			conn.setRequestProperty("User-Agent", HLS.strUserAgent);
			if(session != null)
			{
				String pszSession = session.trim();
				if(!pszSession.equals(""))
				{
					conn.setRequestProperty("Cookie", ("ASP.NET_SessionId=" + pszSession));
				}
			}
			if(pszRequestContentType != null)
			{
				String pszContentType = pszRequestContentType.trim();
				if(!pszContentType.equals(""))
				{
					conn.setRequestProperty("Content-Type", pszContentType);
				}
			}
			// Output must be enabled before connect(), or getOutputStream cannot be used to send
			// the body.
			if (method.equals("POST") == true)
				conn.setDoOutput(true);
			conn.connect();

			// The request body has to be sent before the response is read
			if (postData != null && method.equals("POST") == true) {
				DataOutputStream out = new DataOutputStream(conn.getOutputStream());
				out.write(postData);
				out.flush();
				out.close();
			}

			debugMsg("[http][downloadFile][1] connection info : " + "\n" + "Responcecode : "
					+ conn.getResponseCode() + "\n" + " conn.getContentLength() : " + conn.getContentLength());

			// Any status other than 200, including other 2xx codes, becomes an exception whose
			// message is "http " plus the code. The catch block below maps that message through
			// httpReponseCodeHandler.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				; // do nothing
			} else {
				throw new Exception("http " + conn.getResponseCode());
			}

			InputStream is = conn.getInputStream();

			content_length = conn.getContentLength();

			if (!is_file_valid(content_length, is_encoded)) {
				DownloadMessageObserver.setContentLengthEqualToZeroTimes();
				throw new Exception("File Size error");
			}

			if (is != null) {
				// A Stop() that arrives during connect aborts here, before any file is opened.
				if (!bStoping) {
					result = writeToFileFromInputStream(StoragePath, filePath, is, content_length, append, internal);
				} else {
					debugMsg("Download process break");
					downloadState = DownloadState.DOWNLOADFAILED;
					return false;
				}
			} else {
				throw new Exception("Create http connect fail");
			}
		} catch (Exception e) {
			downloadState = DownloadState.DOWNLOADFAILED;
			// A null message is treated the same as a timeout: it is counted and false is returned
			// without rethrowing.
			if (e.getMessage() == null || e.getMessage().indexOf("Connection timed out") != -1) {
				DownloadMessageObserver.setAmountOfDownloadTimeout();
				return false;
			} else {
				// Example: "http 404" maps to RES_CODE_404 and is rethrown, while "File Size
				// error" maps to null and falls through to a false result. The finally block still
				// disconnects on the rethrow.
				String RES_CODE = httpReponseCodeHandler(e.getMessage());
				if(RES_CODE != null)
				{
					throw new Exception(RES_CODE);
				}
			}
			result = false;
		} finally {
			if (conn != null)
				conn.disconnect();
		}

		if (result) {
			downloadState = DownloadState.DOWNLOADSUCCESS;
		} else {
			downloadState = DownloadState.DOWNLOADFAILED;
		}
		return result;
	}

	/**
	 * Matches the first code found anywhere in the message, checked in the order 403, 404, 405,
	 * 501, 502, so any message containing those digits maps, not only HTTP status codes.
	 */
	protected String httpReponseCodeHandler(String pszErrorCode) {
		if(pszErrorCode.indexOf("403") != -1)
		{
			return RES_CODE_403;
		}
		else if(pszErrorCode.indexOf("404") != -1)
		{
			return RES_CODE_404;
		}
		else if(pszErrorCode.indexOf("405") != -1)
		{
			return RES_CODE_405;
		}
		else if(pszErrorCode.indexOf("501") != -1)
		{
			return RES_CODE_501;
		}
		else if(pszErrorCode.indexOf("502") != -1)
		{
			return RES_CODE_502;
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Copies the stream to fileName and ignores StoragePath. A blank name, null stream or zero
	 * size returns false without touching the observer. A fileSize of -1 is accepted and only
	 * turns off progress updates. Any exception closes the output, marks the observer as failed
	 * and returns false.
	 */
	public boolean writeToFileFromInputStream(File StoragePath, String fileName, InputStream inputStream,
			int fileSize, boolean append, boolean internal) {

		if (fileName == null || fileName.trim().equals("")) {
			return false;
		}
		if (inputStream == null) {
			return false;
		}
		if (fileSize == 0) {
			return false;
		}

		DownloadMessageObserver.setDownloadFinishedAndFauire(false);

		// Only the external case makes sure the parent folder exists through FileUtils; internal
		// paths are written as given.
		if(!internal == true)	//if external
		{
			if(mFileUtils.createOrExistsFolder((new File(fileName.trim())).getParentFile()) == false)
			{
				return false;
			}
		}
		
		DownloadMessageObserver.setProgressdata(0);
		OutputStream outputStream = null;
		try {
			File file = new File(fileName.trim());
			if (append) {
				outputStream = new FileOutputStream(file, true);
			} else {
				outputStream = new FileOutputStream(file);
			}

			byte[] buffer = new byte[1024 * 1024];

			int length = -1;
			int amount = 0;

			DownloadMessageObserver.setIsDownloading(true);

			while ((length = inputStream.read(buffer)) != -1) {
				// Added before the stop check, so the bytes of a dropped final chunk still count
				// toward the shared total.
				total_data_size += length;
				amount += length;

				// The % 100 test skips updates at 0% and at exactly 100%. Example with fileSize 4
				// MB: after the first 1 MB chunk, amount*100/fileSize is 25 and progress becomes
				// 25. The final chunk gives 100, which is skipped here and set after the loop
				// instead. The long multiply keeps amount*100 from overflowing int above about 21
				// MB.
				if (fileSize > 0 && DownloadMessageObserver.isBuffering() && (amount * 100L / fileSize) % 100 != 0) {
					DownloadMessageObserver.setProgressdata((int) ((amount * 100L) / fileSize));
				}

				// Checked after the read but before the write, so the chunk just read is dropped
				// and the file keeps only the earlier chunks.
				if (bStoping) {
					break;
				}

				outputStream.write(buffer, 0, length);
			}

			// Also reached after a stop, so observers see 100% even for a partial file.
			DownloadMessageObserver.setProgressdata(100);
			DownloadMessageObserver.setIsDownloading(false);

			outputStream.flush();
			outputStream.close();
			inputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				if (outputStream != null)
					outputStream.close();
			} catch (Exception eClose) {
			}

			if (e.getMessage() != null && (e.getMessage().indexOf("Connection timed out") != -1 || e.getMessage().indexOf("unexpected end of stream") != -1)) {
				DownloadMessageObserver.setAmountOfDownloadTimeout();
			}

			DownloadMessageObserver.setDownloadFinishedAndFauire(true);
			return false;
		}
		// A stopped download is partial: not a success, not counted.
		if (bStoping) {
			return false;
		}
		downloadedAmount++;
		return true;
	}

	/**
	 * Stores the bytes counted since the previous call in the next history slot, then restarts the
	 * count at zero.
	 */
	public static void onTimer() {
		history[index] = total_data_size;
		index = (index + 1) % 65536;
		total_data_size = 0;
	}

	public static void Stop() {
		bStoping = true;
	}
	
	private void debugMsg(String strdebugMsg) {
		if (m_bDebug) {
			Log.v(TAG, strdebugMsg);
		}
	}

	public enum DownloadState {
		NOTSTART,
		DOWNLOADING,
		DOWNLOADFAILED,
		DOWNLOADSUCCESS
	}
}
