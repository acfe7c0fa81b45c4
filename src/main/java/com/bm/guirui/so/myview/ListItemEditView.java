/*
 * An EditText that stores the group and child position of the list row it sits in, so a text
 * listener can tell which item the input belongs to. Both start at 0 and must be set again
 * whenever the row view is reused.
 */
package com.bm.guirui.so.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 列表行里的输入框，记着所在的组和子项位置
 */
public class ListItemEditView extends EditText {
	private int groupPosition;
	private int childPosition;

	public ListItemEditView(Context context) {
		super(context);
	}

	public ListItemEditView(Context context, AttributeSet attrs) {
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
