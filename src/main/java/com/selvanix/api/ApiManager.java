/*
 * Singleton that wraps one core ApiClient and registers itself in CoreHolder as the environment
 * supplying API key, secret and app version. init must run before anything else: until then api is
 * null, so every query returns null and storeToken and delete do nothing. Queries go straight to
 * the client, while token changes also go through TokenManager.
 */
package com.selvanix.api;

import android.content.Context;
import android.text.TextUtils;

import com.selvanix.core.CoreEnvironment;
import com.selvanix.core.api2.TokenManager;
import com.selvanix.core.api.ApiResponse;
import com.selvanix.core.util.LogUtil;
import com.selvanix.core.CoreHolder;
import com.selvanix.core.util.DeviceUtil;
import com.selvanix.core.exceptions.AuthExpiredException;
import com.selvanix.core.exceptions.ResponseErrorException;

import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

public class ApiManager implements CoreEnvironment{

	private String versionCode;
	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static final ApiManager instance = new ApiManager();

	public static ApiManager getInstance(){
		return instance;
	}

	private com.selvanix.core.api.ApiClient api;

	/**
	 * Calling init again replaces the client, and the new one gets the flag and device ID set
	 * again.
	 */
	public void init(Context context,boolean showInvalidSongs) {
		CoreHolder.coreEnviroment = this;
		api = new com.selvanix.core.api.ApiClient();
		api.setShowInvalideSongs(showInvalidSongs);
		api.setDeviceId(DeviceUtil.getDeviceID(context));
	}

	/**
	 * Prints the stack trace and returns null on I/O or expired-auth failures, so a null result
	 * can mean either not initialised or failed.
	 */
	public ApiResponse queryMusic(String what, Map<String, Object> params) {
		if(api == null) return null;
		try {
			return api.getResponse(what, params);
		} catch (IOException e) {
			e.printStackTrace();
			return  null;
		} catch (AuthExpiredException e) {
			e.printStackTrace();
			return  null;
		}
	}

	/**
	 * Unlike queryMusic, every client failure reaches the caller; only a missing client yields
	 * null.
	 */
	public String queryMusicJsonString(String what, Map<String, Object> params) throws  IOException, AuthExpiredException, ResponseErrorException, NoSuchAlgorithmException {
		if(api == null) return null;
		return api.getResponseJsonString(what, params);
	}

	public InputStream getResponseStream(String what, Map<String, Object> params){
		if(api == null) return null;
		try {
			return api.getResponseWithInputStream(what, params);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (AuthExpiredException e) {
			e.printStackTrace();
		}
		return null;
	}

	public void storeToken(String accessToken,String refreshToken,long expiresIn,String userId,String openId)
	{
		if(api == null) return;
		// The token is persisted first, then the live client switches to the new user's credential.
		TokenManager.getInstance().store(userId, openId, accessToken,refreshToken, expiresIn);
		api.updateOAuth(userId);
	}

	public void delete()
	{
		if(api == null) return;
		try {
			// If the TokenManager delete throws, clearCredential is skipped and the exception is
			// only logged.
			TokenManager.getInstance().delete("", null);
			api.clearCredential();
		}catch (Exception e){
			LogUtil.e(e.getMessage());
		}
	}

 	@Override
	public String getAPIKey() {
		return AppConfig.APP_KEY;
	}

	@Override
	public String getAPISecret() {
		return AppConfig.APP_SECRET;
	}

	// Turns a dotted version such as "1.2.3" into a numeric code: each part weighted by 10^6, 10^4, 10^2, ...
	@Override
	public String getAppVersion() {
		// Computed on the first call, then cached; for example, "1.2.3" gives 1*1000000 + 2*10000
		// + 3*100 = 1020300.
		if (TextUtils.isEmpty(versionCode)) {
			int code = 0;
			String[] versions = AppConfig.APP_VERSION.split("\\.");
			for (int i = 0, shift = 6; i < versions.length; i++, shift -= 2) {
				int base = 1;
				// A fourth part has shift 0 and weight 1; from a fifth part on, shift is negative,
				// this loop never runs and the weight stays 1.
				for (int j = 1; j <= shift; j++) {
					base *= 10;
				}
				// Integer.valueOf throws NumberFormatException for any part that is not a plain
				// integer.
				code += Integer.valueOf(versions[i]) * base;
			}
			versionCode = String.valueOf(code);
		}
		return versionCode;
	}
}
