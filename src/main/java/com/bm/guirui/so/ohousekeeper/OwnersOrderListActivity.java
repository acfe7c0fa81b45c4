/*
 * Lists service orders for the owner id passed in the intent, loaded ten at a time. A three-way
 * tab and an optional room chosen on a separate address screen filter the list. Tab clicks, the
 * address result, pull-down and pull-up change state, address or pageNo, then call getData, which
 * shows a progress dialog and posts the query. done parses the reply, replacing data on page 0 and
 * appending otherwise, and initData hides the dialog and refreshes the adapter. error does the
 * same cleanup after rolling the page back.
 */
package com.bm.guirui.so.ohousekeeper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bm.guirui.so.Config;
import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.base.BaseCommonAdapter;
import com.bm.guirui.so.base.ViewHolder;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.model.KeephouseAddressInfo;
import com.bm.guirui.so.model.KeephouseAddressInfo.KeephouseAddressChildInfo;
import com.bm.guirui.so.model.OrderInfo;
import com.bm.guirui.so.utils.JsonUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 业主服务订单列表页面
 */
public class OwnersOrderListActivity extends BaseActivity implements
		OnRefreshListener2<ListView> {

	PullToRefreshListView lv;
	RadioButton rb_all_osol, rb_pending_osol, rb_comment_osol;
	View line_left_osol, line_right_osol;
	BaseCommonAdapter<OrderInfo> mAdapter;
	List<OrderInfo> data = null;
	String id;
	TextView tv_address_osol;
	int pageNo = 0;
	/**
	 * state starts empty, so the first load sends an empty state until a tab is tapped.
	 */
	String user_id, state = "";
	/**
	 * Room filter from the address screen; null means all rooms and is sent as an empty roomId.
	 */
	KeephouseAddressInfo.KeephouseAddressChildInfo address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleName("业主订单");
		setIbRightImg(R.drawable.serch_white);
		contentView(R.layout.activity_owners_order_list);

		id = getIntent().getStringExtra("id");
		rb_all_osol = (RadioButton) findViewById(R.id.rb_all_osol);
		rb_all_osol.setOnClickListener(this);
		rb_pending_osol = (RadioButton) findViewById(R.id.rb_pending_osol);
		rb_pending_osol.setOnClickListener(this);
		rb_comment_osol = (RadioButton) findViewById(R.id.rb_comment_osol);
		rb_comment_osol.setOnClickListener(this);
		line_left_osol = findViewById(R.id.line_left_osol);
		line_right_osol = findViewById(R.id.line_right_osol);
		tv_address_osol = findTextViewById(R.id.tv_address_osol);
		tv_address_osol.setOnClickListener(this);
		lv = (PullToRefreshListView) findViewById(R.id.list_osol);
		lv.setMode(Mode.BOTH);
		lv.setOnRefreshListener(this);
		lv.setAdapter(mAdapter = new BaseCommonAdapter<OrderInfo>(this, data,
				R.layout.item_list_osol) {
			@Override
			public void convert(ViewHolder helper, OrderInfo item) {
				super.convert(helper, item);
				helper.setData(R.id.tv_order_number_item_list_osol,
						item.getOrderNumber());
			}

		});
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The pull-to-refresh list puts its header row at position 0, so the adapter row
				// is one lower.
				OrderInfo item = mAdapter.getItem(position - 1);
				String oid = item.getOrderId();
				Bundle b = new Bundle();
				b.putString("id", oid);
				b.putString("btnFlag", item.getBtnFlag());
				b.putString("totalAmount", item
						.getTotalAmount());
				openActivity(OrderDetailActivity.class, b);
			}

		});
		user_id = Config.getUserID(getApplicationContext());
		getData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// 0x28 is the request code used when the address label opens the picker in onClick.
		if (arg0 == 0x28 && arg1 == Activity.RESULT_OK) {
			address = (KeephouseAddressChildInfo) arg2
					.getSerializableExtra("result");
			if (address != null) {
				tv_address_osol.setText(address.getAddress());
			} else {
				tv_address_osol.setText("全部");
			}
			// Only the page is reset here, not data; done still replaces the list because it
			// checks pageNo as well as data.
			pageNo = 0;
			getData();
		}
	}

	@Override
	public void ibClickRight() {
		super.ibClickRight();
		openActivity(SearchOwnerOrderActivity.class);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rb_all_osol:
			state = "0";
			data = null;
			pageNo = 0;
			getData();
			// The left divider shows only with the third tab and the right one only with the
			// first, so the middle tab hides both.
			line_left_osol.setVisibility(View.GONE);
			line_right_osol.setVisibility(View.VISIBLE);
			break;
		case R.id.rb_pending_osol:
			state = "1";
			data = null;
			pageNo = 0;
			getData();
			line_left_osol.setVisibility(View.GONE);
			line_right_osol.setVisibility(View.GONE);
			break;
		case R.id.rb_comment_osol:
			state = "2";
			data = null;
			pageNo = 0;
			getData();
			line_left_osol.setVisibility(View.VISIBLE);
			line_right_osol.setVisibility(View.GONE);
			break;
		case R.id.tv_address_osol:
			openActivityForResult(SelectAddressActivity.class, null, 0x28);
			break;
		default:
			break;
		}
	}

	@Override
	public void done(String msg, int what, String jsonData) {
		super.done(msg, what, jsonData);
		System.out.println("msg-->" + msg);
		System.out.println("jsonData-->" + jsonData);
		// Either check is enough to start a fresh list: after a tab switch data is null, and after
		// an address change pageNo is 0.
		if (pageNo == 0 || data == null) {
			data = JsonUtil.getListModle(jsonData, OrderInfo[].class);
		} else {
			data.addAll(JsonUtil.getListModle(jsonData, OrderInfo[].class));
		}
		lv.onRefreshComplete();
		initData();
	}

	@Override
	public void error(String errorMsg) {
		super.error(errorMsg);
		lv.onRefreshComplete();
		// A failed later page steps pageNo back so the next pull-up retries it: failing on 3
		// leaves 2, and the next pull-up asks for 3 again. A failed first page clears the list.
		if (pageNo > 0) {
			pageNo--;
		} else {
			data = null;
		}
		initData();
	}

	private void initData() {
		hideProgressDialog();
		mAdapter.setData(data);
	}

	private void getData() {
		showProgressDialog();
		Map<String, String> map = new HashMap<String, String>();
		map.put("pageNo", pageNo + "");
		// Page size is sent as a fixed ten rather than from a field.
		map.put("pageSize", "10");
		map.put("employeeId", user_id);
		map.put("state", state);
		map.put("userId", id);
		if (address != null) {
			map.put("roomId", address.getRoomId());
		} else {
			map.put("roomId", "");
		}
		HttpService.getInstance().postMap(
				Urls.API_EMPLOYEE_OWNERS_ORDER_LIST,
				this, map);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		System.out.println("pageNo-->down" + pageNo);
		data = null;
		pageNo = 0;
		getData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		System.out.println("pageNo-->up" + pageNo);
		// The page is raised before the request, so error must undo it if the request fails.
		pageNo++;
		getData();
	}
}
