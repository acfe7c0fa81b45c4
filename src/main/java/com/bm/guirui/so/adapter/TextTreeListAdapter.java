/*
 * Fills an expandable list from one EquipmentListInfo: each entry of its property list is a group
 * whose header shows the category name, and each Devices entry of that group is a child row
 * showing the device sequence number. getGroupCount and getChildrenCount size the list from the
 * property list and its device lists, returning 0 when info is null or a group index is past the
 * end, and getGroupView and getChildView then build the rows. Header click statuses reported by
 * the tree list view are stored per group in groupStatusMap and returned by
 * getHeadViewClickStatus.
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
import com.bm.guirui.so.model.EquipmentListInfo;
import com.bm.guirui.so.myview.TreeListView;

import java.util.HashMap;

/**
 * 设备清单的List适配器
 * 
 */
public class TextTreeListAdapter extends BaseExpandableListAdapter implements TreeListView.IphoneTreeHeaderAdapter{
	private Context context;
	private EquipmentListInfo info;
	/**
	 * Maps a group index to the last status given to onHeadViewClick; groups with no entry read as
	 * 0.
	 */
	private HashMap<Integer, Integer> groupStatusMap;
	
	/**
	 * The lint warning about using a HashMap with Integer keys is suppressed for this constructor.
	 */
	@SuppressLint("UseSparseArrays")
	public TextTreeListAdapter(Context context,EquipmentListInfo info){
		this.context = context;
		this.info = info;
		groupStatusMap = new HashMap<Integer, Integer>();

	}

	/**
	 * Casts the property-list entry to PropertyList and its device entry to Devices and returns
	 * the sequence number, or "" when info is null or groupPosition is past the last group; with 2
	 * groups, groupPosition 2 gives "".
	 */
	public Object getChild(int groupPosition, int childPosition) {
		/**可以考虑给异常加一个解决处理。*/
		return (info == null || info.getPropertyList().size() - 1 < groupPosition) ? "" : ((EquipmentListInfo.Devices) ((EquipmentListInfo.PropertyList) info.getPropertyList().get(groupPosition))
				.getDevices().get(childPosition)).getDeviceSeqNo();
	}
	/**
	 * Every id is 0 and hasStableIds returns false, so rows are known only by position.
	 */
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// A recycled row hands back its ViewHolder from the tag, so views are looked up only once
		// per inflated row.
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_listview_child_text,
					null);
			viewHolder.content = (TextView) convertView.findViewById(R.id.tv_item_text_child);
			viewHolder.jiantou = (ImageView) convertView.findViewById(R.id.ib_jiantou_child);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		
		// A negative group position is clamped to 0 here, in getChildrenCount, in getGroupView and
		// in the click-status methods.
		int groupPos = groupPosition < 0 ? 0 : groupPosition;
		
		/**字体颜色修正*/
		viewHolder.content.setTextColor(context.getResources().getColor(R.color.repair_top_bg));
		/**可以考虑给异常加一个解决处理。*/
		if (info.getPropertyList().size() - 1 >= groupPos) {
			viewHolder.content.setText(((EquipmentListInfo.Devices) ((EquipmentListInfo.PropertyList) info.getPropertyList()
					.get(groupPos)).getDevices().get(childPosition)).getDeviceSeqNo());
		}
		/**显示小箭头图标。*/
		viewHolder.jiantou.setVisibility(View.VISIBLE);
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Counts the devices of the group, or 0 when info is null or the index is past the last
		// group.
		int groupPos = groupPosition < 0 ? 0 : groupPosition;
		/**可以考虑给异常加一个解决处理。*/
		return (info == null || info.getPropertyList().size() - 1 < groupPos) ? 0 : ((EquipmentListInfo.PropertyList) info.getPropertyList().get(groupPos))
				.getDevices().size();
	}
	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}
	@Override
	public int getGroupCount() {
		// Number of groups equals the property list's size, 0 when info is null.
		return info == null ? 0 : info.getPropertyList().size();
	}
	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		/**属性分类头*/
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.item_listview_text_title, null);

		}
		ImageView jt = (ImageView) convertView
				.findViewById(R.id.ib_jiantou_group);

		TextView contentName = (TextView) convertView
				.findViewById(R.id.tv_item_text);

		View line = convertView.findViewById(R.id.v_line_g);
		jt.setVisibility(View.VISIBLE);
		
		/** 设定小箭头的方向与1px的线显示*/
		if (!isExpanded) {
			jt.setBackgroundResource(R.drawable.jt_to_buttom);
			line.setVisibility(View.VISIBLE);
		} else {
			jt.setBackgroundResource(R.drawable.jt_to_top);
			line.setVisibility(View.GONE);
		}
		
		int groupPos = groupPosition < 0 ? 0 : groupPosition;
		contentName.setText(((EquipmentListInfo.PropertyList) info.getPropertyList().get(groupPos)).getCategoryName());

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
	/**
	 * Always returns state 0, and configureTreeHeader leaves the header untouched.
	 */
	@Override
	public int getTreeHeaderState(int groupPosition, int childPosition) {
		/**自动分组监听。*/
		return 0;
	}
	@Override
	public void configureTreeHeader(View header, int groupPosition,
			int childPosition, int alpha) {
		/**自动分组监听。*/	
	}

	
	/**
	 * Holds the child row's text view and arrow icon for reuse across recycled rows.
	 */
	class ViewHolder {
		TextView content;
		ImageView jiantou;
	}
	@Override
	public void onHeadViewClick(int groupPosition, int status) {
		/**点击监听事件*/
		int groupPos = groupPosition < 0 ? 0 : groupPosition;
		// Stores the status for the clamped group index, replacing any earlier one.
		groupStatusMap.put(groupPos, status);
	}
	@Override
	public int getHeadViewClickStatus(int groupPosition) {
		/**点击状态切换*/
		int groupPos = groupPosition < 0 ? 0 : groupPosition;
		if (groupStatusMap.containsKey(groupPos)) {
			return groupStatusMap.get(groupPos);
		} else {
			return 0;
		}
	}
	
}
