/*
 * Reads the screen width in pixels from the context's display metrics, which follow the current
 * orientation.
 */
package com.bm.guirui.so.utils;

import android.content.Context;

/**
 * 屏幕尺寸
 */
public class ScreenUtils {

	/**
	 * 屏幕宽度（像素）
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
