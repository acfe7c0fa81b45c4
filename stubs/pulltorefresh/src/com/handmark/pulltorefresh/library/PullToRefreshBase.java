/*
 * Stand-in for the pull-to-refresh list widget library (not served by the registry).
 * A frame holding one list: a downward drag past a threshold while the list is at its top
 * (or an upward drag at its bottom) starts a refresh, calls the listener and shows a
 * "refreshing" text in the list's header (or footer) until onRefreshComplete().
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.guirui.so.R;

public abstract class PullToRefreshBase<T extends ListView> extends FrameLayout {

	/** Which pulls start a refresh; the layout attribute ptrMode holds the same flags. */
	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean fromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean fromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener<V extends ListView> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends ListView> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T refreshableView;
	private final TextView header, footer;
	private final float threshold;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> listener;
	private OnRefreshListener2<T> listener2;
	private boolean refreshing, atStart, atEnd;
	private float downY;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPadding(0, 0, 0, 0);
		setBackground(null);
		threshold = 48 * context.getResources().getDisplayMetrics().density;
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
			if (a.hasValue(R.styleable.PullToRefresh_ptrMode)) {
				mode = Mode.values()[a.getInteger(R.styleable.PullToRefresh_ptrMode, 1) & 3];
			}
			a.recycle();
		}
		refreshableView = createRefreshableView(context, attrs);
		// the widget keeps its id and visibility for the screen; the list inside stays shown
		refreshableView.setId(View.NO_ID);
		refreshableView.setVisibility(View.VISIBLE);
		header = indicator(context);
		footer = indicator(context);
		refreshableView.addHeaderView((View) header.getParent(), null, false);
		refreshableView.addFooterView((View) footer.getParent(), null, false);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** The list this widget wraps, built from the widget's own layout attributes. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	private TextView indicator(Context context) {
		TextView tv = new TextView(context);
		int pad = (int) (threshold / 4);
		tv.setPadding(pad, pad, pad, pad);
		tv.setGravity(Gravity.CENTER);
		tv.setVisibility(View.GONE);
		// a frame keeps the list row at zero height while the text is gone
		FrameLayout frame = new FrameLayout(context);
		frame.addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return tv;
	}

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		this.listener = listener;
		this.listener2 = null;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener2 = listener;
		this.listener = null;
	}

	public void onRefreshComplete() {
		refreshing = false;
		hideIndicators();
	}

	private void hideIndicators() {
		header.setVisibility(View.GONE);
		footer.setVisibility(View.GONE);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (!refreshing) {
			float dy = ev.getY() - downY;
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				atStart = mode.fromStart() && isAtStart();
				atEnd = mode.fromEnd() && isAtEnd();
				break;
			case MotionEvent.ACTION_MOVE:
				if (atStart && dy > 0) {
					show(header, dy > threshold ? R.string.pull_to_refresh_release_label
							: R.string.pull_to_refresh_pull_label);
				} else if (atEnd && dy < 0) {
					show(footer, -dy > threshold ? R.string.pull_to_refresh_from_bottom_release_label
							: R.string.pull_to_refresh_from_bottom_pull_label);
				} else {
					hideIndicators();
				}
				break;
			case MotionEvent.ACTION_UP:
				if (atStart && dy > threshold) {
					startRefresh(true);
				} else if (atEnd && -dy > threshold) {
					startRefresh(false);
				} else {
					hideIndicators();
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				hideIndicators();
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	private void startRefresh(boolean fromStart) {
		refreshing = true;
		if (fromStart) {
			show(header, R.string.pull_to_refresh_refreshing_label);
		} else {
			show(footer, R.string.pull_to_refresh_from_bottom_refreshing_label);
		}
		if (listener2 != null) {
			if (fromStart) {
				listener2.onPullDownToRefresh(this);
			} else {
				listener2.onPullUpToRefresh(this);
			}
		} else if (listener != null) {
			listener.onRefresh(this);
		}
	}

	private void show(TextView indicator, int text) {
		indicator.setText(text);
		indicator.setVisibility(View.VISIBLE);
	}

	private boolean isAtStart() {
		T v = refreshableView;
		// the header row has no height while hidden, so the first item showing at the top is the start
		return v.getChildCount() == 0 || (v.getFirstVisiblePosition() <= v.getHeaderViewsCount()
				&& v.getChildAt(0).getTop() >= v.getPaddingTop());
	}

	private boolean isAtEnd() {
		T v = refreshableView;
		int n = v.getChildCount();
		return n == 0 || (v.getLastVisiblePosition() >= v.getCount() - 1 - v.getFooterViewsCount()
				&& v.getChildAt(n - 1).getBottom() <= v.getHeight() - v.getPaddingBottom());
	}
}
