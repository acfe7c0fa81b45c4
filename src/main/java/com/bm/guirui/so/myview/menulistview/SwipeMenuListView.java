/*
 * ListView whose rows can be dragged left to reveal a strip of menu buttons. setAdapter wraps the
 * caller's adapter so that each row view sits inside a MenuLayout holding the content and a
 * horizontal button strip to its right. The layout's horizontal scroll sets how much of the menu
 * shows. onTouchEvent decides for each gesture whether it is a sideways swipe, which drives the
 * touched row, or normal list scrolling; it tracks the single open row in mOpenView and closes
 * that row on the next touch. Button taps go to onMenuClick, which reports the position, menu and
 * button index and then closes the row.
 */
package com.bm.guirui.so.myview.menulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * 可侧滑出菜单的ListView：行向左滑过菜单宽度的一半即打开菜单，点菜单项回调
 * onMenuItemClick(行位置, 菜单, 菜单项序号)。菜单由 setMenuCreator 的 SwipeMenuCreator 为每行创建。
 */
public class SwipeMenuListView extends ListView {
    /**
     * Direction of the current gesture; it stays undecided until movement passes the touch slop.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_X = 1;// 横滑，拖菜单
    private static final int STATE_Y = 2;// 竖滑，滚列表

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private OnSwipeListener mOnSwipeListener;

    /**
     * Distance a finger must move before the gesture counts as a swipe or a scroll.
     */
    private int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private int mTouchState;
    /**
     * Adapter position under the DOWN, reported to the swipe listener; it is INVALID_POSITION when
     * no row was hit.
     */
    private int mTouchPosition;
    /**
     * The row's scrollX when the swipe started, so a row that was already open continues from its
     * current reveal.
     */
    private int mStartScroll;
    /**
     * The row under the DOWN, or null when the touch missed every row.
     */
    private MenuLayout mTouchView;
    private MenuLayout mOpenView;// 菜单已打开的行
    private boolean mEatGesture;// 这次触摸只用来关菜单

