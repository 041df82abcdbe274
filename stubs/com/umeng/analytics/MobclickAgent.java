// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent): nothing is sent anywhere;
// events and page starts/ends are written to the Android log only.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void onEvent(Context context, String eventId, Map<String, String> values) {
        Log.d(TAG, "event " + eventId + " " + values);
    }

    public static void onPageStart(String page) {
        Log.d(TAG, "page start " + page);
    }

    public static void onPageEnd(String page) {
        Log.d(TAG, "page end " + page);
    }
}
