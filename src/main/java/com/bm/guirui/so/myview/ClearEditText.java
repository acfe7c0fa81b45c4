/*
 * Shows the right compound drawable as a clear icon only while the field is focused and not empty,
 * and empties the text when a touch is released over it. The constructor captures the icon once;
 * setClearIconVisible then swaps it in or out of the right slot from the focus and text callbacks.
 * onTouchEvent checks that slot to decide whether a release hit the icon.
 */
package com.bm.guirui.so.myview;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.bm.guirui.so.R;

/**
 * 带清除按钮的输入框：有焦点且有内容时右侧显示清除图标（drawableRight，未设时用 icon_search_clear），
 * 点它清空内容。
 */
public class ClearEditText extends EditText {
	private Drawable mClearDrawable;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Index 2 is the right drawable in getCompoundDrawables, whose order is left, top, right,
		// bottom.
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(R.drawable.icon_search_clear);
		}
		// 没有固有大小的图按字号定大小
		int w = mClearDrawable.getIntrinsicWidth();
		int h = mClearDrawable.getIntrinsicHeight();
		int size = (int) getTextSize();
		// setCompoundDrawables uses the drawable's existing bounds, so they must be set here; e.g.
		// a drawable with no intrinsic size under a 42 px text size becomes 42x42.
		mClearDrawable.setBounds(0, 0, w > 0 ? w : size, h > 0 ? h : size);
		// Sets the starting state, which hides the icon when the field starts unfocused or empty.
		setClearIconVisible(isFocused() && length() > 0);
	}

	private void setClearIconVisible(boolean visible) {
		Drawable[] d = getCompoundDrawables();
		Drawable right = visible ? mClearDrawable : null;
		// Skips the call when the slot already holds the wanted drawable, sparing a needless
		// relayout.
		if (d[2] != right) {
			setCompoundDrawables(d[0], d[1], right, d[3]);
		}
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		// Same null guard as in onTextChanged, because this can run before the icon is set up.
		if (mClearDrawable != null) setClearIconVisible(focused && length() > 0);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// 父类构造时也会调到这里，那时图标还没准备好
		if (mClearDrawable != null) setClearIconVisible(isFocused() && text.length() > 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_UP counts, and only while the icon is shown; a hidden icon leaves touches
		// alone.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			// 抬起点落在右侧图标上即清空
			boolean onIcon = event.getX() > getWidth() - getTotalPaddingRight()
					&& event.getX() < getWidth() - getPaddingRight();
			// The hit zone is the strip between the right padding and the total right padding,
			// which covers the icon and its drawable padding.
			if (onIcon) {
				// Clearing the text calls onTextChanged with empty text, which hides the icon.
				setText("");
			}
		}
		// The event is always passed on, so focus and cursor handling still run after a clear.
		return super.onTouchEvent(event);
	}
}
