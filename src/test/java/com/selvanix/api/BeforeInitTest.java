/*
 * Checks that SDK calls made before any init fail softly. Login reports an error code through its
 * callback instead of succeeding, and both request paths return null. Storing a token leaves the
 * SDK logged out.
 */
package com.selvanix.api;

import com.selvanix.sdk.XiamiSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * Its own configuration gives this class a sandbox of its own, where nothing has called init yet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.selvanix.api")
public class BeforeInitTest {

    @Test
    public void callsBeforeInitReturnNullOrDoNothing() throws Exception {
        // A one-slot array lets the anonymous callback write the code back. It starts at 0, so if
        // onError is never called, the assertion below fails.
        final int[] error = {0};
        XiamiSDK.login("p-bound", new com.selvanix.sdk.account.ILoginCallback() {
            public void onLoginSuccess(String openId, long userId) {
            }

            public void onError(int errorCode) {
                error[0] = errorCode;
            }

            public void onBindAccount(String openId, long userId) {
            }
        });
        assertEquals(-2, error[0]);
        assertNull(XiamiSDK.xiamiSDKRequest("user.info", new HashMap<String, Object>()));
        assertNull(ApiManager.getInstance().getResponseStream("user.info", new HashMap<String, Object>()));
        // A token stored at this point must still not count as a login.
        MusicApi.storeToken("a", "r", 3600, "1", "open");
        assertFalse(XiamiSDK.isLogin());
    }
}
