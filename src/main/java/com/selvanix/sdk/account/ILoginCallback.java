package com.selvanix.sdk.account;

/**
 * login() calls at most one of these per call, and none when it was given a null callback.
 */
public interface ILoginCallback {
    // 登录成功
    void onLoginSuccess(String openId, long userId);
    // 登录失败回调
    void onError(int errorCode);
    // 需要绑定的回调
    void onBindAccount(String openId, long userId);
}
