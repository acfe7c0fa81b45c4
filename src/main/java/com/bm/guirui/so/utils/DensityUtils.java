/*
 * Converts dp and sp values to whole pixels with the system display metrics.
 */
package com.bm.guirui.so.utils;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * dp、sp 转像素，按系统的显示密度计算，不需要 Context
 */
public class DensityUtils {

	public static int dp2px(float dpVal) {
		// The cast truncates: at density 1.5, 3 dp is 4.5 px and becomes 4.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal,
				Resources.getSystem().getDisplayMetrics());
	}

	public static int sp2px(float spVal) {
		// sp also follows the user's font size setting through the scaled density.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spVal,
				Resources.getSystem().getDisplayMetrics());
	}
}
