/*
 * Lets the user pick a house address from a list grouped by building and returns it to the caller.
 * onCreate wires the list and its adapter, then getData posts the employee id; done parses the
 * response into data and initData refreshes the adapter and expands every group. The adapter reads
 * the activity's data field directly for counts and texts. Tapping a child returns that child as
 * the "result" extra with RESULT_OK, while the "all" text returns RESULT_OK with a null result.
 */
package com.bm.guirui.so.ohousekeeper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.bm.guirui.so.Config;
import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.model.KeephouseAddressInfo;
import com.bm.guirui.so.utils.JsonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 选择地址 */
public class SelectAddressActivity extends BaseActivity {

	ExpandableListView list_select_address;// 地址列表
	/**
	 * Public field holding the last chosen child address; it is also the value put in the result
	 * Intent.
	 */
	public KeephouseAddressInfo.KeephouseAddressChildInfo address;// 选中的地址信息
	String user_id;
	TextView tv_all_sa;// 返回全部信息
	List<KeephouseAddressInfo> data = null;
	ExpandableListViewAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleName("选择地址");
		contentView(R.layout.activity_select_address);

		tv_all_sa = findTextViewById(R.id.tv_all_sa);
		tv_all_sa.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null "result" extra still comes back with RESULT_OK, so the caller gets an OK
				// result that carries no address.
				address = null;
				Intent data = new Intent();
				data.putExtra("result", address);
				setResult(RESULT_OK, data);
				finish();
			}
		});

		list_select_address = (ExpandableListView) findListViewById(R.id.list_select_address);// 选择的地址信息
		list_select_address.setGroupIndicator(null);// 去除箭头
		adapter = new ExpandableListViewAdapter();
		list_select_address.setAdapter(adapter);
		// 地址 分组监听
		list_select_address.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning false lets the list apply its default group tap, which expands or
				// collapses the group.
				return false;
			}
		});
		
		// 地址 子地址项监听
		list_select_address.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// data on this line is still the field; the Intent declared on the next line
				// shadows it only from there on.
				address = (KeephouseAddressInfo.KeephouseAddressChildInfo) data.get(groupPosition).getHouseAddressInfoList()
						.get(childPosition);
				Intent data = new Intent();
				data.putExtra("result", address);
				setResult(RESULT_OK, data);
				finish();
				// Returning true marks the child click as handled.
				return true;
			}
		});

		user_id = Config.getUserID(getApplicationContext());
		getData();
	}
	
	/**
	 * [加载数据]
	 */
	private void initData(){
		System.out.println();
		// The adapter is notified first so the list knows the new group count before each group
		// index is expanded.
		adapter.notifyDataSetChanged();
		// Every group is expanded after each load, so all addresses are visible without tapping a
		// building.
		for (int i = 0; i < data.size(); i++) {
			list_select_address.expandGroup(i);
		}
	}
	
	/**
	 * [地址列表]
	 */
	private void getData() {

		Map<String, String> map = new HashMap<String, String>();
		map.put("employeeId", user_id);
		// 获取楼号栋号地址列表
		HttpService.getInstance()
				.postMap(
						Urls.API_EMPLOYEE_ADDRESS_LIST,
						this, map);

	}
	
	@Override
	public void done(String msg, int what, String jsonData) {
		super.done(msg, what, jsonData);
		// Each response replaces the whole list rather than appending.
		data = JsonUtil.getListModle(
				jsonData, KeephouseAddressInfo[].class);
		initData();
	}
	
	// 地址信息组的ViewHolder
	static class GroupViewHolder {
		TextView tv;
	}

	// 地址信息子项的ViewHolder
	static class ChildViewHolder {
		TextView tv;
	}
	
	// 地址信息的ExpandableListView适配器
	class ExpandableListViewAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			// Null or empty data yields zero groups, so the list shows nothing until the first
			// response is parsed.
			if (data != null && data.size() > 0) {
				return data.size();
			} else {
				return 0;
			}
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			if (data.get(groupPosition).getHouseAddressInfoList() != null
					&& data.get(groupPosition).getHouseAddressInfoList().size() > 0) {
				return data.get(groupPosition).getHouseAddressInfoList().size();
			} else {
				return 0;
			}
		}

		@Override
		public Object getGroup(int groupPosition) {
			// Group and child objects are just positions; the views read their text from data
			// instead.
			return groupPosition;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			// Ids are positions, so they are not stable across data changes.
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			GroupViewHolder holder;
			// A row is inflated once and its TextView cached in the tag; recycled rows reuse the
			// holder and only get new text.
			if (convertView == null) {
				convertView = View.inflate(SelectAddressActivity.this,
						R.layout.item_group_list_sa, null);
				holder = new GroupViewHolder();
				holder.tv = (TextView) convertView
						.findViewById(R.id.tv_number_item_group_list_sa);
				convertView.setTag(holder);
			} else {
				holder = (GroupViewHolder) convertView.getTag();
			}
			holder.tv.setText(data.get(groupPosition).getBuildingName());
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ChildViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(SelectAddressActivity.this,
						R.layout.item_child_list_sa, null);
				holder = new ChildViewHolder();
				holder.tv = (TextView) convertView
						.findViewById(R.id.tv_item_child_list_sa);
				convertView.setTag(holder);
			} else {
				holder = (ChildViewHolder) convertView.getTag();
			}
			// The child element is cast to KeephouseAddressChildInfo, the same cast used in
			// onChildClick, and its address is shown.
			holder.tv.setText(((KeephouseAddressInfo.KeephouseAddressChildInfo) data
					.get(groupPosition).getHouseAddressInfoList()
					.get(childPosition)).getAddress());
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Children must be selectable, otherwise onChildClick would never fire and no address
			// could be returned.
			return true;
		}
	}
}
