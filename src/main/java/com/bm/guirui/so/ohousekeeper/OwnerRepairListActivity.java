/*
 * Lists repair orders for the signed-in user and a room passed in the intent, split by a three-way
 * condition tab and loaded ten at a time. Each row can be opened, urged, deleted, commented on or
 * tracked. Every request goes through HttpService with this activity as receiver, and done tells
 * replies apart by code: 0 for the list, 1 for a delete and 2 for an urge notice. Tab clicks,
 * pull-down, a finished delete and a successful comment screen all restart at pageIndex 0, which
 * done reads to replace rather than append. Row actions arrive through the adapter's callback
 * interface.
 */
package com.bm.guirui.so.ohousekeeper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;

import com.bm.guirui.so.Config;
import com.bm.guirui.so.R;
import com.bm.guirui.so.adapter.OwnersRepairListAdapter;
import com.bm.guirui.so.adapter.OwnersRepairListAdapter.OwnersRepairListAdapterOnClickListener;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.model.RepairOrderListInfo;
import com.bm.guirui.so.myview.DialogPopupWindow;
import com.bm.guirui.so.myview.DialogPopupWindow.ElseClickListener;
import com.bm.guirui.so.myview.DialogPopupWindow.LeftClickListener;
import com.bm.guirui.so.utils.JsonUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 业主报修
 */
