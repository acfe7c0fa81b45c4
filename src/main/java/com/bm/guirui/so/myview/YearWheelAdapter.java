/*
 * Year picker adapter that passes the year range and a format string with the 年 suffix on to
 * NumericWheelAdapter.
 */
package com.bm.guirui.so.myview;

import android.content.Context;

/**
 * 年份滚轮适配器：minYear 到 maxYear，每项带“年”字（年份选择器旁没有“年”标签）
 */
public class YearWheelAdapter extends NumericWheelAdapter {

	public YearWheelAdapter(Context context, int minYear, int maxYear) {
		super(context, minYear, maxYear, "%d年");
	}
}
