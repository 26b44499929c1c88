/*
 * Contract for getting and putting string and long values by key, used by TokenManager as its
 * token cache.
 */
package com.selvanix.core.api;

import android.content.ContextWrapper;

public interface TokenStore {

	public abstract String getString(ContextWrapper context, String key);

	public abstract long getLong(ContextWrapper context, String key);

	int putString(ContextWrapper context, String key, String value);

	int putLong(ContextWrapper context, String key, long value);
}
