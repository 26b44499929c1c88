/*
 * Subclasses supply the namespace. checkPluginAuth returns true for every url, namespace, api and
 * param unless overridden.
 */
package com.selvanix.web.view.plugin;

/**
 * JS桥插件：以getPluginName()为namespace注册到WebManager
 */
public abstract class WebPlugin extends android.taobao.windvane.g.d {

	public abstract String getPluginName();

	/**
	 * 插件调用的权限校验，默认允许
	 */
	public boolean checkPluginAuth(String url, String namespace, String api, String param) {
		return true;
	}
}
