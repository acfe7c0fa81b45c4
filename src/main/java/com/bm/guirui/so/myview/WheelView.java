/*
 * Vertical picker view that draws adapter item views itself instead of holding child views. The
 * selected index (currentItem) plus a pixel offset smaller than one item (scrollOffset) define
 * what is shown. Drags and flings feed pixel deltas into doScroll, which moves currentItem one
 * step per itemHeight and keeps the remainder. When motion ends, justify animates the remainder to
 * 0 or to a full item, and finishScrolling clears it and notifies the scroll listeners. Item size
 * comes from measuring the first and last items, and it is reset whenever the adapter or its data
 * changes.
 */
package com.bm.guirui.so.myview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.bm.guirui.so.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖向拖动或甩动选择，松手后停在最近的一项。中间一格是当前项，
 * 上下各显示 visibleItems / 2 项；cyclic 时首尾相接。项目视图由 WheelViewAdapter 提供。
 */
public class WheelView extends View {
	/**
	 * Length of the snap-back animation in milliseconds.
	 */
	private static final int JUSTIFY_DURATION = 300;

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = 5;
	private boolean cyclic = false;
	/**
	 * Stays 0 until onMeasure finds a size; while it is 0, scrolling, drawing and tap mapping do
	 * nothing.
	 */
	private int itemHeight = 0;
	/** 拖动中的偏移（像素，向下为正），绝对值小于一项高度 */
	private int scrollOffset = 0;

	private Drawable centerDrawable;
	private View[] itemViews = new View[0];// 每个显示位置复用的视图

	private GestureDetector gestureDetector;
	private Scroller scroller;
	private int lastScrollY;
	private boolean isScrolling;
	/**
	 * True while the snap-back animation runs, so that scrollStep ends scrolling when it finishes
	 * instead of snapping again.
	 */
	private boolean justifying;

	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

