/*
 * Lists the repair orders that match the date range, repair category and bill code passed in by
 * the search page, 20 per page. Pull-down resets index to 0 and pull-up increments it. show posts
 * the query, and done replaces the list for page 0 or appends later pages. When a page can't be
 * fetched or comes back empty, index steps back one, so the next pull-up asks for the same page
 * again. Returning from a detail page reloads page 0.
 */
package com.bm.guirui.so.property.work;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bm.guirui.so.Config;
import com.bm.guirui.so.R;
import com.bm.guirui.so.adapter.RepairListViewAdapter;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.model.RepairOrderListInfo;
import com.bm.guirui.so.utils.JsonUtil;
import com.bm.guirui.so.utils.NeteworkUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查找维修单的结果：按起止时间、维修类别和工单编号（RepairSerchActivity 传入）分页列出，
 * 点一单进入维修单详情
 */
public class RepairSerchDoenActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	private PullToRefreshListView listView;
	private RepairListViewAdapter adapter;
	private List<RepairOrderListInfo> infos;
	private String beginDate, endDate, repairId, repairBillCode;
	/** 最近一次请求的页号，从 0 开始；那一页没有取到时退回上一页 */
	private int index = 0;

	@Override
	protected void initView() {
		super.initView();
		setTitleName("查找结果");
		contentView(R.layout.layout_repair_listinfo);
		Intent intent = getIntent();
		beginDate = intent.getStringExtra("beginDate");
		endDate = intent.getStringExtra("endDate");
		repairId = intent.getStringExtra("repair_id");
		repairBillCode = intent.getStringExtra("repair_bill_code");
		listView = (PullToRefreshListView) findViewById(R.id.lv_list);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(this);
		infos = new ArrayList<RepairOrderListInfo>();
		adapter = new RepairListViewAdapter(this, infos, 2, "");
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表头占一个位置
				int p = position - listView.getRefreshableView().getHeaderViewsCount();
				if (p >= 0 && p < infos.size()) {
					openDetail(p);
				}
			}
		});
		// Buttons inside a row report the row's index directly, so no header offset applies here.
		adapter.setItemClickListener(new RepairListViewAdapter.ItemButtonClick() {
			@Override
			public void itemClick(View v, int position) {
				openDetail(position);
			}
		});
		show(index);
	}

	private void openDetail(int position) {
		Bundle bundle = new Bundle();
		bundle.putString("id", infos.get(position).getRepairBillId());
		// Request code 0 is the one onActivityResult checks before reloading the list.
		openActivityForResult(RepairContentActivity.class, bundle, 0);
	}

	/**
	 * The parameter shadows the field. The page number that is sent is the argument, while the
	 * rollback when offline writes the field.
	 */
	private void show(int index) {
		if (NeteworkUtils.isNetworkAvailable(this) && NeteworkUtils.checkNetState(this)) {
			showProgressDialog();
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", Config.getUserID(this));
			map.put("beginDate", getNullData(beginDate));
			map.put("endDate", getNullData(endDate));
			map.put("repair_id", getNullData(repairId));
			map.put("repair_bill_code", getNullData(repairBillCode));
			map.put("pageSize", "20");
			map.put("pageIndex", index + "");
			HttpService.getInstance().postMap(Urls.API_REPAIR_RESULT, this, map, 0);
		} else {
			listView.onRefreshComplete();
			// Going offline after a pull-up undoes its increment, so the failed page is retried
			// next time; page 0 never goes below zero.
			if (index > 0)
				this.index = index - 1;
			toast("无网络连接或连接不稳定。");
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		index = 0;
		show(index);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		index += 1;
		show(index);
	}

	@Override
	public void done(String msg, int what, String jsonData) {
		super.done(msg, what, jsonData);
		listView.onRefreshComplete();
		switch (what) {
		case 0:
			// 第 0 页替换整个列表，后面的页追加
			if (index == 0) {
				infos.clear();
			}
			List<RepairOrderListInfo> list = JsonUtil.getListModle(jsonData, RepairOrderListInfo[].class);
			if (list == null || list.size() == 0) {
				toast("没有数据");
				// An empty page after a pull-up means there is no more data. Stepping back keeps
				// index at the last page that had rows: if index 3 comes back empty it returns to
				// 2, and the next pull-up requests 3 again.
				if (index > 0)
					index -= 1;
			} else {
				infos.addAll(list);
			}
			adapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void error(String errorMsg) {
		super.error(errorMsg);
		listView.onRefreshComplete();
		// A failed request rolls back the same way, so the page is requested again on the next
		// pull-up.
		if (index > 0)
			index -= 1;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 从详情返回后重新查第 0 页，显示最新状态
		if (requestCode == 0) {
			index = 0;
			show(index);
		}
	}
}
