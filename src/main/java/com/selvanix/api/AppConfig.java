package com.selvanix.api;

/**
 * 应用配置，由 SDK 入口类的 init 设置
 */
public class AppConfig {
	/**
	 * Set by init; tests overwrite APP_SECRET to force a signature error.
	 */
	public static String APP_KEY;
	public static String APP_SECRET;
	public static String APP_VERSION;
}
