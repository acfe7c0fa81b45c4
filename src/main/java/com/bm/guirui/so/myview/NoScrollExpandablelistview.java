/*
 * Measures itself tall enough to show every group and child at once, so an enclosing ScrollView
 * does the scrolling instead of the list.
 */
package com.bm.guirui.so.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 不滚动的ExpandableListView：放在ScrollView里时一次显示全部组和子项
 */
public class NoScrollExpandablelistview extends ExpandableListView {

	public NoScrollExpandablelistview(Context context) {
		super(context);
	}

	public NoScrollExpandablelistview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 fits in the size bits a MeasureSpec has, and AT_MOST lets the
		// list grow to the height of all its rows; the parent's height spec is ignored.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
