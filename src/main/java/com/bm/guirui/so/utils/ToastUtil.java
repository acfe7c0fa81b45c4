/*
 * Shows a long toast; it must be called on a thread with a Looper, normally the main thread.
 */
package com.bm.guirui.so.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示
 */
public class ToastUtil {

	public static void showLong(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
}
