/*
 * Shows a paged, pull-to-refresh list of repair orders for the current employee, filtered by a
 * status tab and optionally by a chosen room. Every load goes through getData, which posts the
 * shared state, pageIndex, pageSize and room id with what = 0. done then either appends that page
 * or replaces the list, and hands it to the adapter. Delete and urge actions post with what = 1,
 * and any reply with that code reloads from page 0. Results from the two comment screens (30, 31)
 * and the address picker (41) also reset to page 0 and reload.
 */
package com.bm.guirui.so.ohousekeeper;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bm.guirui.so.Config;
import com.bm.guirui.so.R;
import com.bm.guirui.so.adapter.OwnersRepairListAdapter;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.model.KeephouseAddressInfo;
import com.bm.guirui.so.model.RepairOrderListInfo;
import com.bm.guirui.so.myview.DialogPopupWindow;
import com.bm.guirui.so.utils.JsonUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OwnersRepairListActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,
		OwnersRepairListAdapter.OwnersRepairListAdapterOnClickListener {

	/**
	 * Filter sent as "condition": "0", "1" or "2", set by the three tabs in onClick.
	 */
	String state = "0";

	RadioButton rb_all_osrl;
	RadioButton rb_underrepair_osrl;
	RadioButton rb_comment_osrl;
	TextView tv_house_keeper_osrl;
	View line_left;
	View line_right;
	PullToRefreshListView lv;
	OwnersRepairListAdapter mAdapter;

	/**
	 * Rows gathered across pages; null until the first reply, and set back to null by pull-down so
	 * that done replaces the list instead of appending to it.
	 */
	List<RepairOrderListInfo> data = null;
	/**
	 * Zero-based page counter; each filter change, refresh or action reply resets it to 0 before
	 * getData.
	 */
	int pageIndex = 0;
	int pageSize = 10;

	String userId;
	DialogPopupWindow delete;
	/**
	 * Room chosen in the address picker; null means no room filter, which is sent as an empty
	 * roomId.
	 */
	KeephouseAddressInfo.KeephouseAddressChildInfo address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRightName("报修");
		setTitleName("报修清单");
		contentView(R.layout.activity_owners_repair_list);
		rb_all_osrl = (RadioButton) findViewById(R.id.rb_all_osrl);
		rb_all_osrl.setOnClickListener(this);

		rb_underrepair_osrl = (RadioButton) findViewById(R.id.rb_underrepair_osrl);
		rb_underrepair_osrl.setOnClickListener(this);

		rb_comment_osrl = (RadioButton) findViewById(R.id.rb_comment_osrl);
		rb_comment_osrl.setOnClickListener(this);

		tv_house_keeper_osrl = (TextView) findViewById(R.id.tv_house_keeper_osrl);
		tv_house_keeper_osrl.setOnClickListener(this);

		line_left = findViewById(R.id.line_left_osrl);
		line_right = findViewById(R.id.line_right_osrl);
		lv = (PullToRefreshListView) findViewById(R.id.lv_osrl);
		lv.setOnRefreshListener(this);
		// BOTH enables pull-down (reload page 0) and pull-up (next page).
		lv.setMode(PullToRefreshBase.Mode.BOTH);
		// data is still null here; rows reach the adapter later through update in initData.
		mAdapter = new OwnersRepairListAdapter(this, data, this);
		lv.setAdapter(mAdapter);
		// userId has not been set yet at this point in onCreate, so this always reads it from
		// Config.
		if (userId == null) {
			userId = Config.getUserID(this);
		}
		getData();
	}

	@Override
	public void clickRight() {
		super.clickRight();
		openActivity(HousekeeperRepairActivity.class);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Closes the spinner opened by getData and pushes the current list to the adapter.
	 */
	private void initData() {
		hideProgressDialog();
		mAdapter.update(data);
	}

	/**
	 * Builds the list query from the shared fields, and the reply arrives in done with what = 0;
	 * e.g. the second pull-up on tab "1" with no room sends pageIndex "2", pageSize "10",
	 * condition "1" and roomId "".
	 */
	private void getData() {
		showProgressDialog();
		Map<String, String> map = new HashMap<String, String>();
		map.put("employeeId", userId);
		map.put("pageIndex", pageIndex + "");
		map.put("pageSize", pageSize + "");
		map.put("condition", state);
		if (address != null) {
			map.put("roomId", address.getRoomId());
		} else {
			map.put("roomId", "");
		}
		System.out.println("employeeId-->" + userId);
		System.out.println("pageIndex-->" + pageIndex);
		System.out.println("pageSize-->" + pageSize);
		System.out.println("condition-->" + state);
		System.out.println("roomId-->");
		HttpService.getInstance().postMap(
				Urls.API_EMPLOYEE_REPAIRDETAILED_LIST,
				this, map, 0);
	}

	/**
	 * Shows a confirmation popup; confirming posts the deletion with what = 1, and that reply
	 * closes the popup and reloads the list.
	 */
	private void getDelete(final String id) {
		delete = new DialogPopupWindow(this, "提示", "您确定要删除此维修单吗？", "确定",
				"取消", 0, false);
		delete.showAtLocation(findViewById(R.id.ll_osrl), Gravity.CENTER, 0, 0);
		delete.setElseClickListener(new DialogPopupWindow.ElseClickListener() {

			@Override
			public void clickElse() {
				delete.close();
			}
		});
		delete.setElseClickListener(new DialogPopupWindow.LeftClickListener() {

			@Override
			public void click() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("repair_bill_id", id);
				HttpService.getInstance().postMap(
						Urls.API_EMPLOYEE_DELETEBILLEMPLOYEE,
						OwnersRepairListActivity.this, map, 1);
			}
		});
		delete.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				delete.close();
			}
		});
	}

	/**
	 * Posts an urge request for the bill with what = 1, so the reply is shown as a toast and the
	 * list reloads from page 0.
	 */
	private void getCuicu(final String id) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("repair_bill_id", id);
		map.put("employee_id", userId);
		HttpService.getInstance().postMap(
				Urls.API_EMPLOYEE_ADDHOUSEKEEPERPUSH,
				this, map, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 30 and 31 are the request codes used in onCommentClicked; a saved comment reloads the
		// first page.
		if (requestCode == 30 && resultCode == RESULT_OK) {
			pageIndex = 0;
			getData();
		}
		if (requestCode == 31 && resultCode == RESULT_OK) {
			pageIndex = 0;
			getData();
		}
		// 41 is the request code of the address picker; a null result clears the room filter and
		// shows "全部".
		if (requestCode == 41 && resultCode == RESULT_OK) {
			address = (KeephouseAddressInfo.KeephouseAddressChildInfo) data
					.getSerializableExtra("result");
			if (address != null) {
				tv_house_keeper_osrl.setText(address.getAddress());
			} else {
				tv_house_keeper_osrl.setText("全部");
			}
			pageIndex = 0;
			getData();
		}
	}

	@Override
	public void done(String msg, int what, String jsonData) {
		super.done(msg, what, jsonData);
		switch (what) {
		case 0:
			// Appends only for a later page when a list already exists; page 0 or a null list
			// replaces it. E.g. pageIndex 2 with 20 rows loaded gives 30 rows after a 10-row page.
			if (pageIndex > 0 && data != null) {
				data.addAll(JsonUtil.getListModle(jsonData,
						RepairOrderListInfo[].class));
			} else {
				data = JsonUtil.getListModle(jsonData,
						RepairOrderListInfo[].class);
			}
			// Ends the refresh animation whichever pull direction started the load.
			lv.onRefreshComplete();
			initData();
			break;
		case 1:
			if (delete != null) {
				delete.close();
			}
			// For what = 1 the reply body itself is the toast text.
			toast(jsonData);
			pageIndex = 0;
			getData();
			break;
		// what = 2 only shows msg and stops the refresh indicator; data is left as it is.
		case 2:
			toast(msg);
			lv.onRefreshComplete();
			break;
		}
	}

	@Override
	public void error(String errorMsg) {
		super.error(errorMsg);
		// Without this the pull indicator would keep spinning after a failed request.
		lv.onRefreshComplete();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rb_all_osrl:
			// Each tab switches the two underline views, checks only its own button, then reloads
			// page 0 with its condition.
			line_left.setVisibility(View.INVISIBLE);
			line_right.setVisibility(View.VISIBLE);
			rb_all_osrl.setChecked(true);
			rb_underrepair_osrl.setChecked(false);
			rb_comment_osrl.setChecked(false);
			state = "0";
			pageIndex = 0;
			getData();
			break;
		case R.id.rb_underrepair_osrl:
			line_left.setVisibility(View.INVISIBLE);
			line_right.setVisibility(View.INVISIBLE);
			rb_all_osrl.setChecked(false);
			rb_underrepair_osrl.setChecked(true);
			rb_comment_osrl.setChecked(false);
			state = "1";
			pageIndex = 0;
			getData();
			break;
		case R.id.rb_comment_osrl:
			line_left.setVisibility(View.VISIBLE);
			line_right.setVisibility(View.INVISIBLE);
			rb_all_osrl.setChecked(false);
			rb_underrepair_osrl.setChecked(false);
			rb_comment_osrl.setChecked(true);
			state = "2";
			pageIndex = 0;
			getData();
			break;
		case R.id.tv_house_keeper_osrl:
			Intent it = new Intent(OwnersRepairListActivity.this,
					SelectAddressActivity.class);
			startActivityForResult(it, 41);
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		System.out.println("pageIndex-->down" + pageIndex);
		// Clearing data makes done replace the list even if later pages were loaded.
		data = null;
		pageIndex = 0;
		getData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		System.out.println("pageIndex-->up" + pageIndex);
		// The counter is advanced before the request, so done appends because pageIndex > 0.
		pageIndex++;
		getData();
	}

	@Override
	public void onItemClicked(String id, String code, String flag) {
		Bundle b = new Bundle();
		b.putString("id", id);
		openActivity(OwnerRepairDetailActivity.class, b);
	}

	@Override
	public void onprogressClicked(String id) {
		Bundle b = new Bundle();
		b.putString("id", id);
		b.putBoolean("ping", true);
		openActivity(RepairCodeDActivity.class, b);
	}

	@Override
	public void onDeleteClicked(String id) {
		getDelete(id);
	}

	@Override
	public void onCommentClicked(String state, String id, String code) {
		// Bills in state "4" open the supervisor comment screen (result 30); every other state
		// opens the regular comment screen (result 31).
		if (state.equals("4")) {
			Bundle b = new Bundle();
			b.putString("id", id);
			b.putString("code", code);
			openActivityForResult(RepairSupervisorCommentActivity.class, b, 30);
		} else {
			Bundle b = new Bundle();
			b.putString("id", id);
			b.putString("code", code);
			openActivityForResult(RepairCommentActivity.class, b, 31);
		}
	}

	@Override
	public void onCuicuClicked(String id) {
		getCuicu(id);
	}
}
