/*
 * Writes error-level log lines, under a fixed app tag unless the caller gives one.
 */
package com.bm.guirui.so.utils;

import android.util.Log;

/**
 * 日志
 */
public class L {

	private static final String TAG = "guirui";

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
