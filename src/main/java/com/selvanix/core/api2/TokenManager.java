/*
 * Persists OAuth credentials under the Google HTTP client's CredentialStore contract, keeping an
 * encrypted copy in private SharedPreferences and a decrypted copy in an in-memory map. Writes go
 * to preferences first and then to the map. load refreshes the map from preferences and then
 * builds the Credential from the map, so earlier decrypted values survive a failed decrypt. Every
 * method reads the shared CoreHolder.context and does nothing, or returns false or ID_NONE, while
 * it is null. A single eager instance is exposed through getInstance.
 */
package com.selvanix.core.api2;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.auth.oauth2.CredentialStore;
import com.selvanix.core.CoreHolder;
import com.selvanix.core.util.CryptoUtil;
import com.selvanix.core.api.TokenStore;

import java.io.IOException;
import java.util.HashMap;

public class TokenManager implements CredentialStore {
    public static final String KEY_OPEN_ID = "open_id";
    public static final String KEY_ACCESS_TOKEN = "access_token";
    public static final String ID_NONE = "NONE";
    private static final TokenManager instance = new TokenManager();

    public static TokenManager getInstance() {
        return instance;
    }

    /**
     * Every method opens this same preferences file, so user id, open id and tokens share one
     * store that delete clears as a whole.
     */
    private static String getPrefsName() {
        return "boas_user_auth";
    }

    /**
     * Ignores the context argument and keys by name only; values are held as Objects so one map
     * can hold both tokens and the expiry.
     */
    private TokenStore tokenCache = new TokenStore() {

        private HashMap<String, Object> values = new HashMap<String, Object>();

        @Override
        public String getString(ContextWrapper context, String key) {
            // A key explicitly set to null reads the same as an absent key, which is how delete
            // blanks the tokens.
            if (values.containsKey(key)&&values.get(key)!=null){
                return String.valueOf(values.get(key));
            }else {
                return null;
            }
        }

        @Override
        public long getLong(ContextWrapper context, String key) {
            if (values.containsKey(key)&&values.get(key)!=null){
                // The stored Long goes through its decimal string; e.g. 5000 becomes "5000" and
                // parses back to 5000.
                return Long.valueOf(String.valueOf(values.get(key)));
            }else {
                return 0l;
            }
        }

        @Override
        public int putString(ContextWrapper context, String key, String value) {
            values.put(key, value);
            // The returned count is fixed at 1 and no caller in this class reads it.
            return 1;
        }

        @Override
        public int putLong(ContextWrapper context, String key, long value) {
            values.put(key, value);
            return 1;
        }
    };

