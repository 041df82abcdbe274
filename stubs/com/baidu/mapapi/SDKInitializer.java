// Stand-in for the Baidu map SDK's initializer (com.baidu.mapapi.SDKInitializer): the stand-in map needs no
// native library or key, so initializing only remembers the application context.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context appContext = null;

    public static void initialize(Context context) {
        appContext = context;
    }

    public static boolean isInitialized() {
        return appContext != null;
    }
}
