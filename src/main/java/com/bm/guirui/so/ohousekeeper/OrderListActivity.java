/*
 * Shows a user's service orders as a list loaded ten at a time. The list is filtered by query
 * values from the launching intent and by a three-way tab. Tab clicks, pull-down and pull-up
 * change state or pageNo and then call getData, which posts the query tagged with the numeric
 * state. done parses the reply, then either replaces or appends to data before handing it to the
 * adapter. A null data means the next reply starts a fresh list, so every reset clears it before
 * requesting.
 */
package com.bm.guirui.so.ohousekeeper;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RadioButton;

import com.bm.guirui.so.Config;
import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.base.BaseCommonAdapter;
import com.bm.guirui.so.base.ViewHolder;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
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
 * 我的管家-订单列表
 */
public class OrderListActivity extends BaseActivity implements
		OnRefreshListener2<ListView> {

	PullToRefreshListView lv;
	RadioButton rb_all_ol, rb_pending_ol, rb_comment_ol;
	View line_left_ol, line_right_ol;
	BaseCommonAdapter<OrderInfo> mAdapter;
	/**
	 * Rows gathered across pages; null means the next accepted reply replaces rather than appends.
	 */
	List<OrderInfo> data;
	String id;
	/**
	 * Zero-based page sent as pageNo; pull-up raises it, pull-down and tab changes set it back to
	 * 0.
	 */
	int pageNo = 0;
	int pageSize = 10;
	/**
	 * Tab filter "0", "1" or "2"; it must stay a numeric string because getData and done parse it
	 * into the reply code.
	 */
	String state = "0";
	String user_id, keyword, address, start_time, end_time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleName("订单清单");
		contentView(R.layout.activity_oreder_list);

		id = getIntent().getStringExtra("id");
		start_time = getIntent().getStringExtra("start_time");
		end_time = getIntent().getStringExtra("end_time");
		keyword = getIntent().getStringExtra("keyword");
		address = getIntent().getStringExtra("addressid");
		rb_all_ol = (RadioButton) findViewById(R.id.rb_all_ol);
		rb_all_ol.setOnClickListener(this);
		rb_pending_ol = (RadioButton) findViewById(R.id.rb_pending_ol);
		rb_pending_ol.setOnClickListener(this);
		rb_comment_ol = (RadioButton) findViewById(R.id.rb_comment_ol);
		rb_comment_ol.setOnClickListener(this);
		line_left_ol = findViewById(R.id.line_left_ol);
		line_right_ol = findViewById(R.id.line_right_ol);

		lv = (PullToRefreshListView) findViewById(R.id.list_ol);
		lv.setMode(Mode.BOTH);
		lv.setOnRefreshListener(this);
		lv.setAdapter(mAdapter = new BaseCommonAdapter<OrderInfo>(
				OrderListActivity.this, data, R.layout.item_list_osol) {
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
				// The pull-to-refresh list puts its header row at position 0, so the adapter index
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
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rb_all_ol:
			state = "0";
			// Clearing data before the request makes done replace the list with the new tab's
			// first page instead of appending to the old rows.
			data = null;
			pageNo = 0;
			getData();
			// The left divider shows only with the third tab and the right one only with the
			// first, so the middle tab hides both.
			line_left_ol.setVisibility(View.GONE);
			line_right_ol.setVisibility(View.VISIBLE);
			break;
		case R.id.rb_pending_ol:
			state = "1";
			data = null;
			pageNo = 0;
			getData();
			line_left_ol.setVisibility(View.GONE);
			line_right_ol.setVisibility(View.GONE);
			break;
		case R.id.rb_comment_ol:
			state = "2";
			data = null;
			pageNo = 0;
			getData();
			line_left_ol.setVisibility(View.VISIBLE);
			line_right_ol.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	private void initData() {
		mAdapter.setData(data);
	}

	private void getData() {
		// Missing date and room filters are sent as empty strings; keyword and the ids go as they
		// came from the intent and config.
		if (start_time == null) {
			start_time = "";
		}
		if (end_time == null) {
			end_time = "";
		}
		if (address == null) {
			address = "";
		}
		System.out.println("userId-->" + id);
		System.out.println("state-->" + state);
		System.out.println("roomId-->" + address);
		System.out.println("stime-->" + start_time);
		System.out.println("end_time-->" + end_time);
		System.out.println("state-->" + state);
		System.out.println("pageNo-->" + pageNo);
		System.out.println("pageSize-->" + pageSize);
		System.out.println("userId-->" + id);
		System.out.println("keyword-->" + keyword);
		System.out.println("employeeId-->" + user_id);
		Map<String, String> map = new HashMap<String, String>();
		map.put("pageNo", pageNo + "");
		map.put("pageSize", pageSize + "");
		map.put("userId", id);
		map.put("state", state);
		map.put("roomId", address);
		map.put("stime", start_time);
		map.put("etime", end_time);
		map.put("keyword", keyword);
		map.put("employeeId", user_id);
		// The state number is passed as the reply code, so a reply for tab "1" comes back with
		// what 1 and done can compare it with the tab now selected.
		HttpService.getInstance().postMap(
				Urls.API_EMPLOYEE_ORDER_LIST,
				this, map, Integer.parseInt(state));
	}

	@Override
	public void done(String msg, int what, String jsonData) {
		super.done(msg, what, jsonData);
		System.out.println("msg-->" + msg);
		System.out.println("jsonData-->" + jsonData);
		// a reply for a tab left before it came is dropped
		if (what != Integer.parseInt(state)) {
			return;
		}
		if (data == null) {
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
		// A failed later page steps pageNo back so the next pull-up asks for it again: pageNo 2
		// fails, drops to 1, and the next pull-up requests 2. A failed first page empties the
		// list.
		if (pageNo > 0) {
			pageNo--;
		} else {
			data = null;
		}
		initData();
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
		// The page is raised before the request, which is why error has to undo it on failure.
		pageNo++;
		getData();
	}
}
