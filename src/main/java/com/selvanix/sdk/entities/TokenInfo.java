/*
 * Holds the login token result that Gson fills from a JSON object whose snake_case keys are mapped
 * to these fields by the SerializedName annotations; the rest of the class is plain getters and
 * setters with no checks or conversion.
 */
package com.selvanix.sdk.entities;

import com.google.gson.annotations.SerializedName;

public class TokenInfo {

    /**
     * Gson matches JSON keys through these annotations rather than the Java field names, so
     * renaming a field is safe but changing an annotation value breaks parsing.
     */
    @SerializedName(value = "access_token")
    private String accessToken;

    /**
     * Stored exactly as received, with no unit or time base applied here; refreshExpires below is
     * handled the same way.
     */
    @SerializedName(value = "access_expires")
    private long accessExpires;

    @SerializedName(value = "refresh_token")
    private String refreshToken;

    @SerializedName(value = "refresh_expires")
    private long refreshExpires;

    @SerializedName(value = "user_id")
    private long userId;

    /**
     * The JSON key is "is_first"; the getter is isFirst() and the setter is setIsFirst(), so
     * bean-style tools will not see them as one property.
     */
    @SerializedName(value = "is_first")
    private boolean isFirst;

    @SerializedName(value = "need_bind")
    private boolean needBind;

    /**
     * Gson leaves absent keys at Java defaults: null for strings, 0 for longs, and false for
     * booleans.
     */
    @SerializedName(value = "login_url")
    private String loginUrl;

    @SerializedName(value = "open_id")
    private String openId;

    public long getAccessExpires() {
        return accessExpires;
    }

    public void setAccessExpires(long accessExpires) {
        this.accessExpires = accessExpires;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public void setIsFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }

    public long getRefreshExpires() {
        return refreshExpires;
    }

    public void setRefreshExpires(long refreshExpires) {
        this.refreshExpires = refreshExpires;
    }

    public boolean isNeedBind() {
        return needBind;
    }

    public void setNeedBind(boolean needBind) {
        this.needBind = needBind;
    }

    public String getLoginUrl() {
        return loginUrl;
    }

    public void setLoginUrl(String loginUrl) {
        this.loginUrl = loginUrl;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