public class OwnerRepairListActivity extends BaseActivity implements
		OnClickListener, OnRefreshListener2<ListView>,
		OwnersRepairListAdapterOnClickListener {

	PullToRefreshListView lv;
	RadioButton rb_all_orl;
	RadioButton rb_underrepair_orl;
	RadioButton rb_comment_orl;
	View line_left;
	View line_right;
	OwnersRepairListAdapter mAdapter;
	String state = "0";
	String id;
	/**
	 * Rows gathered over all loaded pages; new rows are appended while pageIndex is above 0.
	 */
	List<RepairOrderListInfo> data = null;
	/**
	 * Zero-based page sent as pageIndex; only pull-up raises it.
	 */
	int pageIndex = 0;
	int pageSize = 10;
	String addressid;
	/**
	 * Kept as a field so done can close the confirmation popup once the delete reply arrives.
	 */
	DialogPopupWindow delete;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleName("报修清单");
		setRightName("报修");
		contentView(R.layout.activity_owner_repair_list);
		id = Config.getUserID(OwnerRepairListActivity.this);
		addressid = getIntent().getStringExtra("addressid");
		rb_all_orl = (RadioButton) findViewById(R.id.rb_all_orl);
		rb_all_orl.setOnClickListener(this);
		rb_underrepair_orl = (RadioButton) findViewById(R.id.rb_underrepair_orl);
		rb_underrepair_orl.setOnClickListener(this);
		rb_comment_orl = (RadioButton) findViewById(R.id.rb_comment_orl);
		rb_comment_orl.setOnClickListener(this);
		line_left = findViewById(R.id.line_left_orl);
		line_right = findViewById(R.id.line_right_orl);

		lv = (PullToRefreshListView) findViewById(R.id.lv_orl);
		lv.setOnRefreshListener(this);
		lv.setMode(Mode.BOTH);
		mAdapter = new OwnersRepairListAdapter(OwnerRepairListActivity.this,
				data, this);
		lv.setAdapter(mAdapter);

		// The first load asks for condition "0", matching the initial state.
		getData();
	}

	/**
	 * Closes the progress dialog that getData opened, then hands the current rows to the adapter.
	 */
	private void initData() {
		hideProgressDialog();
		mAdapter.update(data);
	}

	private void getData() {
		showProgressDialog();
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", id);
		map.put("roomId", addressid);
		map.put("pageIndex", pageIndex + "");
		map.put("pageSize", pageSize + "");
		// The selected tab's state goes to the server as condition.
		map.put("condition", state);
		HttpService.getInstance().postMap(
				Urls.API_EMPLOYEE_WARRANTY_LIST,
				this, map);
	}

	/**
	 * Shows a confirmation popup for one repair bill. The request posted from its listener carries
	 * code 1, and done then closes the popup, shows the server message and reloads the first page.
	 */
	private void getDelete(final String id) {
		delete = new DialogPopupWindow(OwnerRepairListActivity.this, "提示",
				"您确定要删除此维修单吗？", "确定", "取消", 0, false);
		delete.showAtLocation(findViewById(R.id.ll_orl), Gravity.CENTER, 0, 0);
		// 返回监听
		delete.setElseClickListener(new ElseClickListener() {

			@Override
			public void clickElse() {
				delete.close();
			}
		});
		// 确定监听
		delete.setElseClickListener(new LeftClickListener() {

			@Override
			public void click() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("repair_bill_id", id);
				HttpService.getInstance().postMap(
						Urls.API_EMPLOYEE_DELETEBILLEMPLOYEE,
						OwnerRepairListActivity.this, map, 1);
			}
		});
		// Any dismissal of the popup, such as a touch outside it, also runs close.
		delete.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				delete.close();
			}
		});
	}

	@Override
	public void done(String msg, int what, String jsonData) {
		super.done(msg, what, jsonData);
		switch (what) {
		case 0:
			// Past the first page the parsed rows are added to the existing list; on page 0 they
			// replace it.
			if (pageIndex > 0) {
				data.addAll(JsonUtil.getListModle(jsonData,
						RepairOrderListInfo[].class));
			} else
				data = JsonUtil.getListModle(jsonData,
						RepairOrderListInfo[].class);
			lv.onRefreshComplete();
			initData();
			break;
		case 1:
			delete.close();
			toast(msg);
			// After a delete the list restarts at page 0 so the removed bill drops out.
			pageIndex = 0;
			getData();
			break;
		case 2:
			toast(msg);
			break;
		default:
			break;
		}
	}

	@Override
	public void clickRight() {
		super.clickRight();
		openActivity(HousekeeperRepairActivity.class);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rb_all_orl:
			line_left.setVisibility(View.INVISIBLE);
			line_right.setVisibility(View.VISIBLE);
			// Each tab sets all three check states and its own divider pair: the left divider
			// shows only with the third tab and the right one only with the first.
			rb_all_orl.setChecked(true);
			rb_underrepair_orl.setChecked(false);
			rb_comment_orl.setChecked(false);
			state = "0";
			pageIndex = 0;
			getData();
			break;
		case R.id.rb_underrepair_orl:
			line_left.setVisibility(View.INVISIBLE);
			line_right.setVisibility(View.INVISIBLE);
			rb_all_orl.setChecked(false);
			rb_underrepair_orl.setChecked(true);
			rb_comment_orl.setChecked(false);
			state = "1";
			pageIndex = 0;
			getData();
			break;
		case R.id.rb_comment_orl:
			line_left.setVisibility(View.VISIBLE);
			line_right.setVisibility(View.INVISIBLE);
			rb_all_orl.setChecked(false);
			rb_underrepair_orl.setChecked(false);
			rb_comment_orl.setChecked(true);
			state = "2";
			pageIndex = 0;
			getData();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		System.out.println("pageIndex-->down" + pageIndex);
		data = null;
		pageIndex = 0;
		getData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		System.out.println("pageIndex-->up" + pageIndex);
		// Raises the page before requesting, so the next list reply is appended.
		pageIndex++;
		getData();
	}

	@Override
	public void onCuicuClicked(String id) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("repair_bill_id", id);
		map.put("employee_id", this.id);
		HttpService.getInstance().postMap(
				Urls.API_EMPLOYEE_ADDHOUSEKEEPERPUSH, this, map, 2);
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
		b.putString("title", "维修进度");
		b.putString(
				"url",
				Urls.API_REPAIR_PROSS
						+ Urls.getUrl("repairBillId", id));
		openActivity(WebActivity.class, b);
	}

	@Override
	public void onDeleteClicked(final String id) {
		getDelete(id);
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// Both comment screens return here; on RESULT_OK the list reloads from page 0 to show the
		// changed bill.
		if (arg0 == 33 && arg1 == Activity.RESULT_OK) {
			pageIndex = 0;
			getData();
		}
		if (arg0 == 34 && arg1 == Activity.RESULT_OK) {
			pageIndex = 0;
			getData();
		}
	}

	@Override
	public void onCommentClicked(String state, String id, String code) {
		// Bills in state "4" get the supervisor comment screen under request code 33. Any other
		// state, including null, gets the ordinary one under 34.
		if (state != null && state.equals("4")) {
			Bundle b = new Bundle();
			b.putString("id", id);
			b.putString("code", code);
			openActivityForResult(RepairSupervisorCommentActivity.class, b, 33);
		} else {
			Bundle b = new Bundle();
			b.putString("id", id);
			b.putString("code", code);
			openActivityForResult(RepairCommentActivity.class, b, 34);
		}
	}
}
