/*
 * Holds SDK-wide constants and the login page URL, which login can replace at run time.
 */
package com.selvanix.sdk;

public class PackageInfo {
    public final static String CHANNEL_ID = "702726";

    public static final String SDK_VERSION = "2.2.0";
    public static String LOGIN_URL = "https://auth.music.example/";
}
