/*
 * Horizontal scroller used as a slide-out menu. On the first measure it sizes the menu child to
 * the measured width minus rightPadding and the content child to the full width. It then holds
 * scrollX at 0 when the menu is shown and at the menu width when it is hidden. The open flag set
 * by openMenu and closeMenu is re-applied after each layout change.
 */
package com.bm.guirui.so.myview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.bm.guirui.so.R;

/**
 * 侧滑菜单：第一个子布局是横向 LinearLayout，里面依次是菜单和主界面；
 * 菜单宽度为屏幕宽度减去 rightPadding，关闭时菜单滚出左边
 */
public class SlidingMenuView extends HorizontalScrollView {

	private int rightPadding;
	private int menuWidth;
	private boolean measured;
	private boolean open;

	public SlidingMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingMenuView);
		rightPadding = a.getDimensionPixelSize(R.styleable.SlidingMenuView_rightPadding, 0);
		a.recycle();
		setHorizontalScrollBarEnabled(false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Child widths are set only once; later width changes keep the first values.
		if (!measured) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// Expects a LinearLayout first child holding the menu and then the content; any other
			// child types throw ClassCastException on these casts.
			LinearLayout wrapper = (LinearLayout) getChildAt(0);
			ViewGroup menu = (ViewGroup) wrapper.getChildAt(0);
			ViewGroup content = (ViewGroup) wrapper.getChildAt(1);
			menuWidth = width - rightPadding;
			menu.getLayoutParams().width = menuWidth;
			content.getLayoutParams().width = width;
			measured = true;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed) {
			// Re-applies the current state after a layout change, because a HorizontalScrollView
			// starts at scrollX 0, which would leave the menu showing.
			scrollTo(open ? 0 : menuWidth, 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			// 松手时按滑过的距离打开或关闭
			if (getScrollX() < menuWidth / 2) {
				openMenu();
			} else {
				closeMenu();
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	public void openMenu() {
		open = true;
		smoothScrollTo(0, 0);
	}

	public void closeMenu() {
		open = false;
		smoothScrollTo(menuWidth, 0);
	}

	public void toggle() {
		if (open) {
			closeMenu();
		} else {
			openMenu();
		}
	}

	public boolean isOpen() {
		return open;
	}
}
