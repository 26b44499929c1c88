/*
 * Static facade over the ApiManager singleton: init stores the context in CoreHolder and
 * initialises the manager, and the other manager calls forward their arguments unchanged. init has
 * to run first, because before it the manager returns null or does nothing.
 */
package com.selvanix.api;

import android.content.Context;

import com.selvanix.core.api.ApiResponse;
import com.selvanix.core.util.LogUtil;
import com.selvanix.core.CoreHolder;
import com.selvanix.core.exceptions.AuthExpiredException;
import com.selvanix.core.exceptions.ResponseErrorException;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

public class MusicApi {

	public static void init(Context context, boolean showInvalidSongs){
		CoreHolder.context = context;
		ApiManager.getInstance().init(context,showInvalidSongs);
	}

	//第一个 是Api名字
	//第二个 是相关参数
	public  static ApiResponse queryMusic(String what, Map<String, Object> params){
		 // Returns null both before init and when the request fails with an I/O or expired-auth
		 // error.
		 return  ApiManager.getInstance().queryMusic(what,params);
	}

	//第一个 是Api名字
	//第二个 是相关参数
	//返回信息Json字符串
	public  static String queryMusicJsonString(String what, Map<String, Object> params) throws NoSuchAlgorithmException, IOException, AuthExpiredException, ResponseErrorException {
		 // Failures arrive as checked exceptions rather than null.
		 return  ApiManager.getInstance().queryMusicJsonString(what,params);
	}

	public static void storeToken(String accessToken,String refreshToken,long expiresIn,String userId,String openId){
   		 // ApiManager hands these to TokenManager with user and open ID first, then refreshes the
   		 // live client's credential.
   		 ApiManager.getInstance().storeToken(accessToken, refreshToken, expiresIn, userId, openId);
	}

	public static void delete(){
   		 ApiManager.getInstance().delete();
	}

	//是否开启LOG
	public static void enableLog(boolean enabled) {
		// Only toggles LogUtil, so it works before or without init.
		LogUtil.enableLog(enabled);
	}
}
