/*
 * An eager singleton that always reports no proxy: getProxy returns null and isProxyOpened returns
 * false.
 */
package com.selvanix.core.api2;

import java.net.Proxy;

/**
 * 代理设置：SDK 不开启代理，请求直连
 */
public class ProxyManager {
	private static final ProxyManager instance = new ProxyManager();

	public static ProxyManager getInstance() {
		return instance;
	}

	public Proxy getProxy() {
		return null;
	}

	public boolean isProxyOpened() {
		return false;
	}
}
