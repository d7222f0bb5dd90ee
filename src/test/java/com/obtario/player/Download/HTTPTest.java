/*
 * Tests the segment downloader against an in-process HTTP server on a free local port, whose
 * handler serves one fixture per path and records the User-Agent of the last request. The slow
 * path and the stopped latch let a test halt a download midway: the server sends part of a body,
 * then waits until the test's stopper thread has called HTTP.Stop before sending the rest.
 */
package com.obtario.player.Download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HTTPTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private HttpServer server;
	private String base;
	/**
	 * Written on the server's handler thread and read on the test thread, hence volatile.
	 */
	private volatile String userAgent;
	private final byte[] encoded = new byte[8 + 1024];
	private final CountDownLatch stopped = new CountDownLatch(1);

	@Before
	public void startServer() throws Exception {
		// Byte i holds i modulo 256, so any shifted or missing byte breaks the array comparison.
		for (int i = 0; i < encoded.length; i++)
			encoded[i] = (byte) i;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			userAgent = exchange.getRequestHeaders().getFirst("User-Agent");
			OutputStream body = exchange.getResponseBody();
			if (path.equals("/seg.ts")) {
				exchange.sendResponseHeaders(200, encoded.length);
				body.write(encoded);
			} else if (path.equals("/bad.ts")) {
				// A 1500-byte body, unlike the 1032-byte fixture, is what the bad-size test
				// expects to be refused.
				exchange.sendResponseHeaders(200, 1500);
				body.write(new byte[1500]);
			} else if (path.equals("/slow.ts")) {
				exchange.sendResponseHeaders(200, 3000);
				// Sends 1000 of the 3000 announced bytes, then waits up to five seconds for the
				// stop and 200 ms more, so the client's stop lands before the remaining bytes.
				body.write(new byte[1000]);
				body.flush();
				try {
					stopped.await(5, TimeUnit.SECONDS);
					Thread.sleep(200);
				} catch (InterruptedException e) {
				}
				body.write(new byte[2000]);
			} else {
				exchange.sendResponseHeaders(404, -1);
			}
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void downloadWritesTheFileWithTheUserAgent() throws Exception {
		HLS.strUserAgent = "TestAgent/1";
		// The cache subfolder does not exist beforehand, so a passing download has also created
		// it.
		File target = new File(folder.getRoot(), "cache/seg.ts");
		HTTP http = new HTTP();
		assertTrue(http.downloadFile(true, folder.getRoot(), base + "/seg.ts", target.getPath(), false, false));
		assertArrayEquals(encoded, Files.readAllBytes(target.toPath()));
		assertEquals("TestAgent/1", userAgent);
		assertEquals(HTTP.DownloadState.DOWNLOADSUCCESS, http.getDownloadState());
	}

	@Test
	public void missingFileThrowsItsResponseCode() throws Exception {
		try {
			// A 404 with length -1 sends no body; the exception's message must equal the class's
			// 404 constant exactly.
			new HTTP().downloadFile(false, folder.getRoot(), base + "/gone.ts", folder.getRoot() + "/gone.ts", false, true);
			fail();
		} catch (Exception e) {
			assertEquals(HTTP.RES_CODE_404, e.getMessage());
		}
	}

	@Test
	public void encodedFileOfBadSizeIsRefused() throws Exception {
		File target = new File(folder.getRoot(), "bad.ts");
		HTTP http = new HTTP();
		assertFalse(http.downloadFile(true, folder.getRoot(), base + "/bad.ts", target.getPath(), false, true));
		assertFalse(target.exists());
		assertEquals(HTTP.DownloadState.DOWNLOADFAILED, http.getDownloadState());
	}

	@Test
	public void stopEndsTheDownloadEarly() throws Exception {
		File target = new File(folder.getRoot(), "slow.ts");
		Thread stopper = new Thread(() -> {
			try {
				// Waits until the first 1000 bytes are in the file, so Stop falls mid-download
				// rather than before it starts.
				while (!target.exists() || target.length() < 1000)
					Thread.sleep(10);
			} catch (InterruptedException e) {
			}
			HTTP.Stop();
			stopped.countDown();
		});
		stopper.start();
		HTTP http = new HTTP();
		// a stopped download is partial: no success, not counted
		assertFalse(http.downloadFile(false, folder.getRoot(), base + "/slow.ts", target.getPath(), false, true));
		stopper.join();
		assertEquals(1000, target.length());
		assertEquals(HTTP.DownloadState.DOWNLOADFAILED, http.getDownloadState());
		assertEquals(0, http.downloadedAmount);
	}
}