	private DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Forces the item height to be measured again on the next layout; a data set that has
			// shrunk pulls the selection to its last item.
			itemHeight = 0;
			int count = getItemsCount();
			if (count > 0 && currentItem >= count) {
				scrollOffset = 0;
				setCurrent(count - 1);
			}
			requestLayout();
			invalidate();
		}
	};

	/**
	 * 甩动、回位的每一步
	 */
	private Runnable scrollStep = new Runnable() {
		@Override
		public void run() {
			boolean running = scroller.computeScrollOffset();
			if (running) {
				int y = scroller.getCurrY();
				doScroll(y - lastScrollY);
				lastScrollY = y;
			}
			// When the scroller stops, a finished fling is followed by a snap to the nearest item,
			// and a finished snap ends the scroll. When doScroll hits an end it also stops the
			// scroller, and that case lands here too.
			if (running && !scroller.isFinished()) {
				postOnAnimation(this);
			} else if (justifying) {
				finishScrolling();
			} else {
				justify();
			}
		}
	};

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setBackgroundResource(R.drawable.wheel_bg);
		centerDrawable = getResources().getDrawable(R.drawable.wheel_val);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch stops any running fling or snap at its current offset.
				scroller.forceFinished(true);
				removeCallbacks(scrollStep);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				startScrolling();
				// distanceY is positive when the finger moves up, so it is negated to make
				// downward movement a positive offset.
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				startScrolling();
				justifying = false;
				lastScrollY = 0;
				// The fling starts at 0 with the release velocity; each scrollStep passes the
				// change in getCurrY to doScroll.
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFF, 0x7FFFFFF);
				postOnAnimation(scrollStep);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// 点中的项：相对中间一格的行数
				if (itemHeight > 0 && !clickingListeners.isEmpty()) {
					float centerTop = (getHeight() - itemHeight) / 2f + scrollOffset;
					// Example: a height of 200, itemHeight 40 and offset 0 give centerTop 80. A
					// tap at y 150 yields floor(1.75) = 1, the item below the current one, and a
					// tap at y 50 yields -1.
					int index = currentItem + (int) Math.floor((e.getY() - centerTop) / itemHeight);
					index = validIndex(index);
					if (index >= 0) {
						for (OnWheelClickedListener listener : clickingListeners) {
							listener.onItemClicked(WheelView.this, index);
						}
					}
				}
				// Returning false lets onTouchEvent snap the wheel after a tap.
				return false;
			}
		});
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		if (this.viewAdapter != null) {
			this.viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		this.viewAdapter = viewAdapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		// Drops cached views built by the previous adapter but keeps the same number of slots.
		itemViews = new View[itemViews.length];
		itemHeight = 0;
		// 新数据项数变少时，当前项落到最后一项
		int count = getItemsCount();
		if (count > 0 && currentItem >= count) {
			scrollOffset = 0;
			setCurrent(count - 1);
		}
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		cyclic = isCyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 选中一项（cyclic 时超出范围的取模，否则超出范围不处理）；项有变化时通知 OnWheelChangedListener
	 */
	public void setCurrentItem(int index) {
		index = validIndex(index);
		if (index < 0 || index == currentItem) {
			return;
		}
		scrollOffset = 0;
		setCurrent(index);
	}

	private void setCurrent(int index) {
		int old = currentItem;
		currentItem = index;
		invalidate();
		// Iterates over a copy, so a listener can add listeners during the callback.
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, old, index);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	/**
	 * 合法的项序号：cyclic 时取模，否则超出范围为 -1
	 */
	private int validIndex(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return -1;
		}
		if (cyclic) {
			// Negative indexes wrap as well: with 10 items, -3 becomes ((-3 % 10) + 10) % 10 = 7.
			return ((index % count) + count) % count;
		}
		return index >= 0 && index < count ? index : -1;
	}

	/**
	 * 拖动 delta 像素：满一项高度就换当前项，不循环时到头为止
	 */
	private void doScroll(int delta) {
		int count = getItemsCount();
		if (itemHeight == 0 || count == 0) {
			return;
		}
		scrollOffset += delta;
		// Integer division truncates toward zero, so the remainder keeps the offset's sign.
		// Example: itemHeight 40, current 5 and offset 90 give items 2, pos 3 and rest 10.
		int items = scrollOffset / itemHeight;
		int pos = currentItem - items;
		boolean stop = false;
		if (cyclic) {
			pos = ((pos % count) + count) % count;
		} else if (pos < 0) {
			// Without cycling, the move is clamped at the first or last item, and items is reduced
			// to the steps actually possible.
			items = currentItem;
			pos = 0;
		} else if (pos >= count) {
			items = currentItem - count + 1;
			pos = count - 1;
		}
		int rest = scrollOffset - items * itemHeight;
		// At an end, any further pull past the edge item is discarded and the fling is stopped.
		// For example, current 1 with offset 90 clamps to item 0 with rest 50, and that rest then
		// becomes 0.
		if (!cyclic && ((pos == 0 && rest > 0) || (pos == count - 1 && rest < 0))) {
			rest = 0;
			stop = true;
		}
		scrollOffset = rest;
		if (pos != currentItem) {
			setCurrent(pos);
		} else {
			invalidate();
		}
		if (stop) {
			scroller.forceFinished(true);// 到头了，甩动停下
		}
	}

	/**
	 * 停在最近的一项
	 */
	private void justify() {
		int delta;
		// Rounds to the nearest item: with itemHeight 40, an offset of 25 animates by 15 up to 40,
		// which doScroll turns into a step to the previous item, while an offset of 10 animates
		// back by -10.
		if (scrollOffset > itemHeight / 2) {
			delta = itemHeight - scrollOffset;
		} else if (scrollOffset < -itemHeight / 2) {
			delta = -itemHeight - scrollOffset;
		} else {
			delta = -scrollOffset;
		}
		if (delta == 0) {
			finishScrolling();
			return;
		}
		justifying = true;
		// lastScrollY restarts at 0 because the scroller runs from 0 to delta and scrollStep
		// applies only the differences.
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, delta, JUSTIFY_DURATION);
		postOnAnimation(scrollStep);
	}

	private void startScrolling() {
		if (!isScrolling) {
			isScrolling = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		justifying = false;
		scrollOffset = 0;
		invalidate();
		if (isScrolling) {
			isScrolling = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Events are still consumed when the view is disabled or empty, so nothing below receives
		// them.
		if (!isEnabled() || getItemsCount() == 0) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
			// Stops a scrolling parent from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		int action = event.getAction();
		// A drag release or a tap snaps the wheel here. If a fling started on this UP, the
		// scroller is already running, and scrollStep snaps once the fling ends.
		if (!gestureDetector.onTouchEvent(event) && scroller.isFinished()
				&& (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			justify();
		}
		return true;
	}

	/**
	 * 第 index 项的视图（超出范围时为空项），复用 slot 位置上次的视图
	 */
	private View getItemView(int index, int slot) {
		View cached = itemViews[slot];
		int valid = validIndex(index);
		// On a non-cyclic wheel, positions out of range are drawn with the adapter's empty item.
		View view = valid >= 0 ? viewAdapter.getItem(valid, cached, null)
				: viewAdapter.getEmptyItem(cached, null);
		if (view != null && view.getLayoutParams() == null) {
			// laid out below with no parent: a reused view then takes new text without failing
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		itemViews[slot] = view;
		return view;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 中间一项、上下各 visibleItems / 2 项，再各多一项给拖动中露出的半项
		itemViews = new View[2 * (visibleItems / 2 + 1) + 1];
		int width = 0;
		itemHeight = 0;
		int count = getItemsCount();
		if (count > 0) {
			// 取首尾两项量出项高和最宽的一项
			int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			// Only the first and last items are measured, so the items in between are assumed to
			// fit the same width and height.
			for (int index : new int[] { 0, count - 1 }) {
				View v = viewAdapter.getItem(index, null, null);
				if (v != null) {
					v.measure(unspecified, unspecified);
					width = Math.max(width, v.getMeasuredWidth());
					itemHeight = Math.max(itemHeight, v.getMeasuredHeight());
				}
			}
		}
		width += getPaddingLeft() + getPaddingRight();
		// The height fits exactly visibleItems items, for example 5 items of 40 px plus padding.
		int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getItemsCount() == 0 || itemHeight == 0) {
			return;
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int centerTop = (getHeight() - itemHeight) / 2;

		// 中间选中框，画在项目下面
		centerDrawable.setBounds(0, centerTop, getWidth(), centerTop + itemHeight);
		centerDrawable.draw(canvas);

		int half = itemViews.length / 2;
		for (int i = -half; i < itemViews.length - half; i++) {
			View v = getItemView(currentItem + i, i + half);
			if (v == null) {
				continue;
			}
			// On every draw, each slot view is measured and laid out at the item size, then drawn
			// at its row offset from the centre plus scrollOffset.
			v.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
			v.layout(0, 0, width, itemHeight);
			canvas.save();
			canvas.translate(getPaddingLeft(), centerTop + i * itemHeight + scrollOffset);
			v.draw(canvas);
			canvas.restore();
		}
	}
}
