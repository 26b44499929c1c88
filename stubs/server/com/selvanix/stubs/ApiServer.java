/*
 * Stand-in for the music API server, which cannot be had here: a small working replacement on
 * 127.0.0.1 with a free port, over HTTPS with a self-signed certificate that keytool makes and that
 * the server sets as the JVM's trusted default, so the client's HTTPS connections reach it. It
 * checks the client's signature, issues, checks and refreshes tokens for the partner tokens it is
 * given, and answers in the server's wire format {"state": 0, "message": "...", "data": {...}}.
 * Tests and the example start it in-process and point the library at it with the facade's
 * setApiHost(getHost()).
 */
package com.selvanix.stubs;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class ApiServer {
	public static final int STATE_BAD_SIGNATURE = 10001;
	public static final int STATE_MISSING_PARAMETER = 10002;
	public static final int STATE_UNKNOWN_PARTNER_TOKEN = 11001;
	public static final int STATE_TOKEN_INVALID = 12004;
	public static final int STATE_TOKEN_EXPIRED = 12006;
	public static final long ACCESS_EXPIRES = 3600;
	public static final long REFRESH_EXPIRES = 30 * 24 * 3600;

	private static class Account {
		final long userId;
		final String openId;
		boolean bound;

		Account(long userId, String openId, boolean bound) {
			this.userId = userId;
			this.openId = openId;
			this.bound = bound;
		}
	}

	/** A refresh token's account and the access token issued with it. */
	private static class Grant {
		final Account account;
		final String accessToken;

		Grant(Account account, String accessToken) {
			this.account = account;
			this.accessToken = accessToken;
		}
	}

	private final String appKey;
	private final String appSecret;
	private static SSLContext tls;
	private final HttpsServer server;
	private final Map<String, Account> partners = new HashMap<>();
	private final Map<String, Account> accessTokens = new HashMap<>();
	private final Map<String, Grant> refreshTokens = new HashMap<>();
	private final Set<String> expiredAccessTokens = new HashSet<>();

	public ApiServer(String appKey, String appSecret) throws IOException {
		this.appKey = appKey;
		this.appSecret = appSecret;
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls()));
		server.createContext("/sdk", this::handleSdk);
		server.createContext("/api/oauth2/token", this::handleToken);
		server.start();
	}

	/** Makes the key and certificate for 127.0.0.1 once and has HTTPS connections trust them alone. */
	private static synchronized SSLContext tls() throws IOException {
		if (tls == null) {
			File store = File.createTempFile("api-server", ".p12");
			store.delete();
			char[] password = "api-server".toCharArray();
			try {
				Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
						"-genkeypair", "-alias", "api-server", "-keyalg", "EC", "-validity", "1",
						"-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-keystore", store.getPath(),
						"-storetype", "PKCS12", "-storepass", new String(password))
						.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
				if (keytool.waitFor() != 0) {
					throw new IOException("keytool failed");
				}
				KeyStore keys = KeyStore.getInstance("PKCS12");
				try (InputStream in = new FileInputStream(store)) {
					keys.load(in, password);
				}
				KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
				keyManagers.init(keys, password);
				TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				trustManagers.init(keys);
				tls = SSLContext.getInstance("TLS");
				tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
				HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
			} catch (InterruptedException | GeneralSecurityException e) {
				throw new IOException(e);
			} finally {
				store.delete();
			}
		}
		return tls;
	}

	public String getHost() {
		return "127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** A partner token the server knows, with its account. */
	public synchronized void addPartner(String partnerToken, long userId, String openId, boolean bound) {
		partners.put(partnerToken, new Account(userId, openId, bound));
	}

	/**
	 * The login page's part: binds the partner token's account and hands back its new tokens as the
	 * page passes them to the login plugin.
	 */
	public synchronized String bind(String partnerToken) {
		Account account = partners.get(partnerToken);
		account.bound = true;
		JsonObject tokenInfo = issueTokens(account);
		tokenInfo.addProperty("open_id", account.openId);
		tokenInfo.addProperty("refresh_expires", REFRESH_EXPIRES);
		return tokenInfo.toString();
	}

	/** From now on the access token is answered as expired. */
	public synchronized void expire(String accessToken) {
		expiredAccessTokens.add(accessToken);
	}

	private void handleSdk(HttpExchange exchange) throws IOException {
		Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
		JsonObject body;
		synchronized (this) {
			body = answer(params);
		}
		send(exchange, 200, body);
	}

	private JsonObject answer(Map<String, String> params) {
		if (!appKey.equals(params.get("api_key")) || !sign(params).equals(params.get("api_sig"))) {
			return response(STATE_BAD_SIGNATURE, "签名错误", null);
		}
		Account user = null;
		String accessToken = params.get("access_token");
		if (accessToken != null) {
			if (expiredAccessTokens.contains(accessToken)) {
				return response(STATE_TOKEN_EXPIRED, "令牌已过期", null);
			}
			user = accessTokens.get(accessToken);
			if (user == null) {
				return response(STATE_TOKEN_INVALID, "令牌无效", null);
			}
		}
		String method = params.get("method");
		if ("account.sdk-login".equals(method) || "account.oauth".equals(method)) {
			String partnerToken = params.get("token");
			if (partnerToken == null) {
				return response(STATE_MISSING_PARAMETER, "missing parameter: token", null);
			}
			Account account = partners.get(partnerToken);
			if (account == null) {
				return response(STATE_UNKNOWN_PARTNER_TOKEN, "登录令牌无效", null);
			}
			if ("account.oauth".equals(method)) {
				return response(0, "", issueTokens(account));
			}
			JsonObject data = account.bound ? issueTokens(account) : new JsonObject();
			data.addProperty("need_bind", !account.bound);
			if (!account.bound) {
				data.addProperty("login_url", "https://" + getHost() + "/login");
				data.addProperty("user_id", account.userId);
			}
			data.addProperty("open_id", account.openId);
			return response(0, "", data);
		}
		JsonObject data = new JsonObject();
		data.addProperty("method", method);
		if (user != null) {
			data.addProperty("user_id", user.userId);
		}
		JsonObject received = new JsonObject();
		params.forEach(received::addProperty);
		data.add("params", received);
		return response(0, "", data);
	}

	private JsonObject issueTokens(Account account) {
		String accessToken = UUID.randomUUID().toString();
		String refreshToken = UUID.randomUUID().toString();
		accessTokens.put(accessToken, account);
		refreshTokens.put(refreshToken, new Grant(account, accessToken));
		JsonObject tokens = new JsonObject();
		tokens.addProperty("access_token", accessToken);
		tokens.addProperty("access_expires", ACCESS_EXPIRES);
		tokens.addProperty("refresh_token", refreshToken);
		tokens.addProperty("user_id", account.userId);
		return tokens;
	}

	private void handleToken(HttpExchange exchange) throws IOException {
		Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		JsonObject body = new JsonObject();
		synchronized (this) {
			Grant grant = "refresh_token".equals(form.get("grant_type")) ? refreshTokens.remove(form.get("refresh_token")) : null;
			if (grant == null) {
				body.addProperty("error", "invalid_grant");
				send(exchange, 400, body);
				return;
			}
			accessTokens.remove(grant.accessToken);
			JsonObject tokens = issueTokens(grant.account);
			body.add("access_token", tokens.get("access_token"));
			body.addProperty("token_type", "Bearer");
			body.add("expires_in", tokens.get("access_expires"));
			body.add("refresh_token", tokens.get("refresh_token"));
		}
		send(exchange, 200, body);
	}

	/**
	 * The client's signature: parameters sorted by key, each key then its value (list parameters,
	 * sent as key[i], as the key and their values joined by ","), then the secret; access_token and
	 * api_sig are not signed.
	 */
	private String sign(Map<String, String> params) {
		Map<String, String> sorted = new TreeMap<>();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			String key = entry.getKey();
			int bracket = key.indexOf('[');
			if (bracket > 0 && key.endsWith("]")) {
				sorted.merge(key.substring(0, bracket), entry.getValue(), (a, b) -> a + "," + b);
			} else if (!"access_token".equals(key) && !"api_sig".equals(key)) {
				sorted.put(key, entry.getValue());
			}
		}
		StringBuilder sb = new StringBuilder();
		sorted.forEach((key, value) -> sb.append(key).append(value));
		sb.append(appSecret);
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Map<String, String> parseForm(String form) {
		Map<String, String> params = new LinkedHashMap<>();
		if (form != null && !form.isEmpty()) {
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	private static JsonObject response(int state, String message, JsonObject data) {
		JsonObject body = new JsonObject();
		body.addProperty("state", state);
		body.addProperty("message", message);
		body.add("data", data);
		return body;
	}

	private static void send(HttpExchange exchange, int status, JsonObject body) throws IOException {
		byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
