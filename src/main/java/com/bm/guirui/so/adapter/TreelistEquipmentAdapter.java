/*
 * Groups are months and children are records. Each group row shows the month with an arrow and a
 * line that follow its expanded state; each child shows the same caller-given title, the record
 * code and a right arrow. Negative group positions are clamped to 0 throughout. For the pinned
 * header, getTreeHeaderState always returns 0 and configureTreeHeader leaves the header untouched.
 * Header clicks are only remembered per group in groupStatusMap, which getHeadViewClickStatus
 * reads back.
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
import com.bm.guirui.so.model.EquippmentRecordInfo;
import com.bm.guirui.so.myview.TreeListView;

import java.util.HashMap;
import java.util.List;

/**
 * 设备保养/维修记录的树状列表适配器
 */
public class TreelistEquipmentAdapter extends BaseExpandableListAdapter
		implements TreeListView.IphoneTreeHeaderAdapter {
	/**
	 * Groups are the EquippmentRecordInfo entries (one per month) and children their
	 * DeviceRecords; each child row shows the title (e.g. 保养工作单号) and the record's code.
	 */
	private Context context;
	/**
	 * Read on every call and never copied; getChildView and getGroupView assume it is non-null.
	 */
	private List<EquippmentRecordInfo> infos;
	/**
	 * The same text appears on every child row.
	 */
	private String title;
	/**
	 * Maps a group position to the last status given to onHeadViewClick; a group never clicked
	 * reads as 0.
	 */
	private HashMap<Integer, Integer> groupStatusMap;

	@SuppressLint("UseSparseArrays")
	public TreelistEquipmentAdapter(Context context,
			List<EquippmentRecordInfo> infos, String title) {
		this.context = context;
		this.infos = infos;
		this.title = title;
		groupStatusMap = new HashMap<Integer, Integer>();
	}

	/**
	 * Null data or a group past the end gives an empty string; childPosition must be below
	 * getChildrenCount.
	 */
	public Object getChild(int groupPosition, int childPosition) {
		// Example: with 2 groups, groupPosition 2 gives "" because 2 - 1 < 2; a group with null
		// records still throws.
		return (infos == null || infos.size() - 1 < groupPosition) ? "" : infos.get(groupPosition)
				.getDeviceRecords().get(childPosition).getRecordCode();
	}

	public long getChildId(int groupPosition, int childPosition) {
		// Every child has id 0; hasStableIds() returns false below.
		return 0;
	}

	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A view is inflated only when none is recycled; its holder is stored in the tag for later
		// binds.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_treelist_euipment, null);
			viewHolder.title = (TextView) convertView.findViewById(R.id.tv_item_euipment_title);
			viewHolder.code = (TextView) convertView.findViewById(R.id.tv_item_euipment_code);
			viewHolder.jiantou = (ImageView) convertView.findViewById(R.id.ib_jiantou_euipment);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// A negative position is clamped to group 0, so -1 reads group 0's records.
		int groupPos = groupPosition < 0 ? 0 : groupPosition;
		viewHolder.title.setText(title);
		// The code is set only when the group exists; otherwise the row keeps whatever code it
		// showed before.
		if (infos.size() - 1 >= groupPos) {
			viewHolder.code.setText(infos.get(groupPos).getDeviceRecords().get(childPosition).getRecordCode());
		}
		/**显示小箭头图标：点条目打开工作单*/
		viewHolder.jiantou.setImageResource(R.drawable.jt_to_right);
		viewHolder.jiantou.setVisibility(View.VISIBLE);

		return convertView;
	}

	public int getChildrenCount(int groupPosition) {
		// Null data, a group past the end or a group without records counts as no children.
		int groupPos = groupPosition < 0 ? 0 : groupPosition;
		// Example: with 3 groups, groupPosition 5 gives 0 because 3 - 1 < 5.
		return (infos == null || infos.size() - 1 < groupPos || infos.get(groupPos).getDeviceRecords() == null) ? 0
				: infos.get(groupPos).getDeviceRecords().size();
	}

	public Object getGroup(int groupPosition) {
		// No group object is exposed; every position gives null.
		return null;
	}

	public int getGroupCount() {
		return infos == null ? 0 : infos.size();
	}

	public long getGroupId(int groupPosition) {
		// Every group has id 0, as with the children.
		return 0;
	}

	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		/**月份分组头*/
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_listview_text_title, null);
		}
		// No holder is kept for group rows, so these lookups run on every bind.
		ImageView jt = (ImageView) convertView.findViewById(R.id.ib_jiantou_group);
		TextView contentName = (TextView) convertView.findViewById(R.id.tv_item_text);
		View line = convertView.findViewById(R.id.v_line_g);
		jt.setVisibility(View.VISIBLE);

		/** 设定小箭头的方向与1px的线显示*/
		if (!isExpanded) {
			// The arrow is set as a background here, while the child arrow uses setImageResource;
			// the else branch swaps the arrow and hides the line when expanded.
			jt.setBackgroundResource(R.drawable.jt_to_buttom);
			line.setVisibility(View.VISIBLE);
		} else {
			jt.setBackgroundResource(R.drawable.jt_to_top);
			line.setVisibility(View.GONE);
		}

		int groupPos = groupPosition < 0 ? 0 : groupPosition;
		// Unlike the child methods, there is no bounds or null check here: infos must hold
		// groupPos.
		contentName.setText(infos.get(groupPos).getMonth());

		return convertView;
	}

	public boolean hasStableIds() {
		return false;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public int getTreeHeaderState(int groupPosition, int childPosition) {
		/**自动分组监听。*/
		return 0;
	}

	/**
	 * Leaves the header view as it is for every position.
	 */
	@Override
	public void configureTreeHeader(View header, int groupPosition,
			int childPosition, int alpha) {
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
		TextView title;
		TextView code;
		ImageView jiantou;
	}
}
