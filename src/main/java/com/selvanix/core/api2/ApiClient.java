/*
 * Builds, signs and sends HTTP calls to the service, refreshing the OAuth access token first when
 * it has expired. In baseRequest, checkToken may call refreshToken. Reserved parameters are then
 * added to the caller's map, buildParams adds device and app parameters, and getApiSig signs the
 * whole map with the environment secret. The access token is added only after signing. The user id
 * is static, so every instance shares the last one passed to updateOAuth, and each request builds
 * a new transport, so proxy settings are read per call.
 */
package com.selvanix.core.api2;

import android.util.Pair;

import com.google.api.client.auth.oauth2.BearerToken;
import com.google.api.client.auth.oauth2.ClientParametersAuthentication;
import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.auth.oauth2.TokenErrorResponse;
import com.google.api.client.auth.oauth2.TokenResponse;
import com.google.api.client.auth.oauth2.TokenResponseException;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpContent;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonObjectParser;
import com.google.api.client.json.gson.GsonFactory;
import com.selvanix.core.CoreHolder;
import com.selvanix.core.exceptions.AuthExpiredException;
import com.selvanix.core.util.ApiConfig;
import com.selvanix.core.util.AppConstants;
import com.selvanix.core.util.HashUtil;
import com.selvanix.core.util.LogUtil;
import com.selvanix.core.util.SyncClock;

import java.io.IOException;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.security.NoSuchAlgorithmException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;


public class ApiClient {

	/**
	 * The page URLs below are concatenated from ENDPOINT at class load, so reassigning ENDPOINT
	 * later does not change them.
	 */
	public static String API_ENDPOINT = "https://" + ApiConfig.API_HOST
			+ "/api";

	public static String ENDPOINT = "https://" + ApiConfig.API_HOST
			+ "/sdk";
	public static String TOKEN_URL = "https://" + ApiConfig.API_HOST
			+ "/api" + "/oauth2/token";

	public static String ACCOUNT_PAGE_URL = ENDPOINT
			+ "/third/account";

	public static String DETAIL_PAGE_BASE_URL = "/third/detail-web";

	public static String DETAIL_PAGE_URL = ENDPOINT+ DETAIL_PAGE_BASE_URL;

	/**
	 * Applied to every request: 8 000 ms to connect and 60 000 ms to read; a timeout gets one
	 * retry in baseRequest.
	 */
	private final int connectTimeoutMs = 8 * 1000;
	private final int readTimeoutMs = 60 * 1000;
	private static final GsonFactory jsonFactory = new GsonFactory();
	/**
	 * Static, so updateOAuth on any instance changes the user id every instance uses to store,
	 * refresh and delete credentials.
	 */
	private static String userId;

	private OAuthFlow authFlow;
	/**
	 * Null means no stored token: checkToken does nothing and no access_token parameter is sent.
	 */
	private Credential credential = null;
	private boolean showInvalidSongs = true;
	private String userAgent = AppConstants.USER_AGENT;

	private final String clientType = "sdk";

	private String deviceId;

	public static final String ERR_INVALID_GRANT = "invalid_grant";
	public static final String ERR_TOKEN_NOT_EXIST = "token_not_exist";

	/**
	 * The proxy is used only when ProxyManager reports it open and returns a non-null proxy;
	 * otherwise the connection is direct.
	 */
	private static HttpTransport createHttpTransport() {
		Proxy proxy = ProxyManager.getInstance().getProxy();
		NetHttpTransport trans = null;
		if (ProxyManager.getInstance().isProxyOpened()
				&& ProxyManager.getInstance().getProxy() != null) {
			trans = new NetHttpTransport.Builder()
					.setProxy(proxy).build();
		} else {
			trans = new NetHttpTransport.Builder()
					.build();
		}
		return trans;
	}

	/**
	 * Proxy basic-auth headers are added under the same condition as the transport proxy,
	 * redirects are not followed, and responses are parsed as JSON with the shared Gson factory.
	 */
	private HttpRequestFactory createRequestFactory() {
		HttpTransport transport = createHttpTransport();
		HttpRequestFactory requestFactory = transport.createRequestFactory(new HttpRequestInitializer() {
			@Override
			public void initialize(HttpRequest request) throws IOException {
				request.setSuppressUserAgentSuffix(true);

				HttpHeaders headers = request
						.getHeaders();
				if (ProxyManager.getInstance().isProxyOpened()
						&& ProxyManager.getInstance().getProxy() != null) {
					headers.setBasicAuthentication(ProxyAuth.appKey,
							ProxyAuth.appSecret);
				}
				headers.setUserAgent(userAgent);
				request.setFollowRedirects(false);
				request.setConnectTimeout(connectTimeoutMs);
				request.setReadTimeout(readTimeoutMs);
				request.setParser(new JsonObjectParser(jsonFactory));
			}
		});
		return requestFactory;
	}

