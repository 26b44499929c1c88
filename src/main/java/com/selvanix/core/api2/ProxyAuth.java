/*
 * A global mutable key and secret, null until assigned and shared by all callers.
 */
package com.selvanix.core.api2;

/**
 * 代理认证信息
 */
public class ProxyAuth {
	public static String appKey;
	public static String appSecret;
}
