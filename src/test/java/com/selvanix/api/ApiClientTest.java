/*
 * Exercises the library end to end through XiamiSDK, MusicApi and ApiManager against the ApiServer
 * that SdkTestBase starts, with each test beginning logged out. The server echoes each call under
 * data, so tests read the method, user_id and received params from the reply. Tokens are read from
 * the boas_user_auth preferences, where CryptoUtil ciphertext is stored. Token expiry, refresh,
 * logout, error mapping and the log switch are also checked.
 */
package com.selvanix.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonObject;
import com.selvanix.SdkTestBase;
import com.selvanix.core.api.ApiClient;
import com.selvanix.core.api.ApiResponse;
import com.selvanix.core.exceptions.AuthExpiredException;
import com.selvanix.core.util.CryptoUtil;
import com.selvanix.sdk.PackageInfo;
import com.selvanix.sdk.XiamiSDK;
import com.selvanix.sdk.entities.LoginResult;
import com.selvanix.web.core.WebConfig;
import com.selvanix.web.core.WebManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest extends SdkTestBase {

    /**
     * Sends method with q=晴天 through the public entry point and parses the JSON reply.
     */
    private JsonObject request(String method) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("q", "晴天");
        return com.google.gson.JsonParser.parseString(XiamiSDK.xiamiSDKRequest(method, params)).getAsJsonObject();
    }

    /**
     * Returns the access token the server received on a user.info call, so tests can compare
     * tokens across calls.
     */
    private String accessTokenOfLastCall() throws Exception {
        return request("user.info").getAsJsonObject("data").getAsJsonObject("params").get("access_token").getAsString();
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("boas_user_auth", Context.MODE_PRIVATE);
    }

    /**
     * Logs in the bound partner, user 1001 with open-1, and ignores the callback.
     */
    private void login() {
        server.addPartner("p-bound", 1001, "open-1", true);
        XiamiSDK.login("p-bound", new RecordingCallback());
    }

    @Test
    public void startSetsKeysAndVersion() {
        assertEquals(APP_KEY, AppConfig.APP_KEY);
        assertEquals(APP_SECRET, AppConfig.APP_SECRET);
        // The tests expect 2020000 here, and the same value is sent as app_v.
        assertEquals("2020000", ApiManager.getInstance().getAppVersion());
        assertEquals(WebConfig.Environment.ONLINE, WebManager.getWebInitConfig().environment);
    }

    @Test
    public void loginStoresEncryptedTokensAndSignedCallsCarryThem() throws Exception {
        server.addPartner("p-bound", 1001, "open-1", true);
        RecordingCallback callback = new RecordingCallback();
        XiamiSDK.login("p-bound", callback);
        assertEquals("success open-1 1001", callback.result);
        assertTrue(XiamiSDK.isLogin());
        assertTrue(XiamiSDK.isLogin("open-1"));
        // isLogin with an open id is true only for the one that is logged in.
        assertFalse(XiamiSDK.isLogin("open-2"));
        RecordingCallback again = new RecordingCallback();
        // Logging in again with the same token succeeds with the same ids.
        XiamiSDK.login("p-bound", again);
        assertEquals("success open-1 1001", again.result);

        JsonObject body = request("music.search");
        assertEquals(0, body.get("state").getAsInt());
        JsonObject data = body.getAsJsonObject("data");
        assertEquals("music.search", data.get("method").getAsString());
        assertEquals(1001, data.get("user_id").getAsLong());
        JsonObject sent = data.getAsJsonObject("params");
        assertEquals("晴天", sent.get("q").getAsString());
        // device_id, app_v, v and show_invalid_song arrive even though request passed only q, so
        // the library adds them.
        assertEquals(DEVICE_ID, sent.get("device_id").getAsString());
        assertEquals("2020000", sent.get("app_v").getAsString());
        assertEquals("sdk", sent.get("v").getAsString());
        assertEquals("1", sent.get("show_invalid_song").getAsString());

        String stored = prefs().getString("access_token", null);
        String accessToken = sent.get("access_token").getAsString();
        // The prefs hold ciphertext: it differs from the token sent but decrypts to it.
        assertNotEquals(accessToken, stored);
        assertEquals(accessToken, new CryptoUtil().decrypt(stored));
    }

    @Test
    public void loginNeedingBindOrWithUnknownTokenReportsIt() {
        server.addPartner("p-new", 1002, "open-2", false);
        RecordingCallback callback = new RecordingCallback();
        XiamiSDK.login("p-new", callback);
        assertEquals("bind open-2 1002", callback.result);
        assertEquals("https://" + server.getHost() + "/login", PackageInfo.LOGIN_URL);
        assertFalse(XiamiSDK.isLogin());

        // The same callback is reused, and its result is overwritten with error 11001.
        XiamiSDK.login("p-unknown", callback);
        assertEquals("error 11001", callback.result);
    }

    @Test
    public void thirdPartyLoginStoresTokensWithoutOpenId() throws Exception {
        server.addPartner("p-third", 1003, "open-3", true);
        LoginResult result = XiamiSDK.ThirdPartyLogin("p-third");
        assertEquals(0, result.getState());
        assertEquals(1003, result.getTokenInfo().getUserId());
        // Tokens are stored, since the next call carries user 1003, but isLogin stays false
        // because no open id is kept.
        assertFalse(XiamiSDK.isLogin());
        assertEquals(1003, request("user.info").getAsJsonObject("data").get("user_id").getAsLong());

        result = XiamiSDK.ThirdPartyLogin("p-unknown");
        assertEquals(11001, result.getState());
        assertEquals("登录令牌无效", result.getMessage());
        assertNull(result.getTokenInfo());
    }

    @Test
    public void storedTokenIsUsedAfterRestart() throws Exception {
        login();
        String accessToken = accessTokenOfLastCall();
        // Calling init again acts as a restart, and the token comes back from prefs.
        MusicApi.init(app, true);
        assertEquals(accessToken, accessTokenOfLastCall());
    }

    @Test
    public void expiredAccessTokenIsRefreshedBeforeTheCall() throws Exception {
        server.addPartner("p-bound", 1001, "open-1", true);
        JsonObject tokens = com.google.gson.JsonParser.parseString(server.bind("p-bound")).getAsJsonObject();
        String oldToken = tokens.get("access_token").getAsString();
        // Expiry 0 makes the stored token already expired, so the next call must refresh it first.
        MusicApi.storeToken(oldToken, tokens.get("refresh_token").getAsString(), 0, "1001", "open-1");

        String newToken = accessTokenOfLastCall();
        assertNotEquals(oldToken, newToken);
        assertEquals(newToken, new CryptoUtil().decrypt(prefs().getString("access_token", null)));
    }

    @Test
    public void serverExpiredTokenIsRefreshedAndReportedAsTimeout() throws Exception {
        login();
        String oldToken = accessTokenOfLastCall();
        // After the server rejects oldToken, the call fails with the timeout message, but the
        // token is refreshed for the next call.
        server.expire(oldToken);
        ApiResponse response = MusicApi.queryMusic("user.info", new HashMap<String, Object>());
        assertEquals(ApiClient.NETWORK_ERROR_REQUEST_TIMEOUT, response.getMessage());
        assertFalse(response.isSuccess());
        assertNotEquals(oldToken, accessTokenOfLastCall());
    }

    @Test
    public void unknownTokenOrRefusedRefreshEndsAuthorization() throws Exception {
        MusicApi.storeToken("bogus", "bogus-refresh", 3600, "1001", "open-1");
        // Expiry 3600 sends bogus as is, and the unknown token ends in null from queryMusic.
        assertNull(MusicApi.queryMusic("user.info", new HashMap<String, Object>()));

        MusicApi.storeToken("bogus", "bogus-refresh", 0, "1001", "open-1");
        // With expiry 0, the refresh of bogus-refresh is refused. queryMusic gives null and the
        // SDK request throws AuthExpiredException.
        assertNull(MusicApi.queryMusic("user.info", new HashMap<String, Object>()));
        assertThrows(AuthExpiredException.class, () -> request("user.info"));
    }

    @Test
    public void serverAndNetworkErrorsBecomeFailedResponses() throws Exception {
        ApiResponse english = MusicApi.queryMusic("account.oauth", new HashMap<String, Object>());
        // The server's answer to account.oauth becomes the response-exception message, while the
        // Chinese error below keeps its state and text.
        assertEquals(ApiClient.NETWORK_ERROR_RESPONSE_EXCEPTION, english.getMessage());

        // A wrong secret makes the server refuse the signature. The static value is restored in
        // finally so later tests are unaffected.
        AppConfig.APP_SECRET = "wrong-secret";
        try {
            ApiResponse chinese = MusicApi.queryMusic("user.info", new HashMap<String, Object>());
            assertEquals(10001, chinese.getState());
            assertEquals("签名错误", chinese.getMessage());
        } finally {
            AppConfig.APP_SECRET = APP_SECRET;
        }

        server.stop();
        // With the server stopped, the failure comes back as a response, not an exception.
        ApiResponse down = MusicApi.queryMusic("user.info", new HashMap<String, Object>());
        assertEquals(ApiClient.NETWORK_ERROR_RESPONSE_EXCEPTION, down.getMessage());
    }

    @Test
    public void responseStreamGivesTheRawBody() throws Exception {
        try (InputStream in = ApiManager.getInstance().getResponseStream("music.search", new HashMap<String, Object>())) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // body is also the failure message, so a mismatch shows the actual text.
            assertTrue(body, body.startsWith("{\"state\":0,"));
        }
    }

    @Test
    public void logoutClearsTokens() throws Exception {
        login();
        XiamiSDK.logout();
        assertFalse(XiamiSDK.isLogin());
        assertFalse(XiamiSDK.isLogin("open-1"));
        // Logout empties the preferences file, and later calls carry no user_id.
        assertTrue(prefs().getAll().isEmpty());
        assertFalse(request("user.info").getAsJsonObject("data").has("user_id"));
    }

    @Test
    public void logIsSwitchedOnAndOff() throws Exception {
        XiamiSDK.enableLog(true);
        request("user.info");
        assertFalse(ShadowLog.getLogsForTag("MusicApi").isEmpty());
        // Clears the captured logs so the next check sees only new entries.
        ShadowLog.reset();
        XiamiSDK.enableLog(false);
        request("user.info");
        assertTrue(ShadowLog.getLogsForTag("MusicApi").isEmpty());
    }
}
