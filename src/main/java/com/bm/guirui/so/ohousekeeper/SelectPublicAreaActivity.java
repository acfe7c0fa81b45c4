/*
 * Lets an employee pick an address and leaves the choice in the public static field address, then
 * closes the screen. onCreate reads the employee id from the intent, sets up a flat
 * pull-to-refresh list and a pull-to-refresh expandable list, and posts that id to the employee
 * position-list endpoint; pulling either list sends the same request again. done() reads the
 * response's flag: "1" fills data1 with groups of addresses and shows the expandable list, any
 * other value fills data and shows the flat list. A tap in either list stores the chosen address
 * in the static field and finishes, so the address is read after this activity has closed.
 */
package com.bm.guirui.so.ohousekeeper;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.base.BaseCommonAdapter;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.model.PublicAreaInfo;
import com.bm.guirui.so.model.ReadilyTakeAddressInfo;
import com.bm.guirui.so.utils.JsonUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectPublicAreaActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener<ListView> {
	PullToRefreshListView lv; // 公共区域列表
	PullToRefreshExpandableListView elv; // 随取地址列表
	String id;
	/**
	 * Flat-list rows; null until done() parses a response whose flag is not "1".
	 */
	List<PublicAreaInfo> data;
	/**
	 * Grouped rows from a flag "1" response; null until then, which is why the expandable adapter
	 * checks for null before each read.
	 */
	List<ReadilyTakeAddressInfo> data1 = null;

	/**
	 * Cached in a group row's tag so a recycled row skips findViewById.
	 */
	static class ViewHolderGroup {
		TextView tv;
		ImageView iv;
	}

	static class ViewHolderChild {
		TextView tv;
	}

	/**
	 * 用于保存地址信息
	 */
	public static PublicAreaInfo address;
	private BaseCommonAdapter<PublicAreaInfo> mAdapter;
	/**
	 * Reads data1 directly on every call, so it needs notifyDataSetChanged after data1 is
	 * replaced.
	 */
	ELV_Adapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleName("地址");
		contentView(R.layout.activity_select_publie_area);
		// Employee id sent as employee_id on every request, including each pull-to-refresh.
		id = getIntent().getStringExtra("id");
		lv = (PullToRefreshListView) findViewById(R.id.lv_publicarea_address);
		mAdapter = new BaseCommonAdapter<PublicAreaInfo>(this, data,
				R.layout.item_list_ha) {

			@Override
			public void convert(com.bm.guirui.so.base.ViewHolder helper,
					PublicAreaInfo item, int position) {
				super.convert(helper, item, position);
				helper.setData(R.id.tv_address_item_list_ha,
						item.getAddressName());
			}
		};
		lv.setAdapter(mAdapter);
		lv.setOnRefreshListener(this);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The pull-to-refresh list puts its loading header at position 0, so the first
				// data row arrives as position 1 and maps to index 0.
				address = data.get(position - 1);
				finish();
			}
		});
		elv = (PullToRefreshExpandableListView) findViewById(R.id.elv_spa);
		// Removes the built-in expand arrow; getGroupView shows the expanded state with its own
		// ImageView instead.
		elv.getRefreshableView().setGroupIndicator(null);
		elv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				getData();
			}
		});
		adapter = new ELV_Adapter();
		elv.getRefreshableView().setAdapter(adapter);
		elv.getRefreshableView().setOnChildClickListener(
				new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition, long id) {
						// A new PublicAreaInfo carrying only the child's id and name, so the
						// static field holds the same type whichever list was tapped.
						address = new PublicAreaInfo();
						address.setAddressId(data1.get(groupPosition)
								.getPositionAddrTOs().get(childPosition).getAddressId());
						address.setAddressName(data1.get(groupPosition)
								.getPositionAddrTOs().get(childPosition)
								.getAddressName());
						finish();
						return true;
					}
				});
		// First load; the result arrives later in done() or error().
		getData();
	}

	/**
	 * Both lists are filled by this one request; which list is shown depends on the flag in the
	 * reply, not on which list was pulled.
	 */
	private void getData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("employee_id", id);
		HttpService.getInstance().postMap(
				Urls.API_EMPLOYEE_POSITION_LIST, this,
				map);
	}

	class ELV_Adapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			// Zero groups until data1 is loaded, so the expandable list renders empty before the
			// first reply.
			int count = 0;
			if (data1 != null && data1.size() > 0)
				count = data1.size();
			System.out.println("count--->" + count);
			return count;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			int count = 0;
			// The conditions short-circuit, so data1 and the group's address list are checked
			// before the size is read.
			if (data1 != null && data1.size() > 0
					&& data1.get(groupPosition).getPositionAddrTOs() != null
					&& data1.get(groupPosition).getPositionAddrTOs().size() > 0)
				count = data1.get(groupPosition).getPositionAddrTOs().size();
			return count;
		}

		@Override
		public Object getGroup(int groupPosition) {
			// Returns positions rather than model objects; the row views read data1 themselves.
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
			// Ids are positions, which can point to different items after a reload.
			return false;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
				ViewGroup parent) {
			ViewHolderGroup holder;
			// A null convertView is a new row: inflate it and store the holder in its tag;
			// otherwise reuse the stored holder.
			if (convertView == null) {
				holder = new ViewHolderGroup();
				convertView = LayoutInflater
						.from(SelectPublicAreaActivity.this.getBaseContext())
						.inflate(R.layout.item_elv_group_rt, null);
				holder.tv = (TextView) convertView
						.findViewById(R.id.tv_name_item_elv_group_rt);
				holder.iv = (ImageView) convertView
						.findViewById(R.id.iv_flag_item_elv_group_rt);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolderGroup) convertView.getTag();
			}
			// The image is set on every bind because a recycled row may still show the other
			// state.
			if (!isExpanded) {
				holder.iv.setImageResource(R.drawable.iv_flag_item_group_rt_normal);
			} else {
				holder.iv.setImageResource(R.drawable.iv_flag_item_group_rt_select);
			}
			holder.tv.setText(data1.get(groupPosition).getProjectName());
			return convertView;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			ViewHolderChild holder;
			if (convertView == null) {
				holder = new ViewHolderChild();
				convertView = LayoutInflater
						.from(SelectPublicAreaActivity.this.getBaseContext())
						.inflate(R.layout.item_elv_child_rt, null);
				holder.tv = (TextView) convertView
						.findViewById(R.id.tv_name_item_elv_child_rt);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolderChild) convertView.getTag();
			}
			holder.tv.setText(data1.get(groupPosition).getPositionAddrTOs().get(childPosition)
					.getAddressName());
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}

	/**
	 * Shows exactly one list: flag "1" shows the expandable list and hides the flat one, any other
	 * flag does the reverse.
	 */
	private void initData(String flag) {
		if (flag.equals("1")) {
			elv.setVisibility(View.VISIBLE);
			lv.setVisibility(View.GONE);
			// Needed because data1 was replaced in done() and the adapter only reads the field
			// when redrawn.
			adapter.notifyDataSetChanged();
			System.out.println("data1.size()--->" + data1.size());
			// Opens the first group so its addresses are visible at once.
			elv.getRefreshableView().expandGroup(0);
		} else {
			lv.setVisibility(View.VISIBLE);
			elv.setVisibility(View.GONE);
			// The adapter was built while data was still null, so the newly parsed list is passed
			// to it here.
			mAdapter.setData(data);
		}
	}

	@Override
	public void done(String msg, int what, String jsonData) {
		super.done(msg, what, jsonData);
		// The flag decides how "list" is parsed: as grouped ReadilyTakeAddressInfo or as flat
		// PublicAreaInfo.
		String flag = JsonUtil.getString(jsonData, "flag");
		if (flag.equals("1")) {
			data1 = JsonUtil.getListModle(
					JsonUtil.getString(jsonData, "list"),
					ReadilyTakeAddressInfo[].class);
			initData(flag);
			// Stops the refresh indicator of the list that was just filled.
			elv.onRefreshComplete();
		} else {
			data = JsonUtil.getListModle(
					JsonUtil.getString(jsonData, "list"),
					PublicAreaInfo[].class);
			initData(flag);
			lv.onRefreshComplete();
		}
	}

	@Override
	public void error(String errorMsg) {
		super.error(errorMsg);
		// Both indicators are stopped because the error does not say which list started the
		// request.
		lv.onRefreshComplete();
		elv.onRefreshComplete();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull on the flat list; the expandable list has its own listener that does the same.
		getData();
	}

}
