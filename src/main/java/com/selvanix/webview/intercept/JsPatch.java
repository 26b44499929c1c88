/*
 * An immutable rule made of a key, a URL pattern and a script. The constructor checks none of
 * them, so any may be null.
 */
package com.selvanix.webview.intercept;

/**
 * JSPatch规则：url匹配urlPattern的页面加载完成后执行javaScript
 */
public class JsPatch {

	private String key;

	private String urlPattern;

	private String javaScript;

	public JsPatch(String key, String urlPattern, String javaScript) {
		this.key = key;
		this.urlPattern = urlPattern;
		this.javaScript = javaScript;
	}

	public String getKey() {
		return key;
	}

	public String getUrlPattern() {
		return urlPattern;
	}

	public String getJavaScript() {
		return javaScript;
	}
}
