/*
 * Supplies the API key, secret and app version that ApiClient sends and signs with.
 */
package com.selvanix.core;

public interface CoreEnvironment {

	String getAPIKey();

	String getAPISecret();

	String getAppVersion();

}
