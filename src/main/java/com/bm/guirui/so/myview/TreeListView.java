/*
 * ExpandableListView that draws a pinned copy of the current group's header over the top of the
 * list. After the rows are drawn, it asks an IphoneTreeHeaderAdapter for the header state of the
 * first visible row, builds the header with getGroupView, and positions it, sliding it up and
 * fading it when it is pushed. It then draws the header on top of the rows. Touches on that header
 * are taken before the list sees them, and a tap toggles the group the same way a group-row click
 * does. When the adapter implements the interface, each toggle is reported through
 * onHeadViewClick.
 */
package com.bm.guirui.so.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 分组列表：顶部固定显示当前分组的组头。组头是否显示、是否被下一组顶上去，由适配器的
 * getTreeHeaderState 决定；组头视图取自适配器的 getGroupView，点击组头或组行都会展开/收起该组。
 */
public class TreeListView extends ExpandableListView implements ExpandableListView.OnGroupClickListener {

	/**
	 * 树状列表适配器需实现的组头接口
	 */
	public interface IphoneTreeHeaderAdapter {
		/** 不显示组头 */
		int PINNED_HEADER_GONE = 0;
		/** 组头固定在顶部 */
		int PINNED_HEADER_VISIBLE = 1;
		/** 组头正被下一组顶上去 */
		int PINNED_HEADER_PUSHED_UP = 2;

		/**
		 * 首个可见行为 groupPosition 组的 childPosition 行（组行为 -1）时组头的状态
		 */
		int getTreeHeaderState(int groupPosition, int childPosition);

		/**
		 * 配置组头，alpha 为 0～255（被顶上去时渐隐）
		 */
		void configureTreeHeader(View header, int groupPosition, int childPosition, int alpha);

		/**
		 * 组被点击后的状态：1 收起，0 展开
		 */
		void onHeadViewClick(int groupPosition, int status);

		/**
		 * 组被点击后记下的状态
		 */
		int getHeadViewClickStatus(int groupPosition);
	}

	private IphoneTreeHeaderAdapter mAdapter;
	private View mHeaderView;
	/**
	 * The group whose header is currently pinned; a tap on the pinned header reads it to know
	 * which group to toggle.
	 */
	private int mHeaderGroup = -1;
	private boolean mHeaderVisible;
	/**
	 * Set on a DOWN inside the pinned header so the following MOVE and UP events are kept away
	 * from the list.
	 */
	private boolean mHeaderTouched;

	public TreeListView(Context context) {
		super(context);
		setOnGroupClickListener(this);
	}

	public TreeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnGroupClickListener(this);
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		// Adapters without the header interface simply get no pinned header; cached header state
		// is dropped because it belongs to the old adapter.
		mAdapter = adapter instanceof IphoneTreeHeaderAdapter ? (IphoneTreeHeaderAdapter) adapter : null;
		mHeaderView = null;
		mHeaderGroup = -1;
		mHeaderVisible = false;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		toggleGroup(groupPosition);
		// Returning true stops ExpandableListView from also expanding or collapsing, so
		// toggleGroup is the only path that changes group state.
		return true;
	}

	/**
	 * 展开/收起一组，并把点击后的状态告诉适配器
	 */
	private void toggleGroup(int groupPosition) {
		if (isGroupExpanded(groupPosition)) {
			collapseGroup(groupPosition);
			if (mAdapter != null) mAdapter.onHeadViewClick(groupPosition, 1);
		} else {
			expandGroup(groupPosition);
			if (mAdapter != null) mAdapter.onHeadViewClick(groupPosition, 0);
		}
	}

	/**
	 * 按首个可见行摆放组头
	 */
	private void configureHeaderView() {
		// Cleared first so that any early return leaves no header drawn or touchable.
		mHeaderVisible = false;
		if (mAdapter == null || getChildCount() == 0) return;
		long packed = getExpandableListPosition(getFirstVisiblePosition());
		int group = getPackedPositionGroup(packed);
		int child = getPackedPositionChild(packed);
		if (group < 0) return;
		int state = mAdapter.getTreeHeaderState(group, child);
		if (state == IphoneTreeHeaderAdapter.PINNED_HEADER_GONE) return;

		// 组头就是该组的组行视图
		mHeaderView = getExpandableListAdapter().getGroupView(group, isGroupExpanded(group), mHeaderView, this);
		mHeaderGroup = group;
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		mHeaderView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int height = mHeaderView.getMeasuredHeight();
		int top = 0;
		int alpha = 255;
		if (state == IphoneTreeHeaderAdapter.PINNED_HEADER_PUSHED_UP) {
			// 首行底边高于组头时，组头随之上移并渐隐
			int bottom = getChildAt(0).getBottom();
			// Example: a 60 px header with the first row's bottom at 30 gives top -30 and alpha
			// 255*30/60 = 127.
			if (bottom < height && height > 0) {
				top = bottom - height;
				alpha = 255 * bottom / height;
			}
		}
		mAdapter.configureTreeHeader(mHeaderView, group, child, alpha);
		mHeaderView.layout(getPaddingLeft(), top, getPaddingLeft() + width, top + height);
		mHeaderVisible = true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The header is configured and drawn after the rows so it covers them; because this runs
		// on every frame, scrolling keeps it current.
		super.dispatchDraw(canvas);
		configureHeaderView();
		if (mHeaderVisible) {
			canvas.save();
			canvas.translate(mHeaderView.getLeft(), mHeaderView.getTop());
			mHeaderView.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mHeaderVisible) {
			boolean inside = ev.getX() >= mHeaderView.getLeft() && ev.getX() <= mHeaderView.getRight()
					&& ev.getY() >= mHeaderView.getTop() && ev.getY() <= mHeaderView.getBottom();
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (inside) {
					mHeaderTouched = true;
					return true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mHeaderTouched) return true;
				break;
			case MotionEvent.ACTION_UP:
				if (mHeaderTouched) {
					mHeaderTouched = false;
					if (inside) {
						// 点组头：收起/展开该组，并回到该组的组行
						int group = mHeaderGroup;
						toggleGroup(group);
						// Moves the list to the group row after toggling.
						setSelectedGroup(group);
					}
					return true;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				mHeaderTouched = false;
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
