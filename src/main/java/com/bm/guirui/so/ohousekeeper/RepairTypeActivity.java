/*
 * Lets the user pick one repair type from a server-supplied list and hands it back to the calling
 * screen. onCreate binds an adapter over the still-null data field and then requests the list.
 * done() parses the reply into that field and pushes it into the adapter. A tap returns the chosen
 * HouseKeeperRepairTypeInfo under the "result" extra with RESULT_OK and closes the screen.
 */
package com.bm.guirui.so.ohousekeeper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ExpandableListView;

import com.bm.guirui.so.Config;
import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.base.BaseCommonAdapter;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.model.HouseKeeperRepairTypeInfo;
import com.bm.guirui.so.utils.JsonUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 报修类型
 */
public class RepairTypeActivity extends BaseActivity {
	
	PullToRefreshListView lv;     //列表
	/**
	 * Filled only by done(); until then the adapter holds null, and the click handler reads from
	 * this same field.
	 */
	List<HouseKeeperRepairTypeInfo> data = null;
	private BaseCommonAdapter<HouseKeeperRepairTypeInfo> mAdapter;
	ExpandableListView elv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleName("报修类型");
		contentView(R.layout.activity_repair_type);
		
		lv = (PullToRefreshListView) findViewById(R.id.lv_repair_type);
		
		lv.setAdapter(mAdapter = new BaseCommonAdapter<HouseKeeperRepairTypeInfo>(RepairTypeActivity.this, data, R.layout.item_list_ha) {
			
			@Override
			public void convert(com.bm.guirui.so.base.ViewHolder helper,
					HouseKeeperRepairTypeInfo item) {
				super.convert(helper, item);
				helper.setData(R.id.tv_address_item_list_ha, item.getRepair_type());
			}
			
			
		});
		
		
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				System.out.println("position-->" + position);
				// 列表位置含下拉刷新头部，需减一
				HouseKeeperRepairTypeInfo type = data.get(position-1);
				Intent data = new Intent();
				data.putExtra("result", type);
				setResult(Activity.RESULT_OK, data);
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
		// The request is scoped to the logged-in employee; the reply arrives later through done().
		map.put("employee_id", Config.getUserID(this));
		HttpService.getInstance().postMap(Urls.API_EMPLOYEE_REPAIR_LIST,RepairTypeActivity.this, map);
	}
	
	@Override
	public void done(String msg, int what, String jsonData) {
		// The base class handles the reply first; the body is then parsed as an array of repair
		// types and handed to the adapter.
		super.done(msg, what, jsonData);
		data = JsonUtil.getListModle(jsonData, HouseKeeperRepairTypeInfo[].class);
		initData();
	}
}
