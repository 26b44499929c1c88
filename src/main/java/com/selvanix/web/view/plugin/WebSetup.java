/*
 * Only forwards to the bridge library's static setUp, adding nothing.
 */
package com.selvanix.web.view.plugin;

/**
 * Web层一次性初始化，在注册插件之前由WebManager调用
 */
public class WebSetup {

	public static void setUp() {
		android.taobao.windvane.g.t.setUp();
	}
}
