/*
 * Stand-in for the analytics tracker, an outside service that cannot be had here. It keeps what it
 * is given and writes each hit to the Android log; it sends nothing anywhere.
 */
package com.ut.mini.core.sign;

public class UTBaseRequestAuthentication {

	private final String appKey;

	private final String appSecret;

	public UTBaseRequestAuthentication(String appKey, String appSecret) {
		this.appKey = appKey;
		this.appSecret = appSecret;
	}
}
