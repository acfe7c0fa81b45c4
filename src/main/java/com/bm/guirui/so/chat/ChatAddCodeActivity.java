/*
 * Lets the user choose a project and a date, loads one of four server lists picked by the integer
 * "type" extra, and returns the checked rows to the calling screen. The request methods post a map
 * through HttpService, and the reply comes back in done under the same request code, where it is
 * parsed into the matching list and bound to a view. Types 0, 2 and 3 share one checkbox ListView
 * whose ticks live in mChecked. Type 1 uses an expandable tree and hands off to another screen.
 * Picking a new project or date calls setData again, which reloads the list for the current type.
 */
package com.bm.guirui.so.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bm.guirui.so.Config;
import com.bm.guirui.so.R;
import com.bm.guirui.so.adapter.TreelistPatrolDataAdapter;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.model.PatrolDataInfo;
import com.bm.guirui.so.myview.TimePopupWindow;
import com.bm.guirui.so.myview.TreeListView;
import com.bm.guirui.so.property.work.BasePutExtraActivity;
import com.bm.guirui.so.property.work.ListTypeMoreActivity;
import com.bm.guirui.so.utils.DateUtil;
import com.bm.guirui.so.utils.JsonUtil;
import com.bm.guirui.so.utils.NeteworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatAddCodeActivity extends BasePutExtraActivity {
	/**
	 * Screen mode from the intent: 0 room patrol, 1 staff patrol tree, 2 device assets, 3 repair
	 * addresses. Every switch below branches on it, and any other value shows and loads nothing.
	 */
	private int type;
	private int adapterType = 0;// 0普通 1 checkox
	private ListView listView;
	private TextView listTitle;
	private ScrollView scrollView;
	private TreeListView tListView;
	private RelativeLayout relativeLayout;
	private RelativeLayout timeLayout;
	private TextView textView;
	private TextView timeView;// 时间1
	private String times = "";// 时间2
	private List<DataListInfo> infos;
	private List<PatrolDataInfo> infos1;
	private List<DataListInfo2> infos2;
	private List<DataListInfo3> infos3;
	private MyChatCodeAdapter adapter;
	/**
	 * One flag per row of the flat list, by position. MyChatCodeAdapter's constructor replaces it
	 * with all-false flags, so each reload clears every tick.
	 */
	public List<Boolean> mChecked;
	/**
	 * Project id sent as projectId in every request. It starts empty until a project is picked in
	 * onActivityResult.
	 */
	private String id = "";// 选择小区

	@Override
	protected void initView() {
		super.initView();
		contentView(R.layout.activity_chat_add_code);
		setRightName("确定");
		// 获取传值信息
		Intent intent = getIntent();
		if (intent != null) {
			// When there is no intent, type keeps its default 0, the room patrol list.
			type = intent.getIntExtra("type", 0);
		}
		relativeLayout = findRelativeLayoutById(R.id.rl_chat_code_xiaoqu);// 小区
		timeLayout = findRelativeLayoutById(R.id.rl_chat_code_time);// 时间
		textView = findTextViewById(R.id.tv_chat_code_xiaoqu);// 小区
		timeView = findTextViewById(R.id.tv_chat_code_time);// 时间
		relativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picked project is read back in onActivityResult under request code 0, from
				// the result and resultId extras.
				openActivityForResultList("物业列表", 2, 0);// 请求到小区列表
			}
		});

		timeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TimePopupWindow pop = new TimePopupWindow(ChatAddCodeActivity.this);
				pop.showAtLocation(findViewById(R.id.ll_addcode), Gravity.BOTTOM, 0, 0);
				// The popup returns two strings. getTime only changes the visible label, while
				// getTime1 sets times, the value the requests actually send.
				pop.setTimeCallBack(new TimePopupWindow.TimeDataCallBack() {
					@Override
					public void getTime1(String string) {
						times = string;// 接收2个时间的第二个数据
						// Reloads the current list for the date just picked.
						setData();
					}

					@Override
					public void getTime(String string) {
						timeView.setText(string);// 选择一个时间
					}
				});
			}
		});

		// The label and the request date both start as today in yyyy-MM-dd form, so the first load
		// is filtered to today.
		timeView.setText(DateUtil.date2String(System.currentTimeMillis(), "yyyy-MM-dd"));
		times = DateUtil.date2String(System.currentTimeMillis(), "yyyy-MM-dd");

		scrollView = findScrollViewById(R.id.sl_chate_code);// 滑动
		// Makes the scroll view focusable and asks for focus, so it holds the initial focus
		// instead of a list inside it.
		scrollView.setFocusable(true);
		scrollView.setFocusableInTouchMode(true);
		scrollView.requestFocus();

		listView = findListViewById(R.id.lv_chat_code_list);// 普通列表
		listTitle = findTextViewById(R.id.tv_chat_code_type);// 列表标题
		tListView = (TreeListView) findViewById(R.id.tlv_chat_code_list);// 有树状的list

		// The first load runs before the click listener below is set. The listener needs mChecked,
		// and mChecked exists only once done has built an adapter.
		setData();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 所有条目的点击

					@Override
					public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
						// Toggles the tick for the tapped row, then redraws so getView shows the
						// new mChecked value.
						mChecked.set(position, !mChecked.get(position));
						adapter.notifyDataSetChanged();
					}
				});
	}

	// 设置数据
	private void setData() {
		// Besides setting the title, each case starts the request for its list. Only case 1
		// switches the views, hiding the flat list and its title and showing the tree.
		switch (type) {
		case 0:
			setTitleName("添加机房巡视单");
			listTitle.setText("巡视列表");
			getData();
			break;
		case 1:
			setTitleName("查找人员巡更单");
			listTitle.setVisibility(View.GONE);
			tListView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			getData1();
			tListView.setGroupIndicator(null);
			// Binds an adapter with no data so the tree is empty while the request is pending.
			// done under request code 3 replaces it with the loaded groups.
			tListView.setAdapter(new TreelistPatrolDataAdapter(ChatAddCodeActivity.this, null));
			tListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
				@Override
				public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
						long id) {
					Bundle bundle = new Bundle();
					bundle.putString("type", "添加人员巡更单");
					bundle.putInt("typeid", 3);
					// Reads the tapped child's group and position ids from infos1 by group and
					// child index. These are the ids of the same entry done bound to the tree.
					bundle.putString("groupId", infos1.get(groupPosition).getPositionList().get(childPosition).getGroupId());
					bundle.putString("positionId", infos1.get(groupPosition).getPositionList().get(childPosition).getPositionId());
					// Request code 1 ties this to onActivityResult, which passes the other
					// screen's result back to this screen's caller.
					openActivityForResult(ListTypeMoreActivity.class, bundle, 1);
					return false;
				}
			});
			break;
		case 2:
			setTitleName("添加保养巡视单");
			listTitle.setText("设备资产列表");
			getData2();
			break;
		case 3:
			setTitleName("添加维修巡视单");
			listTitle.setText("维修地址");
			getData3();
			break;
		default:
			break;
		}
	}

	// 获取巡视列表的数据
	private void getData() {
		// Replacing the field and notifying makes an existing adapter report zero rows, so stale
		// items vanish while the new request runs.
		infos = new ArrayList<ChatAddCodeActivity.DataListInfo>();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		if (NeteworkUtils.isNetworkAvailable(this) && NeteworkUtils.checkNetState(this)) {
			showProgressDialog();
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", Config.getUserID(this));
			// The date filter is sent only when non-blank, under the key ctime. getData1 and
			// getData3 use the key time instead.
			if (!times.trim().equals("")) {
				map.put("ctime", times);
			}
			map.put("employeeId", Config.getUserID(this));
			map.put("projectId", id);
			HttpService.getInstance().postMap(Urls.API_ADD_JFXS_LIST, this, map, 0);
		} else {
			toast("无网络连接或连接不稳定。");
		}
	}

	// 获取设备资产列表的数据
	private void getData2() {
		infos2 = new ArrayList<ChatAddCodeActivity.DataListInfo2>();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		if (NeteworkUtils.isNetworkAvailable(this) && NeteworkUtils.checkNetState(this)) {
			showProgressDialog();
			Map<String, String> map = new HashMap<String, String>();
			// No date filter is sent for the device list, so picking a date reloads the same
			// devices.
			map.put("projectId", id);
			map.put("employeeId", Config.getUserID(this));
			HttpService.getInstance().postMap(Urls.API_ADD_BY_LIST, this, map, 1);
		} else {
			toast("无网络连接或连接不稳定。");
		}
	}

	// 获取维修地址的数据
	private void getData3() {
		infos3 = new ArrayList<ChatAddCodeActivity.DataListInfo3>();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		if (NeteworkUtils.isNetworkAvailable(this) && NeteworkUtils.checkNetState(this)) {
			showProgressDialog();
			Map<String, String> map = new HashMap<String, String>();
			map.put("projectId", id);
			if (!times.trim().equals("")) {
				map.put("time", times);
			}
			map.put("employeeId", Config.getUserID(this));
			HttpService.getInstance().postMap(Urls.API_ADD_WX_LIST, this, map, 2);
		} else {
			toast("无网络连接或连接不稳定。");
		}
	}

	// 获取巡更单的数据
	private void getData1() {
		// No adapter notify here, because the tree is rebound in setData and again in done.
		infos1 = new ArrayList<PatrolDataInfo>();
		if (NeteworkUtils.isNetworkAvailable(this) && NeteworkUtils.checkNetState(this)) {
			showProgressDialog();
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", Config.getUserID(this));
			map.put("projectId", id);
			if (!times.trim().equals("")) {
				map.put("time", times);
			}
			map.put("employeeId", Config.getUserID(this));
			HttpService.getInstance().postMap(Urls.API_ADD_RYXG_LIST, this, map, 3);
		} else {
			toast("无网络连接或连接不稳定。");
		}
	}

	@Override
	public void done(String msg, int what, String jsonData) {
		hideProgressDialog();
		super.done(msg, what, jsonData);
		// what is the request code passed to postMap: 0 room patrol, 1 devices, 2 repair
		// addresses, 3 staff patrol. Note that these codes differ from the type values.
		switch (what) {
		case 0:
			// 巡视列表
			infos = JsonUtil.getListModle(jsonData, DataListInfo[].class);
			// If parsing gives null, the empty list created by the request method stays in place
			// and no new adapter is built.
			if (infos == null) {
				toast("没有数据");
				return;
			}
			// A fresh adapter also resets mChecked to one false flag per parsed row.
			adapter = new MyChatCodeAdapter();
			listView.setAdapter(adapter);
			break;
		case 1:
			// 设备资产列表
			infos2 = JsonUtil.getListModle(jsonData, DataListInfo2[].class);
			if (infos2 == null) {
				toast("没有数据");
				return;
			}
			adapter = new MyChatCodeAdapter();
			listView.setAdapter(adapter);
			break;
		case 2:
			// 维修地址
			infos3 = JsonUtil.getListModle(jsonData, DataListInfo3[].class);
			if (infos3 == null) {
				toast("没有数据");
				return;
			}
			adapter = new MyChatCodeAdapter();
			listView.setAdapter(adapter);
			break;
		case 3:
			// 巡更单
			infos1 = JsonUtil.getListModle(jsonData, PatrolDataInfo[].class);
			if (infos1 == null) {
				toast("没有数据");
				return;
			}
			tListView.setGroupIndicator(null);
			tListView.setAdapter(new TreelistPatrolDataAdapter(this, infos1, true));
			// Opens every group so all patrol positions show without tapping.
			for (int i = 0; i < infos1.size(); i++) {
				tListView.expandGroup(i);
			}
			tListView.setHeaderDividersEnabled(false);
			break;
		}
	}

	// 服务器连接错误
	@Override
	public void error(String errorMsg) {
		hideProgressDialog();
		// A null or blank message falls back to a default text.
		if (errorMsg == null || errorMsg.trim().equals("")) {
			errorMsg = "连接服务器出错";
		}
		toast(errorMsg);
	};
	/** 点击右边的时候 */
	@Override
	public void clickRight() {
		super.clickRight();
		// mList and ids are filled in step, so index i in each refers to the same chosen row.
		ArrayList<String> mList = new ArrayList<String>();
		ArrayList<String> ids = new ArrayList<String>();
		// This local list shadows the times field and is never filled. The returned time comes
		// from the visible label.
		ArrayList<String> times = new ArrayList<String>();
		switch (type) {
		case 0:
			// mChecked is read at the same index as infos. This holds because the adapter sized
			// mChecked from this list.
			for (int i = 0; infos != null && i < infos.size(); i++) {// 获取巡视点名称
				if (mChecked.get(i) && infos.get(i) != null)
					mList.add(infos.get(i).getPointName());
			}
			for (int i = 0; infos != null && i < infos.size(); i++) {// 获取id
				if (mChecked.get(i) && infos.get(i) != null)
					ids.add(infos.get(i).getEmployeeId());
			}
			break;
		case 2:
			for (int i = 0; infos2 != null && i < infos2.size(); i++) {// 获取设备名称
				if (mChecked.get(i) && infos2.get(i) != null)
					mList.add(infos2.get(i).getDeviceName());
			}
			for (int i = 0; infos2 != null && i < infos2.size(); i++) {// 获取设备id
				if (mChecked.get(i) && infos2.get(i) != null)
					ids.add(infos2.get(i).getDeviceId());
			}
			break;
		case 3:
			for (int i = 0; infos3 != null && i < infos3.size(); i++) {// 获取维修地址
				if (mChecked.get(i) && infos3.get(i) != null) {
					if (infos3.get(i).getIds() != null) {
						// A checked address is added once for each repair bill it holds, keeping
						// the two lists aligned. For example, an address with two bills adds the
						// address twice and both bill ids.
						for (int k = 0; k < infos3.get(i).getIds().size(); k++) {
							mList.add(infos3.get(i).getAddress());
							ids.add(infos3.get(i).getIds().get(k).getRepairBillId());
						}
					}
				}
			}
			break;
		// Type 1 reaches here and returns empty lists, because its choice is made through the
		// tree's child click.
		default:
			break;
		}
		String time = timeView.getText().toString();// 时间
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The caller gets the names under message, the ids under id and the shown date under time.
		bundle.putStringArrayList("message", mList);
		bundle.putStringArrayList("id", ids);
		bundle.putString("time", time);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	/** 拼接维修单id参数 */
	public String getUrl(DataListInfo3 event) {
		// Builds a query string that repeats repairBillId for each bill. For example, bills a and
		// b give ?repairBillId=a&repairBillId=b, and a null entry gives an empty value. A null
		// event gives an empty string.
		String url = "";
		if (event == null) {
			url = "";
		} else {
			url += "?";
			// The ampersand is skipped after the last id, so no separator is left at the end.
			for (int i = 0; i < event.getIds().size(); i++) {
				url += "repairBillId";
				url += "=";
				url += event.getIds().get(i) == null ? "" : event.getIds().get(i).getRepairBillId();
				if (!(i == event.getIds().size() - 1))
					url += "&";
			}
		}
		return url;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bool = false;
		// Back returns RESULT_CANCELED with an empty result extra and returns false. Every other
		// key goes to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			String result = "";
			Intent intent = new Intent();
			intent.putExtra("result", result);
			setResult(RESULT_CANCELED, intent);
			finish();
		} else {
			bool = super.onKeyDown(keyCode, event);
		}
		return bool;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// sType stays null when no intent comes back, which makes case 0 change nothing.
		String sType = null;
		if (data != null) {
			sType = data.getStringExtra("result");
		}
		switch (requestCode) {
		case 0:
			// 小区
			if (sType != null && !sType.trim().equals("")) {
				textView.setText(sType);
				id = data.getStringExtra("resultId");
				setData();
			}
			break;
		case 1:
			// Adds the current date to the other screen's data and passes the whole intent on as
			// this screen's result.
			if (resultCode == RESULT_OK) {
				data.putExtra("time", timeView.getText().toString());
				setResult(RESULT_OK, data);
				finish();
			}
			break;
		}
	}

	// 自定义适配器
	class MyChatCodeAdapter extends BaseAdapter {
		public MyChatCodeAdapter() {
			// The constructor reads the list matching type, so done must parse that list before
			// building the adapter.
			mChecked = new ArrayList<Boolean>();
			switch (type) {
			case 0:
				for (int i = 0; i < infos.size(); i++) {
					mChecked.add(false);
				}
				break;
			case 2:
				for (int i = 0; i < infos2.size(); i++) {
					mChecked.add(false);
				}
				break;
			case 3:
				for (int i = 0; i < infos3.size(); i++) {
					mChecked.add(false);
				}
				break;
			}
		}

		@Override
		public int getCount() {
			int count = 0;
			// Other type values, including 1, report zero rows.
			switch (type) {
			case 0:
				if (infos != null) {
					count = infos.size();
				}
				break;
			case 2:
				if (infos2 != null) {
					count = infos2.size();
				}
				break;
			case 3:
				if (infos3 != null) {
					count = infos3.size();
				}
				break;
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int id) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflated only when there is no recycled row, so existing rows are reused.
				convertView = View.inflate(getApplicationContext(), R.layout.item_listview_text, null);
			}
			ViewHolder holder = ViewHolder.getViewHolder(convertView);
			switch (type) {
			case 0:
				// A null entry or name keeps whatever text the recycled row already showed.
				if (infos.get(position) != null && infos.get(position).getPointName() != null) {
					holder.text.setText(infos.get(position).getPointName());
				}
				break;
			case 2:
				if (infos2.get(position) != null && infos2.get(position).getDeviceName() != null) {
					holder.text.setText(infos2.get(position).getDeviceName());
				}
				break;
			case 3:
				if (infos3.get(position) != null && infos3.get(position).getAddress() != null) {
					holder.text.setText(infos3.get(position).getAddress());
				}
				break;
			}
			holder.box.setVisibility(View.VISIBLE);
			// The checkbox only mirrors mChecked. Taps are handled by the list's item click
			// listener, which updates mChecked.
			holder.box.setChecked(mChecked.get(position));
			return convertView;
		}
	}

	static class ViewHolder {
		TextView text;// 文本
		CheckBox box;// 复选框

		public ViewHolder(View convertView) {
			text = (TextView) convertView.findViewById(R.id.tv_item_text);// 文本
			box = (CheckBox) convertView.findViewById(R.id.cb_list_more);// 复选框
		}

		/**
		 * The holder is cached on the row's tag, so each row looks up its views only once.
		 */
		public static ViewHolder getViewHolder(View convertView) {
			ViewHolder holder = (ViewHolder) convertView.getTag();
			if (holder == null) {
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}
			return holder;
		}
	}

	/** 巡视列表 */
	public class DataListInfo {
		private String employeeId;
		private String pointId;
		private String pointName;

		public String getEmployeeId() {
			return employeeId;
		}

		public void setEmployeeId(String employeeId) {
			this.employeeId = employeeId;
		}

		public String getPointId() {
			return pointId;
		}

		public void setPointId(String pointId) {
			this.pointId = pointId;
		}

		public String getPointName() {
			return pointName;
		}

		public void setPointName(String pointName) {
			this.pointName = pointName;
		}
	}

	/** 设备资产列表 */
	public class DataListInfo2 {
		private String deviceId;
		private String deviceName;

		public String getDeviceId() {
			return deviceId;
		}

		public void setDeviceId(String deviceId) {
			this.deviceId = deviceId;
		}

		public String getDeviceName() {
			return deviceName;
		}

		public void setDeviceName(String deviceName) {
			this.deviceName = deviceName;
		}
	}

	/** 维修地址 */
	public class DataListInfo3 {
		private List<IDS> ids;
		private String roomId;
		private String address;

		public List<IDS> getIds() {
			return ids;
		}

		public void setIds(List<IDS> ids) {
			this.ids = ids;
		}

		public String getRoomId() {
			return roomId;
		}

		public void setRoomId(String roomId) {
			this.roomId = roomId;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		/**
		 * One repair bill at an address. Its repairBillId is what clickRight and getUrl read.
		 */
		public class IDS {
			private String repairBillId;
			private String reportTime;

			public String getRepairBillId() {
				return repairBillId;
			}

			public void setRepairBillId(String repairBillId) {
				this.repairBillId = repairBillId;
			}

			public String getReportTime() {
				return reportTime;
			}

			public void setReportTime(String reportTime) {
				this.reportTime = reportTime;
			}

		}

	}

}
