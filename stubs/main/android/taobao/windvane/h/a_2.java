/*
 * Stand-in for the hybrid web container the web layer is built on, which cannot be had here.
 * It keeps only the members the web layer calls and does the small work they rely on.
 */
package android.taobao.windvane.h;

import android.webkit.WebView;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * JS patch rules: a url pattern (a regex found in the url) and the JavaScript to run there.
 */
public class a_2 {

	private static final a_2 instance = new a_2();

	private final Map<String, String[]> rules = new LinkedHashMap<String, String[]>();

	public static a_2 getInstance() {
		return instance;
	}

	public synchronized void addRuleWithPattern(String key, String pattern, String javaScript) {
		rules.put(key, new String[] {pattern, javaScript});
	}

	public synchronized void removeRuleWithKey(String key) {
		rules.remove(key);
	}

	public synchronized void applyRules(WebView view, String url) {
		for (String[] rule : rules.values()) {
			if (null != url && null != rule[0] && Pattern.compile(rule[0]).matcher(url).find()) {
				view.evaluateJavascript(rule[1], null);
			}
		}
	}
}
