/*
 * Shows the equipment categories for one project and date and hands the chosen category back to
 * the screen that started it. onCreate reads the "pid" and "date" extras, binds the list adapter
 * and calls getData, which posts both values with request code 0. done receives that code, parses
 * the JSON into EquipmentTypeInfo objects and swaps them into the adapter. Tapping a row puts its
 * category id and name on the result and closes the screen.
 */
package com.bm.guirui.so.property;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.base.BaseCommonAdapter;
import com.bm.guirui.so.base.ViewHolder;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.model.EquipmentTypeInfo;
import com.bm.guirui.so.utils.JsonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备类型
 * 
 */
public class EquipmentTypeActivity extends BaseActivity {
	ListView lv;
	BaseCommonAdapter<EquipmentTypeInfo> mAdapter;
	List<EquipmentTypeInfo> data;
	String pid;
	String date;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.activity_equipment_type);
		lv = findListViewById(R.id.lv_equipment_type);
		setTitleName("设备类型");
		// A missing "pid" is sent as an empty string; "date" gets no such default and is posted
		// exactly as read, null included.
		pid = getIntent().getStringExtra("pid");
		System.out.println("pid--->" + pid);
		if (pid == null) {
			pid = "";
		}
		date = getIntent().getStringExtra("date");
		System.out.println("date--->" + date);
		lv.setAdapter(mAdapter = new BaseCommonAdapter<EquipmentTypeInfo>(this, data, R.layout.item_keeper_list) {
			@Override
			public void convert(View view, ViewHolder helper, EquipmentTypeInfo item, int position) {
				super.convert(view, helper, item, position);
				helper.setData(R.id.tv_keeper_name, item.getCategoryName());
			}
		});

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				EquipmentTypeInfo info = (EquipmentTypeInfo) parent.getAdapter().getItem(position);
				if (info != null) {
					// The incoming intent is reused as the result, so the caller gets back its own
					// extras plus "id" and "name".
					Intent intent = getIntent();
					intent.putExtra("id", info.getCategoryId());
					intent.putExtra("name", info.getCategoryName());
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
		getData();
	}

	private void getData() {
		showProgressDialog();
		Map<String, String> data = new HashMap<String, String>();
		data.put("project_id", pid);
		data.put("query_date", date);
		HttpService.getInstance().postMap(Urls.API_EMPLOYEE_MAINTAINPROPERTY_TYPE, this,
				data, 0);
	}

	@Override
	public void done(String msg, int what, String jsonData) {
		super.done(msg, what, jsonData);
		switch (what) {
		case 0:
			// Case 0 matches the request code passed to postMap in getData; the parsed list
			// replaces the adapter's data as a whole rather than being appended.
			data = JsonUtil.getListModle(jsonData, EquipmentTypeInfo[].class);
			mAdapter.setData(data);
			break;
		default:
			break;
		}
	}

	@Override
	public void error(String errorMsg) {
		super.error(errorMsg);
	}

}
