/*
 * An ImageView that stores the group and child position of the list row it sits in, so a click
 * handler can read which row was hit. Both positions start at 0 and must be set again whenever the
 * row view is reused.
 */
package com.bm.guirui.so.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 列表行里的图片按钮（加、减），记着所在的组和子项位置
 */
public class ListItemButton extends ImageView {
	private int groupPosition;
	private int childPosition;

	public ListItemButton(Context context) {
		super(context);
	}

	public ListItemButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getGroupPosition() {
		return groupPosition;
	}

	public void setGroupPosition(int groupPosition) {
		this.groupPosition = groupPosition;
	}

	public int getChildPosition() {
		return childPosition;
	}

	public void setChildPosition(int childPosition) {
		this.childPosition = childPosition;
	}
}