    @Override
    public boolean load(String userId, Credential storedCredential) throws IOException {
        if (CoreHolder.context == null) {
            return false;
        }
        Context ctx = CoreHolder.context;
        SharedPreferences prefs = ctx.getSharedPreferences(TokenManager.getPrefsName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        String encryptedToken = null;
        String token = null;
        long expirationMill = 0;

        encryptedToken = prefs.getString("access_token", null);
        if (encryptedToken != null) {
            try {
                // A token that fails to decrypt is logged and skipped, leaving any earlier cached
                // token in place rather than clearing it.
                token = new CryptoUtil().decrypt(encryptedToken);
                // The cast requires the application context to be a ContextWrapper; otherwise a
                // ClassCastException is thrown here, and the surrounding catch only logs it.
                tokenCache.putString((ContextWrapper) ctx, "access_token", token);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        encryptedToken = prefs.getString("refresh_token", null);
        if (encryptedToken != null) {
            try {
                token = new CryptoUtil().decrypt(encryptedToken);
                tokenCache.putString((ContextWrapper) ctx, "refresh_token", token);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        expirationMill = prefs.getLong("expiration_mill", 0);
        // A stored expiry of 0 counts as absent, so it leaves any earlier cached expiry in place
        // instead of overwriting it.
        if (expirationMill != 0) {
            tokenCache.putLong((ContextWrapper) ctx, "expiration_mill", expirationMill);
        }

        editor.commit();

        storedCredential.setAccessToken(tokenCache.getString((ContextWrapper) ctx, "access_token"));
        storedCredential.setExpirationTimeMilliseconds(tokenCache.getLong((ContextWrapper) ctx, "expiration_mill"));
        storedCredential.setRefreshToken(tokenCache.getString((ContextWrapper) ctx, "refresh_token"));

        // Succeeds only when both tokens are non-empty and an expiry is set. A credential that is
        // present but past its expiry still returns true, so expiry handling is left to the
        // caller.
        if (!TextUtils.isEmpty(storedCredential.getAccessToken()) && !TextUtils.isEmpty(storedCredential.getRefreshToken()) && storedCredential.getExpirationTimeMilliseconds() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Both tokens are encrypted before anything is written, so if either fails to encrypt, neither
     * preferences nor the cache change and the error is only logged.
     */
    @Override
    public void store(String userId, Credential credential) throws IOException {
        if (CoreHolder.context == null) {
            return;
        }

        Context ctx = CoreHolder.context;
        SharedPreferences prefs = ctx.getSharedPreferences(TokenManager.getPrefsName(), Context.MODE_PRIVATE);

        String encryptedAccessToken = null;
        try {
            encryptedAccessToken = new CryptoUtil().encrypt(credential.getAccessToken());
            String encryptedRefreshToken = new CryptoUtil().encrypt(credential.getRefreshToken());
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString("user_id", userId);
            edit.putString("access_token", encryptedAccessToken);
            edit.putString("refresh_token", encryptedRefreshToken);
            edit.putLong("expiration_mill", credential.getExpirationTimeMilliseconds());
            edit.commit();
            tokenCache.putString((ContextWrapper) ctx, "access_token", credential.getAccessToken());
            tokenCache.putString((ContextWrapper) ctx, "refresh_token", credential.getRefreshToken());
            tokenCache.putLong((ContextWrapper) ctx, "expiration_mill", credential.getExpirationTimeMilliseconds());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * expires_in is in seconds and is turned into an absolute deadline; e.g. 3600 stores the
     * current time plus 3,600,000 ms.
     */
    public void store(String user_id, String open_id, String access_token, String refresh_token, long expires_in) {
        if (CoreHolder.context == null) {
            return;
        }

        Context ctx = CoreHolder.context;
        SharedPreferences prefs = ctx.getSharedPreferences(TokenManager.getPrefsName(), Context.MODE_PRIVATE);

        try {
            String encryptedAccessToken = new CryptoUtil().encrypt(access_token);
            String encryptedRefreshToken = new CryptoUtil().encrypt(refresh_token);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString("user_id", user_id);
            edit.putString("open_id", open_id);
            edit.putString("access_token", encryptedAccessToken);
            edit.putString("refresh_token", encryptedRefreshToken);
            edit.putLong("expiration_mill", System.currentTimeMillis() + expires_in * 1000);
            edit.commit();
            tokenCache.putString((ContextWrapper) ctx, "access_token", access_token);
            tokenCache.putString((ContextWrapper) ctx, "refresh_token", refresh_token);
            // Reads the clock a second time, so the cached deadline may be a few milliseconds
            // later than the persisted one.
            tokenCache.putLong((ContextWrapper) ctx, "expiration_mill", System.currentTimeMillis() + expires_in * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void delete(String userId, Credential credential) throws IOException {
        if (CoreHolder.context == null) {
            return;
        }

        Context ctx = CoreHolder.context;
        SharedPreferences prefs = ctx.getSharedPreferences(TokenManager.getPrefsName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        // Clears the whole file, so user_id and open_id go too, and getUserId and getOpenId then
        // return ID_NONE.
        edit.clear();
        edit.commit();
        // The cache entries are blanked rather than removed; getString and getLong treat null and
        // 0 as absent.
        tokenCache.putString((ContextWrapper) ctx, "access_token", null);
        tokenCache.putString((ContextWrapper) ctx, "refresh_token", null);
        tokenCache.putLong((ContextWrapper) ctx, "expiration_mill", 0);
    }

    public static String getUserId() {
        if (CoreHolder.context == null) {
            return ID_NONE;
        }
        Context ctx = CoreHolder.context;
        SharedPreferences prefs = ctx.getSharedPreferences(TokenManager.getPrefsName(), Context.MODE_PRIVATE);

        // Read straight from preferences, not the cache, and stored as plain text because only the
        // tokens are encrypted.
        return prefs.getString("user_id", ID_NONE);
    }

    public static String getOpenId() {
        if (CoreHolder.context == null) {
            return ID_NONE;
        }
        Context ctx = CoreHolder.context;
        SharedPreferences prefs = ctx.getSharedPreferences(TokenManager.getPrefsName(), Context.MODE_PRIVATE);

        return prefs.getString("open_id", ID_NONE);
    }
}
