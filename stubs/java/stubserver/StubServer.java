/*
 * Keeps every user, ticket, token, stream, favourite and play record in this object's memory only,
 * behind one lock, so requests are served one at a time and all state ends with the object.
 */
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
 * - the TVGO API under /api/: access and auth tokens (a new access token revokes the one before, a
 *   new auth token for a user supersedes that user's last), stream URLs for a file or a channel,
 *   play records, favourites, and why a stream URL does not play (streaming/checkurl: "rejected"
 *   when the token it was issued under is revoked).
 * - the device settings file, /settings/device.json.
 * - each flavour's update info, /update/<flavour>.json (se, tcc, cht, apbw), published at 1.0 until
 *   publish() names a newer version, and push images, /images/<name>.png?w=..&h=.. (a solid PNG).
 * The app's URL resources name port PORT.
 * Requests for the auth server's fixed host reach it through the JVM's proxy settings
 * (http.proxyHost / http.proxyPort set to this server).
 */
public class StubServer {

	/** The port that the app's URL resources name. */
	public static final int PORT = 38517;
	static final String CLIENT_ID = "tvgo_android";
	static final String CLIENT_SECRET = "tvgo_android_secret";
	static final String GRANT_TYPE = "client_credentials";
	/**
	 * /settings/device.json always returns these three models.
	 */
	static final String DEVICE_SETTINGS = "{\"App\":[{\"model\":\"Nexus 7\",\"layout\":\"tablet\"},"
			+ "{\"model\":\"SM-T310\",\"layout\":\"tablet\"},{\"model\":\"SM-N900\",\"layout\":\"phone\"}]}";

	private final HttpServer server;
	/** ChannelUserId to whether the user is a guest. */
	private final Map<String, Boolean> users = new HashMap<String, Boolean>();
	private final Map<String, String> usersByMin = new HashMap<String, String>();
	/** SSO ticket to ChannelUserId. */
	private final Map<String, String> ssoTickets = new HashMap<String, String>();
	/** "ChannelUserId/service code" of each registration. */
	private final Set<String> registrations = new HashSet<String>();
	private int tokenCount = 0;
	private String accessToken;
	private final Set<String> revokedAccessTokens = new HashSet<String>();
	/** Auth token to its user; the user's newest token. */
	private final Map<String, String> authTokens = new HashMap<String, String>();
	private final Map<String, String> newestAuthToken = new HashMap<String, String>();
	/** Stream URL to the access token it was issued under. */
	private final Map<String, String> streams = new HashMap<String, String>();
	private final Map<String, Set<String>> favourites = new HashMap<String, Set<String>>();
	/** "user videocode duration" of each play record, oldest first. */
	private final java.util.List<String> playRecords = new java.util.ArrayList<String>();
	/** Flavour to its published version. */
	private final Map<String, String> published = new HashMap<String, String>(
			Map.of("se", "1.0", "tcc", "1.0", "cht", "1.0", "apbw", "1.0"));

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
			} else if (path.equals("/api/application/getaccesstoken")) {
				send(exchange, 200, issueAccessToken(form), "text/plain");
				return;
			} else if (path.equals("/api/application/getauthtoken")) {
				send(exchange, 200, issueAuthToken(form), "text/plain");
				return;
			} else if (path.equals("/api/streaming/queryurl")) {
				reply = queryUrl(form);
			} else if (path.equals("/api/streaming/checkurl")) {
				reply = checkUrl(form);
			} else if (path.equals("/api/user/addPlayRecord")) {
				reply = addPlayRecord(form);
			} else if (path.equals("/api/user/addFavoriteVideo")) {
				reply = addFavorite(form);
			} else if (path.startsWith("/update/") && path.endsWith(".json") && published.containsKey(path.substring(8, path.length() - 5))) {
				String flavour = path.substring(8, path.length() - 5);
				// The apk URL named here is not served: /download/ paths fall to the 404 branch.
				send(exchange, 200, new JSONObject().put("version", published.get(flavour))
						.put("url", "http://127.0.0.1:" + getPort() + "/download/tvgo_" + flavour + "_" + published.get(flavour) + ".apk")
						.put("message", "TVGO " + published.get(flavour) + " is out.").toString(), "application/json");
				return;
			} else if (path.startsWith("/images/") && path.endsWith(".png")) {
				sendImage(exchange, form);
				return;
			} else if (path.equals("/settings/device.json")) {
				send(exchange, 200, DEVICE_SETTINGS, "application/json");
				return;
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
		// Tickets are never used up, so sso.do accepts the same ticket any number of times.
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

	// ---- TVGO API ----

	private static boolean isClient(Map<String, String> form) {
		return GRANT_TYPE.equals(form.get("grant_type")) && CLIENT_ID.equals(form.get("client_id"))
				&& CLIENT_SECRET.equals(form.get("client_secret"));
	}

	private String issueAccessToken(Map<String, String> form) {
		if (!isClient(form)) {
			return "error=invalid_client";
		}
		if (accessToken != null) {
			revokedAccessTokens.add(accessToken);
		}
		accessToken = "A" + (++tokenCount);
		return "access_token=" + accessToken;
	}

	private String issueAuthToken(Map<String, String> form) {
		String user = form.get("usercode");
		if (!isClient(form) || !isAccessToken(form.get("access_token")) || user == null || user.isEmpty()) {
			return "error=invalid_token";
		}
		String token = "T" + (++tokenCount);
		authTokens.put(token, user);
		newestAuthToken.put(user, token);
		return "auth_token=" + token;
	}

	private boolean isAccessToken(String token) {
		return token != null && token.equals(accessToken);
	}

	private static JSONObject status(String code, String msg) throws JSONException {
		return new JSONObject().put("status", new JSONObject().put("code", code).put("msg", msg));
	}

	/** The user of a valid auth token, or the status that refuses the request. */
	private Object authorise(Map<String, String> form) throws JSONException {
		if (!isAccessToken(form.get("access_token"))) {
			return status("EA001", "access token invalid");
		}
		String user = authTokens.get(form.get("auth_token"));
		if (user == null) {
			return status("EA002", "auth token invalid");
		}
		if (!form.get("auth_token").equals(newestAuthToken.get(user))) {
			return status("00001", "auth token expired");
		}
		return user;
	}

	private JSONObject queryUrl(Map<String, String> form) throws JSONException {
		String token = form.get("access_token");
		if (!isAccessToken(token)) {
			return status("EA001", "access token invalid");
		}
		String type = form.getOrDefault("urltype", "");
		String code = type.contains("vod") ? form.get("filekey") : form.get("channelcode");
		if (code == null || code.isEmpty()) {
			return status("ES002", "no such " + (type.contains("vod") ? "file" : "channel"));
		}
		// The stream URL handed out does not play from here: /media/ paths get 404, and only
		// checkurl knows them.
		String url = "http://127.0.0.1:" + getPort() + "/media/" + (type.contains("vod") ? "vod/" : "live/") + code
				+ ".m3u8?bitrate=" + form.getOrDefault("bitrate", "") + "&cuid=" + form.getOrDefault("cuid", "");
		streams.put(url, token);
		return status("00000", "ok").put("results", new org.json.JSONArray()
				.put(new JSONObject().put("url", java.net.URLEncoder.encode(url, StandardCharsets.UTF_8))));
	}

	private JSONObject checkUrl(Map<String, String> form) throws JSONException {
		String token = streams.get(form.get("url"));
		String errorCode = token == null ? "notfound" : revokedAccessTokens.contains(token) ? "rejected" : "ok";
		return status("00000", "ok").put("error_code", errorCode);
	}

	private JSONObject addPlayRecord(Map<String, String> form) throws JSONException {
		Object user = authorise(form);
		if (user instanceof JSONObject) {
			return (JSONObject) user;
		}
		playRecords.add(user + " " + form.get("videocode") + " " + form.get("duration"));
		return status("00000", "ok");
	}

	private JSONObject addFavorite(Map<String, String> form) throws JSONException {
		Object user = authorise(form);
		if (user instanceof JSONObject) {
			return (JSONObject) user;
		}
		if (!favourites.computeIfAbsent((String) user, u -> new HashSet<String>()).add(form.get("videocode"))) {
			return status("ES001", "already in favourites");
		}
		return status("00000", "ok");
	}

	/** Publishes version of the flavour's app. */
	public synchronized void publish(String flavour, String version) {
		published.put(flavour, version);
	}

	private static void sendImage(HttpExchange exchange, Map<String, String> form) throws IOException {
		// The name in the path is ignored; the size comes from w and h, by default 64 by 32.
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(Integer.parseInt(form.getOrDefault("w", "64")),
				Integer.parseInt(form.getOrDefault("h", "32")), java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D graphics = image.createGraphics();
		graphics.setColor(new java.awt.Color(0x1E88E5));
		graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
		graphics.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(image, "png", png);
		exchange.getResponseHeaders().set("Content-Type", "image/png");
		exchange.sendResponseHeaders(200, png.size());
		OutputStream out = exchange.getResponseBody();
		png.writeTo(out);
		out.close();
	}

	/** The play records kept so far, as "user videocode duration". */
	public synchronized java.util.List<String> getPlayRecords() {
		return new java.util.ArrayList<String>(playRecords);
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
