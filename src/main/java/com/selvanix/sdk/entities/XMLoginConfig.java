/*
 * Carries four layout resource ids across a Parcel, for example inside an Intent extra. Each int
 * is 0 until its setter is called.
 */
package com.selvanix.sdk.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 登录页面配置：应用的布局及其中 WebView 容器、返回按钮、标题的 id；未设置时使用全屏默认布局
 */
public class XMLoginConfig implements Parcelable {
    private int layoutId;
    private int webViewContainerId;
    private int topBarLeftBtnId;
    private int topBarTitleId;

    public XMLoginConfig() {
    }

    /**
     * Reads the four ints in the order writeToParcel writes them. Changing one order without the
     * other swaps values; for example, the container id would land in layoutId.
     */
    protected XMLoginConfig(Parcel in) {
        layoutId = in.readInt();
        webViewContainerId = in.readInt();
        topBarLeftBtnId = in.readInt();
        topBarTitleId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags is unused. The ints go out in field order, which the Parcel constructor mirrors.
        dest.writeInt(layoutId);
        dest.writeInt(webViewContainerId);
        dest.writeInt(topBarLeftBtnId);
        dest.writeInt(topBarTitleId);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Parcelable needs this static CREATOR to rebuild instances. newArray returns an array of
     * nulls.
     */
    public static final Creator<XMLoginConfig> CREATOR = new Creator<XMLoginConfig>() {
        @Override
        public XMLoginConfig createFromParcel(Parcel in) {
            return new XMLoginConfig(in);
        }

        @Override
        public XMLoginConfig[] newArray(int size) {
            return new XMLoginConfig[size];
        }
    };

    public int getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public int getWebViewContainerId() {
        return webViewContainerId;
    }

    public void setWebViewContainerId(int webViewContainerId) {
        this.webViewContainerId = webViewContainerId;
    }

    public int getTopBarLeftBtnId() {
        return topBarLeftBtnId;
    }

    public void setTopBarLeftBtnId(int topBarLeftBtnId) {
        this.topBarLeftBtnId = topBarLeftBtnId;
    }

    public int getTopBarTitleId() {
        return topBarTitleId;
    }

    public void setTopBarTitleId(int topBarTitleId) {
        this.topBarTitleId = topBarTitleId;
    }
}
