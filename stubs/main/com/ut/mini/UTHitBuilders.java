/*
 * Stand-in for the analytics tracker, an outside service that cannot be had here. It keeps what it
 * is given and writes each hit to the Android log; it sends nothing anywhere.
 */
package com.ut.mini;

import java.util.LinkedHashMap;
import java.util.Map;

public class UTHitBuilders {

	public static class UTCustomHitBuilder {

		private final Map<String, String> hit = new LinkedHashMap<String, String>();

		public UTCustomHitBuilder(String eventName) {
			hit.put("event", eventName);
		}

		public UTCustomHitBuilder setDurationOnEvent(long duration) {
			hit.put("duration", String.valueOf(duration));
			return this;
		}

		public UTCustomHitBuilder setProperty(String key, String value) {
			hit.put(key, value);
			return this;
		}

		public Map<String, String> build() {
			return new LinkedHashMap<String, String>(hit);
		}
	}
}