	public void setShowInvalideSongs(boolean show) {
		this.showInvalidSongs = show;
	}

	public void setDeviceId(String deviceId) {

		this.deviceId = deviceId;

	}

	/**
	 * Modifies the caller's map: device_id, app_v, api_key and call_id go on both URL and map
	 * before signing, so api_sig covers them. A List value must hold Pair items: under ids,
	 * [("0","a"),("1","b")] becomes ids[0]=a and ids[1]=b, and an empty list becomes ids with an
	 * empty value.
	 */
	private GenericUrl buildParams(String baseUrl,
			Map<String, Object> reqParamsMap, String deviceId)
			throws NoSuchAlgorithmException {
		GenericUrl url = new GenericUrl(baseUrl);
		for (Map.Entry<String, Object> entry : reqParamsMap.entrySet()) {
			Object value = entry.getValue();
			if (value instanceof List) {
				List list = (List) value;
				if (list.isEmpty()) {
					url.set(entry.getKey(), "");
				} else {
					for (Iterator it = list.iterator(); it.hasNext();) {
						Pair pair = (Pair) it.next();
						url.set(entry.getKey() + "[" + pair.first + "]",
								pair.second);
					}
				}
			} else {
				url.set(entry.getKey(), value);
			}
		}
		// 增加设备id参数
		if (deviceId != null) {
			url.set("device_id", deviceId);
			reqParamsMap.put("device_id", deviceId);
		}
		// 增加应用参数
		if (CoreHolder.coreEnviroment != null) {
			url.set("app_v", CoreHolder.coreEnviroment.getAppVersion());
			reqParamsMap.put("app_v", CoreHolder.coreEnviroment
					.getAppVersion());
			url.set("api_key", CoreHolder.coreEnviroment.getAPIKey());
			reqParamsMap.put("api_key", CoreHolder.coreEnviroment
					.getAPIKey());
		}

		long callId = System.currentTimeMillis();
		url.set("call_id", callId);
		reqParamsMap.put("call_id", callId);
		url.set("api_sig", ApiClient.getApiSig(reqParamsMap));
		if (this.credential != null) {
			url.set("access_token", this.credential.getAccessToken());
		}
		return url;
	}

	/**
	 * Does nothing without an OAuth flow; if deletion throws, the in-memory credential is kept and
	 * the error only logged.
	 */
	public void clearCredential() {
		if (authFlow != null) {
			try {
				authFlow.deleteCredential(userId, credential);
				credential = null;
			} catch (IOException e) {
				LogUtil.e(e.getMessage());
			}
		}
	}

	/**
	 * Targets the /sdk endpoint with v=sdk; apiRequest differs only by using /api with v=1.1.
	 */
	public HttpResponse request(String method,
			Map<String, Object> reqParamsMap, String httpMethod, HttpContent content)
			throws NoSuchAlgorithmException, IOException,
			AuthExpiredException {
		return baseRequest(ApiClient.ENDPOINT, clientType, method,
				reqParamsMap, httpMethod, content);
	}

	public HttpResponse apiRequest(String method,
			Map<String, Object> reqParamsMap, String httpMethod, HttpContent content)
			throws NoSuchAlgorithmException, IOException,
			AuthExpiredException {
		return baseRequest(ApiClient.API_ENDPOINT, "1.1", method,
				reqParamsMap, httpMethod, content);
	}
	
	public HttpResponse baseRequest(String endpoint,String clientType,String method,
			Map<String, Object> reqParamsMap, String httpMethod, HttpContent content)
			throws NoSuchAlgorithmException, IOException,
			AuthExpiredException {
		// invalid_grant here aborts with AuthExpiredException, and refreshToken can throw it for
		// token_not_exist too. Other token, argument or security errors are only logged, and the
		// request still goes out with the current token.
		try {
			checkToken();
		} catch (TokenResponseException ex) {

			ex.printStackTrace();
			String error = ex.getDetails().getError();
			LogUtil.e("error:" + error);
			if (ERR_INVALID_GRANT.equals(error)) {
				throw new AuthExpiredException();
			}
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
			LogUtil.e("error:" + ex.getMessage());
		} catch (SecurityException ex) {
			ex.printStackTrace();
			LogUtil.e("error:" + ex.getMessage());
		}
		// The reserved keys method, v and show_invalid_song overwrite any caller values with the
		// same names.
		if (reqParamsMap == null) {
			reqParamsMap = new HashMap<String, Object>();
		}

		reqParamsMap.put("method", method);
		reqParamsMap.put("v", clientType);
		if (showInvalidSongs) {
			reqParamsMap.put("show_invalid_song", "1");
		} else {
			reqParamsMap.put("show_invalid_song", "0");
		}
		GenericUrl url = buildParams(endpoint,
				reqParamsMap, this.deviceId);
		// 日志中不输出access_token
		GenericUrl logUrl = url.clone();
		logUrl.remove("access_token");
		LogUtil.d(logUrl.build());
		HttpRequestFactory requestFactory = createRequestFactory();
		HttpRequest request = requestFactory.buildRequest(
				httpMethod, url, content);
		HttpResponse resp = null;
		// A socket timeout is retried once with the same request; a second timeout or any other
		// IOException reaches the caller.
		try {
			resp = request.execute();
			LogUtil.v( "resp received.");
		} catch (SocketTimeoutException e) {
			LogUtil.w( logUrl.build() + "\nsocket time out,try again.");
			resp = request.execute();
			LogUtil.v("resp received.");
		}
		return resp;
	}

