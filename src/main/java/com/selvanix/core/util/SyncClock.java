/*
 * Returns epoch milliseconds from System.currentTimeMillis, so device clock changes show through.
 */
package com.selvanix.core.util;

/**
 * 与服务器同步的时钟；当前未做同步，即本机时间
 */
public class SyncClock {
	public static long getCurrentSyncMills() {
		return System.currentTimeMillis();
	}
}
