/*
 * Fee item picker. onCreate posts the current employee id to the cost list endpoint. The response
 * arrives in done, where the JSON is parsed into data and handed to the adapter through initData.
 * Tapping a row stores that item in the public static type field and closes the screen.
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
import com.bm.guirui.so.model.ExpenditureInfo;
import com.bm.guirui.so.utils.JsonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 费项选择界面
 * 
 */
public class ExpenditureListActivity extends BaseActivity {

	List<ExpenditureInfo> data;
	ListView lv;
	/**
	 * Each row shows only the item's fee name.
	 */
	private BaseCommonAdapter<ExpenditureInfo> mAdapter;
	public static ExpenditureInfo type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleName("费项");
		contentView(R.layout.activity_expenditure_list);
		lv = findListViewById(R.id.lv_expenditure);
		// data is still null here; the list stays empty until done supplies the parsed items.
		lv.setAdapter(mAdapter = new BaseCommonAdapter<ExpenditureInfo>(this, data, R.layout.item_list_expenditure) {

			@Override
			public void convert(ViewHolder helper, ExpenditureInfo item) {
				super.convert(helper, item);
				helper.setData(R.id.tv_type_item_list_expenditure, item.getFee_name());
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A plain ListView has no header row, so the tapped position is used directly as
				// the index into data.
				type=data.get(position);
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
		map.put("employeeId", Config.getUserID(this));
		HttpService.getInstance().postMap(Urls.API_EMPLOYEE_COSTLIST, this, map);
	}

	@Override
	public void done(String msg, int what, String jsonData) {
		super.done(msg, what, jsonData);
		// Each response replaces data outright; it is not appended to the earlier list.
		data = JsonUtil.getListModle(jsonData, ExpenditureInfo[].class);
		initData();
	}

}
