/*
 * Lists the logged-in housekeeper's buildings, with their rooms, in an expandable list. Tapping a
 * room opens MyOwnerAddressActivity with that room's id and name. The user id is read in onCreate,
 * and the list is wired in onActivityCreated before the request is posted. done() replaces the
 * shared data list, refreshes the adapter and expands every building. The adapter and the click
 * listener both read data, which stays null until the first response.
 */
package com.bm.guirui.so.ohousekeeper;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.guirui.so.Config;
import com.bm.guirui.so.R;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.model.HouseKeeperAddressChildInfo;
import com.bm.guirui.so.model.HouseKeeperAddressInfo;
import com.bm.guirui.so.utils.JsonUtil;
import com.bm.volley.ServiceResponseCallback;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * @ClassName: MyOwnersAddressFragment
 * @Description: 按住址的Fragment：楼栋下列出房间，点房间看住在那里的业主
 */
public class MyOwnersAddressFragment extends Fragment implements ServiceResponseCallback {
	/**
	 * Null until onCreateView has run.
	 */
	private ExpandableListView list_moa;
	/**
	 * Null until a response arrives. The adapter reports zero groups until then.
	 */
	private List<HouseKeeperAddressInfo> data = null;
	private ELV_Adapter adapter;
	/**
	 * The logged-in user's id, sent as "user_id".
	 */
	String uid;

	/**
	 * Cached on each recycled group view's tag so its child views are found only once.
	 */
	static class ViewHolderGroup {
		TextView tv;
		ImageView iv;
	}

	/**
	 * The same caching for room rows.
	 */
	static class ViewHolderChild {
		TextView tv;
	}

	public static MyOwnersAddressFragment newInstance() {
		return new MyOwnersAddressFragment();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read once when the fragment is created and reused for every request.
		uid = Config.getUserID(getActivity());
	}

	@SuppressLint("InflateParams")
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_myowners_address, null);
		list_moa = (ExpandableListView) view.findViewById(R.id.list_moa);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Hides the default expand arrow. Group rows draw their own flag image.
		list_moa.setGroupIndicator(null);
		adapter = new ELV_Adapter();
		list_moa.setAdapter(adapter);
		list_moa.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
					long id) {
				// The room is looked up in the shared list by group and child position. Its id and
				// display name are passed on as "addressid" and "address".
				HouseKeeperAddressChildInfo room = data.get(groupPosition).getBuilderDetailList().get(childPosition);
				Intent it = new Intent(getActivity(), MyOwnerAddressActivity.class);
				it.putExtra("addressid", room.getRoomId());
				it.putExtra("address", room.getRoomDetailName());
				startActivity(it);
				return true;
			}
		});
		// The request is posted after the adapter is set, so done() always has an adapter to
		// notify.
		getData();
	}

	private void getData() {
		Map<String, String> map = new HashMap<String, String>();
		// A fixed "state" of "1" is sent together with the user id.
		map.put("state", "1");
		map.put("user_id", uid);
		// No request code is passed, so done() treats every response as this list.
		HttpService.getInstance().postMap(Urls.API_EMPLOYEE_OWNERS_LIST, this, map);
	}

	class ELV_Adapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			return data == null ? 0 : data.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// A building whose room list is null counts as having no rooms.
			List<HouseKeeperAddressChildInfo> rooms = data.get(groupPosition).getBuilderDetailList();
			return rooms == null ? 0 : rooms.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return data.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return data.get(groupPosition).getBuilderDetailList().get(childPosition);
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
			return false;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			ViewHolderGroup holder;
			// A new row is inflated only when there is no recycled view. Otherwise the holder is
			// taken back from the tag.
			if (convertView == null) {
				holder = new ViewHolderGroup();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_elv_group_rt, null);
				holder.tv = (TextView) convertView.findViewById(R.id.tv_name_item_elv_group_rt);
				holder.iv = (ImageView) convertView.findViewById(R.id.iv_flag_item_elv_group_rt);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolderGroup) convertView.getTag();
			}
			// The flag image follows the group's expanded state and is reset on every call,
			// because recycled rows may carry the other image.
			if (!isExpanded) {
				holder.iv.setImageResource(R.drawable.iv_flag_item_group_rt_normal);
			} else {
				holder.iv.setImageResource(R.drawable.iv_flag_item_group_rt_select);
			}
			// The building name is set on every call, so recycled rows show the right group.
			holder.tv.setText(data.get(groupPosition).getBuilderName());
			return convertView;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			ViewHolderChild holder;
			if (convertView == null) {
				holder = new ViewHolderChild();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_elv_child_rt, null);
				holder.tv = (TextView) convertView.findViewById(R.id.tv_name_item_elv_child_rt);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolderChild) convertView.getTag();
			}
			// Rooms show their detail name, the same text passed as "address" on click.
			holder.tv.setText(data.get(groupPosition).getBuilderDetailList().get(childPosition).getRoomDetailName());
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	@Override
	public void done(String msg, int what, String jsonData) {
		// The parsed list replaces data even when the view is gone. Without a view, nothing is
		// refreshed.
		data = JsonUtil.getListModle(jsonData, HouseKeeperAddressInfo[].class);
		if (list_moa == null) {
			return;
		}
		// Notifying first lets getGroupCount below see the new list, so every building gets
		// expanded.
		adapter.notifyDataSetChanged();
		// 楼栋全部展开
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			list_moa.expandGroup(i);
		}
	}

	/**
	 * Errors are ignored, and the list keeps whatever it showed before.
	 */
	@Override
	public void error(String errorMsg) {
	}

	@Override
	public void onPause() {
		super.onPause();
		// Uses the same page name as onPageStart in onResume, so the two analytics calls pair up.
		MobclickAgent.onPageEnd("我的业主——按住址");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("我的业主——按住址");
	}
}
