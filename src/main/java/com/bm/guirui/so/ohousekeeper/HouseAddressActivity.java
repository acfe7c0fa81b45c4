/*
 * House address picker that supports pull to refresh. It posts the employee id and the intent
 * extra "id", sent as user_id, to the owner room endpoint on creation and again on every pull. In
 * done, the JSON is parsed into data, the refresh indicator is stopped, and the adapter gets the
 * new list. Tapping a row stores that address in the public static field address and closes the
 * screen.
 */
package com.bm.guirui.so.ohousekeeper;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bm.guirui.so.Config;
import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.base.BaseCommonAdapter;
import com.bm.guirui.so.base.ViewHolder;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.model.OwnerAddressInfo;
import com.bm.guirui.so.utils.JsonUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 房屋地址选择界面
 * 
 */
public class HouseAddressActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView> {

	List<OwnerAddressInfo> data;
	PullToRefreshListView lv;
	private BaseCommonAdapter<OwnerAddressInfo> mAdapter;
	String id;
	/**
	 * Static and only assigned on a tap, so it keeps the last chosen address across later openings
	 * of this screen until another row is picked.
	 */
	public static OwnerAddressInfo address=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleName("房屋地址");
		contentView(R.layout.activity_house_address);
		id=getIntent().getStringExtra("id");
		lv = (PullToRefreshListView) findViewById(R.id.lv_house_address);
		lv.setOnRefreshListener(this);
		lv.setAdapter(mAdapter = new BaseCommonAdapter<OwnerAddressInfo>(this, data, R.layout.item_list_ha) {

			@Override
			public void convert(ViewHolder helper, OwnerAddressInfo item) {
				super.convert(helper, item);
				helper.setData(R.id.tv_address_item_list_ha, item.getRoomName());
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
				// 下拉刷新列表的第一项是头部，需减一
				address=data.get(position-1);
				finish();
			}
		});
		getData();
	}

	private void initData() {
		mAdapter.setData(data);
	}

	private void getData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("employee_id", Config.getUserID(this));
		map.put("user_id", id);
		HttpService.getInstance().postMap(Urls.API_EMPLOYEE_OWNERROOMINFOS, this, map);
	}

	@Override
	public void done(String msg, int what, String jsonData) {
		super.done(msg, what, jsonData);
		data = JsonUtil.getListModle(jsonData, OwnerAddressInfo[].class);
		// Stops the pull indicator once a response has been handled, whether the request came from
		// onCreate or from a pull.
		lv.onRefreshComplete();
		initData();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull resends the same request, and done then replaces the whole list.
		getData();
	}

}
