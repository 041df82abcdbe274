package com.common.lib.io;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态。
 */
public class NetworkUtil {

	/**
	 * 当前活动网络的类型（ConnectivityManager.TYPE_*），没有网络时为 -1。
	 */
	public static int getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected())
			return -1;
		return info.getType();
	}

	public static boolean isNetworkAvailable(Context context) {
		return getNetworkType(context) != -1;
	}
}
