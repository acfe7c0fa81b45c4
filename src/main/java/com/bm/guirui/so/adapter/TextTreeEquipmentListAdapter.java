/*
 * Fills an expandable list with equipment grouped by category: each EquipmentInfo in infos is one
 * group, whose header shows its category name, and each of its CurMonDevices is a child row
 * showing that device's sequence number. The list sizes itself through getGroupCount and
 * getChildrenCount, which return 0 when infos is null or the group index is past the end, and then
 * builds rows with getGroupView and getChildView. Header click statuses from the tree list view
 * are kept per group in groupStatusMap and read back by getHeadViewClickStatus.
 */
package com.bm.guirui.so.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.guirui.so.R;
import com.bm.guirui.so.model.EquipmentInfo;
import com.bm.guirui.so.myview.TreeListView;

import java.util.HashMap;
import java.util.List;

/**
 * 设备清单的list 适配器
 * 
 */
public class TextTreeEquipmentListAdapter extends BaseExpandableListAdapter
		implements TreeListView.IphoneTreeHeaderAdapter {
	private Context context;
	private List<EquipmentInfo> infos;
	/**
	 * Maps a group index to the last status passed to onHeadViewClick; a group that was never
	 * clicked has no entry and reads as 0.
	 */
	private HashMap<Integer, Integer> groupStatusMap;
	
	public TextTreeEquipmentListAdapter(Context context,
			List<EquipmentInfo> infos) {
		this.context = context;
		this.infos = infos;
		groupStatusMap = new HashMap<Integer, Integer>();
	}

	/**
	 * Returns the device sequence number, or "" when infos is null or the group index is past the
	 * last one; with 3 groups, groupPosition 3 gives "".
	 */
	public Object getChild(int groupPosition, int childPosition) {
		/**可以考虑给异常加一个解决处理。*/
		return (infos == null || infos.size() - 1 < groupPosition) ? "" : ((EquipmentInfo.CurMonDevices) infos.get(groupPosition)
				.getCurMonDevices().get(childPosition)).getDeviceSeqNo();

	}

	/**
	 * Every id is 0 and hasStableIds returns false, so rows are told apart only by position.
	 */
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}
	
	
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		// A recycled row already carries its ViewHolder in its tag, so findViewById runs only when
		// a row is first inflated.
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

		
		// A negative group position is read as group 0; getChildrenCount, getGroupView and both
		// click-status methods clamp it the same way.
		int groupPos = groupPosition < 0 ? 0 : groupPosition;
		
		/**字体颜色修正*/
		viewHolder.content.setTextColor(context.getResources().getColor(R.color.repair_top_bg));
		/**可以考虑给异常加一个解决处理。*/
		if (infos.size() - 1 >= groupPos) {
			viewHolder.content.setText(((EquipmentInfo.CurMonDevices) infos.get(groupPos)
					.getCurMonDevices().get(childPosition)).getDeviceSeqNo());
		}
		/**显示小箭头图标*/
		viewHolder.jiantou.setVisibility(View.VISIBLE);
		
		return convertView;
	}


	public int getChildrenCount(int groupPosition) {
		// Gives the size of the group's device list, or 0 for a null list or a group index past
		// the end.
		int groupPos = groupPosition < 0 ? 0 : groupPosition;
		/**可以考虑给异常加一个解决处理。*/
		return (infos == null || infos.size() - 1 < groupPos) ? 0 : infos.get(groupPos)
				.getCurMonDevices().size();
	}

	public Object getGroup(int groupPosition) {
		return null;
	}

	public int getGroupCount() {
		return infos == null ? 0 : infos.size();
	}

	public long getGroupId(int groupPosition) {
		return 0;
	}

	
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
		contentName.setText(infos.get(groupPos).getCategoryName());

		return convertView;
	}

	public boolean hasStableIds() {
		return false;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Always reports state 0, and configureTreeHeader does nothing with the header it is given.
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

	
	

	@Override
	public void onHeadViewClick(int groupPosition, int status) {
		/**点击监听事件*/
		int groupPos = groupPosition < 0 ? 0 : groupPosition;
		// A later status for the same group replaces the earlier one.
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

	/**
	 * Caches the child row's text and arrow views so that recycled rows skip the lookups.
	 */
	class ViewHolder {
		TextView content;
		ImageView jiantou;
	}

}
