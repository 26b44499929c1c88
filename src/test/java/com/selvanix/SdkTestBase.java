package com.selvanix;

import android.app.Application;
import android.provider.Settings;

import com.selvanix.api.MusicApi;
import com.selvanix.sdk.XiamiSDK;
import com.selvanix.sdk.account.ILoginCallback;
import com.selvanix.stubs.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the API server stand-in, points the library at it and starts the library as an app does.
 * The library's statics outlive a test, so each test begins logged out with a new client.
 */
public abstract class SdkTestBase {
    protected static final String APP_KEY = "app-key";
    protected static final String APP_SECRET = "app-secret";
    protected static final String DEVICE_ID = "device-1";

    protected Application app;
    protected ApiServer server;

    @Before
    public void startLibrary() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A fixed ANDROID_ID lets tests check the device_id sent with each call.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        server = new ApiServer(APP_KEY, APP_SECRET);
        XiamiSDK.setApiHost(server.getHost());
        XiamiSDK.init(app, APP_KEY, APP_SECRET);
        // One test calls this a second time to act as an app restart.
        MusicApi.init(app, true);
        // Clears tokens left in static state and preferences by an earlier test, so every test
        // starts logged out.
        XiamiSDK.logout();
    }

    @After
    public void stopServer() {
        // Each test starts its own server, so each must stop it.
        server.stop();
    }

    /** Records what the login callback was told, as one line. */
    public static class RecordingCallback implements ILoginCallback {
        /**
         * Null until a callback fires; holds only the latest result.
         */
        public String result;

        @Override
        public void onLoginSuccess(String openId, long userId) {
            result = "success " + openId + " " + userId;
        }

        @Override
        public void onError(int errorCode) {
            result = "error " + errorCode;
        }

        @Override
        public void onBindAccount(String openId, long userId) {
            result = "bind " + openId + " " + userId;
        }
    }
}
