package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's servers, on one loopback port (JDK HttpServer). It does their work with
 * real state, each answer computed from the request:
 * - the APBW auth server: /authapp/logon.do (MIN, ChannelUserId and guest login), /authapp/reg.do,
 *   /authapp/unreg.do and the SSO URL that its profiles carry (/authapp/sso.do).
 * Requests for the auth server's fixed host reach it through the JVM's proxy settings
 * (http.proxyHost / http.proxyPort set to this server).
 */
public class StubServer {

	private final HttpServer server;
	/** ChannelUserId to whether the user is a guest. */
	private final Map<String, Boolean> users = new HashMap<String, Boolean>();
	private final Map<String, String> usersByMin = new HashMap<String, String>();
	/** SSO ticket to ChannelUserId. */
	private final Map<String, String> ssoTickets = new HashMap<String, String>();
	/** "ChannelUserId/service code" of each registration. */
	private final Set<String> registrations = new HashSet<String>();

	private StubServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts the server on port (0 for a free one). */
	public static StubServer start(int port) throws IOException {
		return new StubServer(port);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** Points the JVM's HTTP proxy at this server, so that fixed hosts reach it. */
	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(getPort()));
	}

	public void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> form = parseForm(exchange);
			JSONObject reply;
			if (path.equals("/authapp/logon.do")) {
				reply = logon(exchange, form);
			} else if (path.equals("/authapp/reg.do")) {
				reply = register(exchange, true);
			} else if (path.equals("/authapp/unreg.do")) {
				reply = register(exchange, false);
			} else if (path.equals("/authapp/sso.do")) {
				reply = sso(form);
			} else {
				send(exchange, 404, "not found", "text/plain");
				return;
			}
			send(exchange, 200, reply.toString(), "application/json");
		} catch (JSONException e) {
			send(exchange, 500, e.toString(), "text/plain");
		}
	}

	// ---- APBW auth server ----

	private JSONObject logon(HttpExchange exchange, Map<String, String> form) throws JSONException {
		String missing = missingClientCodes(exchange);
		if (missing != null) {
			return failure("missing header " + missing);
		}
		String min = header(exchange, "Apk-Get-MIN");
		String channelUserId = header(exchange, "ChannelUserId");
		if (min != null && !min.isEmpty()) {
			channelUserId = usersByMin.get(min);
			if (channelUserId == null) {
				channelUserId = "U" + (users.size() + 1);
				usersByMin.put(min, channelUserId);
				users.put(channelUserId, false);
			}
		} else if (channelUserId != null) {
			if (!users.containsKey(channelUserId)) {
				return failure("unknown ChannelUserId " + channelUserId);
			}
		} else {
			channelUserId = "G" + (users.size() + 1);
			users.put(channelUserId, true);
		}
		String ticket = UUID.randomUUID().toString();
		ssoTickets.put(ticket, channelUserId);
		String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
		return new JSONObject().put("statue", "0")
				.put("ChannelUserId", channelUserId)
				.put("IsGuestUser", String.valueOf(users.get(channelUserId)))
				.put("apntype", form.get("apntype"))
				.put("ssoUrl", host + "/authapp/sso.do?ticket=" + ticket);
	}

	private JSONObject register(HttpExchange exchange, boolean reg) throws JSONException {
		String missing = missingClientCodes(exchange);
		if (missing != null) {
			return failure("missing header " + missing);
		}
		String channelUserId = header(exchange, "ChannelUserId");
		if (channelUserId == null || !Boolean.FALSE.equals(users.get(channelUserId))) {
			return failure("no such member " + channelUserId);
		}
		String key = channelUserId + "/" + header(exchange, "ClientServiceCode");
		if (reg ? !registrations.add(key) : !registrations.remove(key)) {
			return failure(reg ? "already registered" : "not registered");
		}
		return new JSONObject().put("statue", "0").put("ChannelUserId", channelUserId);
	}

	private JSONObject sso(Map<String, String> form) throws JSONException {
		String channelUserId = ssoTickets.get(form.get("ticket"));
		if (channelUserId == null) {
			return failure("unknown ticket");
		}
		return new JSONObject().put("statue", "0").put("ChannelUserId", channelUserId);
	}

	private static String missingClientCodes(HttpExchange exchange) {
		for (String name : new String[] { "ClientChannelCode", "ClientPlatformCode", "ClientServiceCode", "ClientAPType" }) {
			String value = header(exchange, name);
			if (value == null || value.isEmpty()) {
				return name;
			}
		}
		return null;
	}

	private static JSONObject failure(String message) throws JSONException {
		return new JSONObject().put("statue", "1").put("message", message);
	}

	// ---- HTTP helpers ----

	private static String header(HttpExchange exchange, String name) {
		return exchange.getRequestHeaders().getFirst(name);
	}

	/** The query's and the form body's fields together. */
	private static Map<String, String> parseForm(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		addFields(form, exchange.getRequestURI().getRawQuery());
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		in.transferTo(body);
		addFields(form, body.toString(StandardCharsets.UTF_8));
		return form;
	}

	private static void addFields(Map<String, String> form, String encoded) {
		if (encoded == null || encoded.isEmpty()) {
			return;
		}
		for (String pair : encoded.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			form.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange exchange, int status, String body, String type) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
