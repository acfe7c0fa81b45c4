/*
 * Lists the owners registered to one room and opens an owner's detail screen on tap. The room's
 * name and id arrive as the "address" and "addressid" extras. getData posts the id to the owner
 * query endpoint, and done parses the reply into data and hands it to the adapter. A tap forwards
 * the tapped owner's user id together with the same room name and id.
 */
package com.bm.guirui.so.ohousekeeper;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.base.BaseCommonAdapter;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.model.OwnerInfo;
import com.bm.guirui.so.utils.JsonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyOwnerAddressActivity extends BaseActivity {
	ListView lv;
	BaseCommonAdapter<OwnerInfo> mAdapter;
	/**
	 * Null until the server reply arrives in done; the item click reads from it by position.
	 */
	List<OwnerInfo> data = null;
	String address, id;
	TextView tv_address_myowner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleName("我的业主");
		contentView(R.layout.activity_my_owner_address);
		address = getIntent().getStringExtra("address");
		id = getIntent().getStringExtra("addressid");
		tv_address_myowner = findTextViewById(R.id.tv_address_myowner);
		tv_address_myowner.setText(address);
		lv = findListViewById(R.id.lv_myowner_address);
		// The adapter starts with no data and is filled later through initData.
		lv.setAdapter(mAdapter = new BaseCommonAdapter<OwnerInfo>(this, data,
				R.layout.item_list_myowner_address) {
			@Override
			public void convert(com.bm.guirui.so.base.ViewHolder helper, OwnerInfo item) {
				super.convert(helper, item);
				if (item != null) {
					helper.setData(R.id.tv_name_item_list_myowner_address,
							item.getRealname());
				}
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {
				Bundle b = new Bundle();
				b.putString("id", data.get(position).getUserid());
				b.putString("addressid", id);
				b.putString("address", address);
				openActivity(MyOwnerDetailActivity.class, b);
			}
		});
		getData();
	}

	private void initData() {
		mAdapter.setData(data);
	}

	private void getData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("room_id", id);
		HttpService.getInstance().postMap(
				Urls.API_EMPLOYEE_QUERYOWNER,
				MyOwnerAddressActivity.this, map);
	}

	@Override
	public void done(String msg, int what, String jsonData) {
		super.done(msg, what, jsonData);
		// done does not look at what, since this screen sends only one kind of request; each reply
		// replaces data in full.
		data = JsonUtil.getListModle(jsonData, OwnerInfo[].class);
		initData();
	}

}
