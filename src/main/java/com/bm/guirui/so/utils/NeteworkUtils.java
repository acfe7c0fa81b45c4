/*
 * Checks the active network through ConnectivityManager, either as available or as connected.
 */
package com.bm.guirui.so.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态判断
 */
public class NeteworkUtils {

	/**
	 * 是否有可用的网络（当前活动网络存在且可用）
	 */
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		// A network can be available while not yet connected; checkNetState is the stricter test.
		return info != null && info.isAvailable();
	}

	/**
	 * 当前网络是否已连上（已建立连接，可以收发数据）
	 */
	public static boolean checkNetState(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected();
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		// A null context counts as no network rather than throwing.
		if (context == null) {
			return null;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
