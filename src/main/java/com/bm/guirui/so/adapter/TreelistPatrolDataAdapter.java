/*
 * Every child row is bound through getChild, so it and getChildView share one lookup with no
 * bounds checks. Group rows show the group name on the main background color with the separator
 * hidden. Header clicks are remembered per group in groupStatusMap, with negative positions
 * clamped to 0. getTreeHeaderState always returns 0 and configureTreeHeader leaves the header
 * untouched.
 */
package com.bm.guirui.so.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.guirui.so.R;
import com.bm.guirui.so.model.PatrolDataChildInfo;
import com.bm.guirui.so.model.PatrolDataInfo;
import com.bm.guirui.so.myview.RoundProgressView;
import com.bm.guirui.so.myview.TreeListView;

import java.util.HashMap;
import java.util.List;

/**
 * 巡更数据的树状列表适配器：组为巡更组，子项为组内巡更点。
 * 默认每个巡更点显示完成率圆环；isSelect 为 true 时（选巡更点再进下一级列表）改显示小箭头。
 */
public class TreelistPatrolDataAdapter extends BaseExpandableListAdapter
		implements TreeListView.IphoneTreeHeaderAdapter {
	private Context context;
	private List<PatrolDataInfo> infos;
	/**
	 * Fixed at construction; it switches every child row between the arrow and the progress ring.
	 */
	private boolean isSelect = false;
	/**
	 * Maps a group position to the last status given to onHeadViewClick; a group never clicked
	 * reads as 0.
	 */
	private HashMap<Integer, Integer> groupStatusMap;

	public TreelistPatrolDataAdapter(Context context, List<PatrolDataInfo> infos) {
		// Without the flag each child shows its completion ring.
		this(context, infos, false);
	}

	@SuppressLint("UseSparseArrays")
	public TreelistPatrolDataAdapter(Context context, List<PatrolDataInfo> infos, boolean isSelect) {
		this.context = context;
		this.infos = infos;
		this.isSelect = isSelect;
		groupStatusMap = new HashMap<Integer, Integer>();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// The positions must lie below getGroupCount() and getChildrenCount(); an index outside
		// them throws.
		return infos.get(groupPosition).getPositionList().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are the positions themselves; hasStableIds() returns false below.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_treelist_patrol_data, null);
			viewHolder.content = (TextView) convertView.findViewById(R.id.tv_item_patrol_data);
			viewHolder.jian = (ImageView) convertView.findViewById(R.id.ib_jiantou_patrol_data);
			viewHolder.progressView = (RoundProgressView) convertView.findViewById(R.id.rpv_item_patrol_data);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The cast needs every element of the position list to be a PatrolDataChildInfo.
		PatrolDataChildInfo child = (PatrolDataChildInfo) getChild(groupPosition, childPosition);
		viewHolder.content.setText(child.getPositionName());
		// Each branch sets both widgets, so a row's look comes only from isSelect and not from the
		// inflated layout.
		if (isSelect) {
			viewHolder.progressView.setVisibility(View.GONE);
			viewHolder.jian.setImageResource(R.drawable.jt_to_right);
			viewHolder.jian.setVisibility(View.VISIBLE);
		} else {
			viewHolder.jian.setVisibility(View.GONE);
			viewHolder.progressView.setVisibility(View.VISIBLE);
			// A missing percentage shows as 0; other text must be a whole number.
			String p = child.getPercentOfcomplete();
			// Examples: null or "  " gives 0 and " 75 " gives 75, while "75%" throws
			// NumberFormatException.
			viewHolder.progressView.setProgress(p == null || p.trim().equals("") ? 0 : Integer.parseInt(p.trim()));
		}
		return convertView;
	}

	/**
	 * infos.get runs before the element is checked for null, so the group position must be in
	 * range.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		// Null data or a group without a position list counts as no children.
		return infos == null || infos.get(groupPosition) == null || infos.get(groupPosition).getPositionList() == null ? 0
				: infos.get(groupPosition).getPositionList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Returns the PatrolDataInfo itself, which holds both the group name and the position
		// list.
		return infos.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return infos == null ? 0 : infos.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_listview_text_title, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.tv_item_text);
		View v = convertView.findViewById(R.id.v_line_g);
		// No negative clamp here, unlike onHeadViewClick.
		name.setText(infos.get(groupPosition).getGroupName());
		// The equipment groups share this layout and show the line and an arrow; here the line is
		// hidden and the arrow is left as inflated.
		name.setBackgroundResource(R.color.main_bg_color);
		v.setVisibility(View.GONE);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public int getTreeHeaderState(int groupPosition, int childPosition) {
		/**自动分组监听。*/
		return 0;
	}

	@Override
	public void configureTreeHeader(View header, int groupPosition, int childPosition, int alpha) {
		/**自动分组监听。*/
	}

	@Override
	public void onHeadViewClick(int groupPosition, int status) {
		/**点击监听事件*/
		int groupPos = groupPosition < 0 ? 0 : groupPosition;
		// The last status given wins; values are stored as given.
		groupStatusMap.put(groupPos, status);
	}

	@Override
	public int getHeadViewClickStatus(int groupPosition) {
		/**点击状态切换*/
		int groupPos = groupPosition < 0 ? 0 : groupPosition;
		// containsKey is checked first so a group never clicked returns 0 instead of unboxing a
		// null Integer.
		if (groupStatusMap.containsKey(groupPos)) {
			return groupStatusMap.get(groupPos);
		} else {
			return 0;
		}
	}

	class ViewHolder {
		TextView content;
		ImageView jian;
		RoundProgressView progressView;
	}
}