    public SwipeMenuListView(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mOpenView = null;
        // The open row is forgotten because its views belong to the old adapter.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        mOnSwipeListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mDownX = ev.getX();
            mDownY = ev.getY();
            mTouchState = STATE_NONE;
            // pointToPosition returns INVALID_POSITION off the rows, and getChildAt then returns
            // null, which leaves mTouchView null.
            mTouchPosition = pointToPosition((int) mDownX, (int) mDownY);
            View v = getChildAt(mTouchPosition - getFirstVisiblePosition());
            mTouchView = v instanceof MenuLayout ? (MenuLayout) v : null;
            if (mOpenView != null && mOpenView != mTouchView) {
                // 点到别处：先关上打开的菜单
                mOpenView.smoothScrollTo(0);
                mOpenView = null;
                mEatGesture = true;
                // Returning before super means the list never sees this DOWN, so the whole gesture
                // does nothing except close the menu.
                return true;
            }
            mEatGesture = false;
            break;
        case MotionEvent.ACTION_MOVE:
            if (mEatGesture) {
                return true;
            }
            float dx = ev.getX() - mDownX;
            float dy = ev.getY() - mDownY;
            if (mTouchState == STATE_NONE) {
                if (mTouchView != null && mTouchView.getMenuWidth() > 0
                        && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                    mTouchState = STATE_X;
                    mStartScroll = mTouchView.getScrollX();
                    // The list gets a CANCEL so it stops treating this gesture as a press or a
                    // scroll.
                    cancelListTouch(ev);
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    if (mOnSwipeListener != null) {
                        mOnSwipeListener.onSwipeStart(mTouchPosition);
                    }
                } else if (Math.abs(dy) > mTouchSlop) {
                    mTouchState = STATE_Y;
                }
            }
            if (mTouchState == STATE_X) {
                // Dragging left makes dx negative and increases the reveal: a start of 0 and dx of
                // -150 reveals 150 px, and swipeTo clamps the result to the range 0 to menu width.
                mTouchView.swipeTo((int) (mStartScroll - dx));
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (mEatGesture) {
                mEatGesture = false;
                return true;
            }
            if (mTouchState == STATE_X) {
                // 拉出超过一半就打开，否则收回
                if (mTouchView.getScrollX() > mTouchView.getMenuWidth() / 2) {
                    mTouchView.smoothScrollTo(mTouchView.getMenuWidth());
                    mOpenView = mTouchView;
                } else {
                    mTouchView.smoothScrollTo(0);
                    if (mOpenView == mTouchView) {
                        mOpenView = null;
                    }
                }
                mTouchState = STATE_NONE;
                if (mOnSwipeListener != null) {
                    mOnSwipeListener.onSwipeEnd(mTouchPosition);
                }
                // The swipe is consumed, so super never receives the UP and no row click fires.
                return true;
            }
            if (mOpenView != null && mOpenView == mTouchView && ev.getAction() == MotionEvent.ACTION_UP) {
                // 点打开着的行：收回菜单，不算点击该行
                mOpenView.smoothScrollTo(0);
                mOpenView = null;
                // A CANCEL copy clears the list's pending click for this row.
                cancelListTouch(ev);
                return true;
            }
            break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 让列表放弃这次触摸（不滚动、不算点击）
     */
    private void cancelListTouch(MotionEvent ev) {
        // MotionEvent.obtain copies the event, so changing the action leaves the caller's event
        // untouched; the copy is recycled after use.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    private void onMenuClick(MenuLayout layout, int index) {
        if (mOnMenuItemClickListener != null) {
            // The position comes from the layout, which the adapter sets each time it binds the
            // row.
            mOnMenuItemClickListener.onMenuItemClick(layout.position, layout.menu, index);
        }
        // Tapping a button always closes its row afterwards.
        layout.smoothScrollTo(0);
        if (mOpenView == layout) {
            mOpenView = null;
        }
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    /**
     * 包住调用方的适配器：每行外面套一层 MenuLayout，行的右边放菜单
     */
    private class MenuAdapter extends BaseAdapter {
        /**
         * The caller's adapter; all data, ids, view types and enabled state are forwarded to it.
         */
        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers are registered on the wrapped adapter, so its data-change notices reach
            // the list directly.
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuLayout layout = (MenuLayout) convertView;
            // The wrapped adapter receives the content of the recycled row as its convertView.
            View content = mAdapter.getView(position, layout == null ? null : layout.content, parent);
            // A new MenuLayout and menu are built only when the content view changed; when the
            // wrapped adapter reused the content, the layout and its buttons are reused as well.
            if (layout == null || layout.content != content) {
                SwipeMenu menu = new SwipeMenu();
                if (mMenuCreator != null) {
                    mMenuCreator.create(menu);
                }
                layout = new MenuLayout(content, menu);
            }
            // A recycled row is reset to closed below, so it can no longer be the open row.
            if (layout == mOpenView) {
                mOpenView = null;
            }
            layout.position = position;
            layout.swipeTo(0);
            return layout;
        }
    }

    /**
     * 一行：内容铺满，菜单在内容右侧；横向滚动即露出菜单
     */
    private class MenuLayout extends ViewGroup {
        final View content;
        final SwipeMenu menu;
        final LinearLayout menuView;
        /**
         * Adapter position last bound to this row.
         */
        int position;
        private final Scroller scroller;
        /**
         * Animation step that scrolls to the scroller's current x and reposts itself until the
         * scroller finishes.
         */
        private final Runnable scrollStep = new Runnable() {
            @Override
            public void run() {
                if (scroller.computeScrollOffset()) {
                    scrollTo(scroller.getCurrX(), 0);
                    postOnAnimation(this);
                }
            }
        };

        MenuLayout(View content, SwipeMenu menu) {
            super(content.getContext());
            this.content = content;
            this.menu = menu;
            scroller = new Scroller(getContext());
            menuView = new LinearLayout(getContext());
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                SwipeMenuItem item = menu.getMenuItems().get(i);
                TextView title = new TextView(item.getContext());
                title.setGravity(Gravity.CENTER);
                title.setText(item.getTitle());
                title.setTextSize(item.getTitleSize());
                title.setTextColor(item.getTitleColor());
                title.setBackgroundDrawable(item.getBackground());
                final int index = i;
                title.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMenuClick(MenuLayout.this, index);
                    }
                });
                // Each button is as wide as its item width and as tall as the strip, which
                // onMeasure sets to the content height.
                menuView.addView(title, new LinearLayout.LayoutParams(item.getWidth(),
                        LinearLayout.LayoutParams.MATCH_PARENT));
            }
            addView(content);
            addView(menuView);
            // Row layout params: full list width, with the height taken from the content.
            setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
        }

        /**
         * Sum of the item widths, recomputed on every call.
         */
        int getMenuWidth() {
            int width = 0;
            for (SwipeMenuItem item : menu.getMenuItems()) {
                width += item.getWidth();
            }
            return width;
        }

        /**
         * 露出 x 像素的菜单（0～菜单宽）
         */
        void swipeTo(int x) {
            scroller.forceFinished(true);
            removeCallbacks(scrollStep);
            // Clamps x to the range 0 to menu width and stops any running animation first, so a
            // drag overrides an animation in progress.
            scrollTo(Math.max(0, Math.min(x, getMenuWidth())), 0);
        }

        void smoothScrollTo(int x) {
            // Stops a running animation at its current point, then starts a 250 ms one from there
            // to x.
            swipeTo(getScrollX());
            scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 250);
            postOnAnimation(scrollStep);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            ViewGroup.LayoutParams lp = content.getLayoutParams();
            content.measure(widthMeasureSpec, getChildMeasureSpec(heightMeasureSpec, 0, lp.height));
            // The width follows the list's width spec; only an unspecified spec falls back to the
            // content's own width.
            int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                    ? content.getMeasuredWidth() : MeasureSpec.getSize(widthMeasureSpec);
            int height = content.getMeasuredHeight();
            // The button strip is measured at exactly the menu width and the content height.
            menuView.measure(MeasureSpec.makeMeasureSpec(getMenuWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            int height = b - t;
            content.layout(0, 0, width, height);
            // The strip sits just past the right edge, so a scrollX equal to the menu width shows
            // it whole.
            menuView.layout(width, 0, width + getMenuWidth(), height);
        }
    }
}
