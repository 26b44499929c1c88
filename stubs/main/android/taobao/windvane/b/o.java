/*
 * Stand-in for the hybrid web container the web layer is built on, which cannot be had here.
 * It keeps only the members the web layer calls and does the small work they rely on.
 */
package android.taobao.windvane.b;

import java.util.regex.Pattern;

/**
 * Domain rules: a url is trusted or third party when the whole url matches the pattern.
 */
public class o {

	public static String DOMAIN_PATTERN = "^https?://([^/?#]+\\.)?music\\.example([:/?#].*)?$";

	/**
	 * Matches no url until the app gives one.
	 */
	public static String THIRD_PARTY_DOMAIN_PATTERN = "^$";

	public static boolean isTrustedUrl(String url) {
		return null != url && Pattern.matches(DOMAIN_PATTERN, url);
	}

	public static boolean isThirdPartyUrl(String url) {
		return null != url && Pattern.matches(THIRD_PARTY_DOMAIN_PATTERN, url);
	}
}
