/*
 * Runs one pass of the library against the ApiServer under Robolectric and only prints what comes
 * back. The partner token is registered on the server first, and the host is handed to XiamiSDK
 * before init. Then login, music.search and logout run in that order. Login results come back
 * through an ILoginCallback whose three methods each print one line. The server is stopped in
 * finally, so it stops even when a step throws.
 */
package com.selvanix.example;

import android.app.Application;

import com.selvanix.sdk.XiamiSDK;
import com.selvanix.sdk.account.ILoginCallback;
import com.selvanix.stubs.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/**
 * What an app does with the library, against the API server stand-in: init, login with a partner
 * token, one API call, logout. It prints each result and asserts nothing.
 * Run it with: mvn -q test -Dtest=LibraryExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryExample {

    @Test
    public void run() throws Exception {
        ApiServer server = new ApiServer("example-key", "example-secret");
        // The arguments are the token, user 42 and open id open-42. With true the tests get a
        // success callback, and with false they get a bind callback.
        server.addPartner("partner-token", 42, "open-42", true);
        try {
            Application app = RuntimeEnvironment.getApplication();
            XiamiSDK.setApiHost(server.getHost());
            XiamiSDK.init(app, "example-key", "example-secret");

            XiamiSDK.login("partner-token", new ILoginCallback() {
                @Override
                public void onLoginSuccess(String openId, long userId) {
                    System.out.println("login: user id " + userId + ", open id " + openId);
                }

                @Override
                public void onError(int errorCode) {
                    System.out.println("login error: " + errorCode);
                }

                @Override
                public void onBindAccount(String openId, long userId) {
                    System.out.println("login: account " + userId + " needs binding");
                }
            });

            HashMap<String, Object> params = new HashMap<>();
            params.put("key", "rain");
            // print without ln writes the response text exactly as it is returned.
            System.out.print("music.search: " + XiamiSDK.xiamiSDKRequest("music.search", params));

            XiamiSDK.logout();
            System.out.println("after logout, logged in: " + XiamiSDK.isLogin());
        } finally {
            server.stop();
        }
    }
}
