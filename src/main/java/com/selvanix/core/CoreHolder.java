/*
 * Process-wide static slots for the Android context and the environment that ApiClient reads
 * directly.
 */
package com.selvanix.core;

import android.content.Context;

public class CoreHolder {
    public static Context context;
    public static CoreEnvironment coreEnviroment;// 程序运行环境接口
}
