/*
 * Measures itself tall enough to show every row at once, so an enclosing ScrollView does the
 * scrolling.
 */
package com.bm.guirui.so.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不滚动的ListView：放在ScrollView里时一次显示全部行
 */
public class NoScrollListView extends ListView {

	public NoScrollListView(Context context) {
		super(context);
	}

	public NoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 以最大高度 AT_MOST 量，ListView 就量出全部行的高度
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// The incoming height spec is discarded, so a fixed height from the parent has no effect
		// on the measured height.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