	public ApiClient() {
		this(TokenManager.getUserId());
	}

	public ApiClient(String userId) {
		updateOAuth(userId);
	}

	/**
	 * The flow is built only when the environment is set, with the API key as client id, no secret
	 * and TokenManager as store. Otherwise authFlow and credential keep their previous values, and
	 * a failed load is printed and leaves credential unchanged.
	 */
	public void updateOAuth(String userId) {
		ApiClient.userId = userId;

		if (CoreHolder.coreEnviroment != null) {
			String apiKey = CoreHolder.coreEnviroment.getAPIKey();
			authFlow = new OAuthFlow.OAuthFlowBuilder(
					BearerToken.authorizationHeaderAccessMethod(),
					createHttpTransport(),
					jsonFactory, new GenericUrl(
							TOKEN_URL),
					new ClientParametersAuthentication(apiKey, null), apiKey).setCredentialStore(
					new TokenManager()).build();

			try {
				credential = authFlow.loadCredential(userId);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Compares the synchronized clock, not the device clock, with the credential's expiry time.
	 */
	public void checkToken() throws IllegalArgumentException,
			IOException, AuthExpiredException {
		if (credential == null) {
			return;
		}

		long expiration = credential.getExpirationTimeMilliseconds();
		long now = SyncClock.getCurrentSyncMills();
		if (now >= expiration) {
			LogUtil.d( "old access token expired,refresh ....");
			refreshToken();
		}
	}

	/**
	 * An error response without details returns quietly and keeps the old credential.
	 * token_not_exist or invalid_grant becomes AuthExpiredException, and any other token error is
	 * rethrown, which baseRequest logs before sending anyway.
	 */
	public void refreshToken() throws IllegalArgumentException,
			IOException, AuthExpiredException {

		try {
			TokenResponse response = this.authFlow.refreshTokenRequest(
					credential.getRefreshToken()).execute();
			credential = this.authFlow.createAndStoreCredential(response,
					userId);
			LogUtil.d( "refresh by refresh token successed");
		} catch (TokenResponseException ex) {
			ex.printStackTrace();
			TokenErrorResponse details = ex.getDetails();
			if (details == null)
				return;
			String error = details.getError();
			LogUtil.d(
					"token response err:" + error);
			if (ERR_TOKEN_NOT_EXIST.equals(error)
					|| ERR_INVALID_GRANT.equals(error)) {
				LogUtil.d( "refresh by refresh token fail.");
				throw new AuthExpiredException();
			} else {
				throw ex;
			}
		}
	}

	/**
	 * Appends key and value for each entry in ascending key order, then the secret, and returns
	 * the MD5. Example: {v=1.1, method=x} hashes "methodxv1.1" plus the secret. A List adds its
	 * key and the Pair seconds joined by commas in list order, or only the key when empty. Without
	 * an environment, or if MD5 is unavailable, the result is an empty string.
	 */
	public static String getApiSig(Map<String, Object> params)
			throws NoSuchAlgorithmException {
		// 比较器从不返回0,按key升序排列
		Map<String, Object> sortedParams = new TreeMap<String, Object>(
				new Comparator<String>() {
					@Override
					public int compare(String lhs, String rhs) {
						return lhs.compareTo(rhs) >= 0 ? 1 : -1;
					}
				});
		sortedParams.putAll(params);
		Iterator<Map.Entry<String, Object>> it = sortedParams.entrySet()
				.iterator();
		StringBuilder sb = new StringBuilder();
		while (it.hasNext()) {
			Map.Entry<String, Object> entry = it.next();
			Object obj = entry.getValue();
			if (obj instanceof List) {
				List val = (List) obj;
				sb.append(entry.getKey());
				for (int i = 0, s = val.size(); i < s; i++) {
					Pair pair = (Pair) val.get(i);
					sb.append((String) pair.second);
					if (i < s - 1)
						sb.append(",");
				}
			} else {
				sb.append(entry.getKey() + "" + entry.getValue());
			}
		}
		String md5 = "";
		if (CoreHolder.coreEnviroment != null) {
			String secret = CoreHolder.coreEnviroment.getAPISecret();
			try {
				md5 = HashUtil.md5(sb.toString() + secret);
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
		}

		return md5;
	}

}
