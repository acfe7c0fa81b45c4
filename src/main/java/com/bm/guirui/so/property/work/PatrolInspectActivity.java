/*
 * Lists patrol inspection records under two tabs, with paged pull-to-refresh, and sends a confirm
 * request for a row. The tabs set state to "0" or "1" and reload from page 0. Pulling down resets
 * the list, and pulling up requests the next page and appends it. All replies reach done: request
 * code 0 carries a page, and code 1 is a confirm reply that triggers a reload from page 0. The
 * top-right button opens a category picker, and a chosen category then opens the add screen;
 * returning from the add screen reloads.
 */
package com.bm.guirui.so.property.work;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.bm.guirui.so.Config;
import com.bm.guirui.so.R;
import com.bm.guirui.so.adapter.PatrolInspectListAdapter;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.model.PatrolInspectInfo;
import com.bm.guirui.so.utils.JsonUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PatrolInspectActivity
		extends
			BaseTopRadioActivity
		implements
			PullToRefreshBase.OnRefreshListener2<ListView>,
			PatrolInspectListAdapter.PatrolInspectListAdapterOnClickListener {
	/** 状态 0-未确认 1-已确认*/
	String state = "0";
	
	PullToRefreshListView lv;
	
	PatrolInspectListAdapter mAdapter;
	
	/**
	 * Null until the first page arrives; later pages are appended to it.
	 */
	List<PatrolInspectInfo> data = null;
	
	/**
	 * Zero-based page index sent to the server; set back to 0 on each reload.
	 */
	int pageNo = 0;
	
	int pageSize = 10;

	/**
	 * Current user's id; set in initView and sent with each page request.
	 */
	String id;
	
	@Override
	protected void initView() {
		super.initView();
		setRContentView(R.layout.activity_patrol_inspect);
		
		id = Config.getUserID(this);
		
		setRadioName(" 我的 ", " 全部 ");
						
		setIbTopRightImg(R.drawable.add_right);

		lv = (PullToRefreshListView) findViewById(R.id.lv_pi);
		lv.setVisibility(View.VISIBLE);
		lv.setOnRefreshListener(this);
		lv.setMode(PullToRefreshBase.Mode.BOTH);
		
		// Built with null data; rows appear when done calls update.
		mAdapter = new PatrolInspectListAdapter(this, data, this);
		
		lv.setAdapter(mAdapter);
		
		getData();
	}
	
	private void initData() {
		mAdapter.update(data);
	}
	
	private void getData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", id);// 用户id
		map.put("state", state);// 状态 0-未确认 1-已确认
		map.put("pageNo", pageNo + "");// 页号
		map.put("pageSize", pageSize + "");// 每页条数
		
		HttpService.getInstance().postMap(Urls.API_EMPLOYEE_QUERYTOURINSPECTS,
				this, map, 0);
	}

	@Override
	public void done(String msg, int what, String jsonData) {
		super.done(msg, what, jsonData);
		System.out.println("pageNo--->" + pageNo);
		switch (what) {
			case 0 :
				List<PatrolInspectInfo> list = JsonUtil.getListModle(jsonData,
						PatrolInspectInfo[].class);
				// Later pages append and the first page replaces. For example, with 10 rows held
				// and pageNo 1, another 10 rows give 20; a null page leaves data unchanged.
				if (pageNo > 0 && data != null) {
					if (list != null) {
						data.addAll(list);
					}
				} else {
					data = list;
				}
				System.out.println("data-->" + (data == null ? 0 : data.size()));
				// Stops the refresh animation before the list is redrawn.
				lv.onRefreshComplete();
				initData();
				break;
			// Reply to a confirm: shows the server message, then reloads with the current state
			// from page 0.
			case 1 :// 确认
				toast(msg);
				pageNo = 0;
				getData();
				break;
			default :
				break;
		}
	}
	
	@Override
	public void error(String errorMsg) {
		super.error(errorMsg);
		// On failure, stops the refresh animation and shows whatever data is already held.
		lv.onRefreshComplete();
		initData();
	}
	
	@Override
	public void clickRadioLeft() {
		super.clickRadioLeft();
		state = "0";
		pageNo = 0;
		getData();
	}
	
	@Override
	public void clickRadioRight() {
		super.clickRadioRight();
		state = "1";
		pageNo = 0;
		getData();
	}
	
	@Override
	public void ibClickTopRight() {
		super.ibClickTopRight();
		Bundle bundle = new Bundle();
		bundle.putString("type", "类别");
		// Request code 0 marks the category picker's reply in onActivityResult.
		bundle.putInt("typeid", 3);
		openActivityForResult(ListTypeActivity.class, bundle, 0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a non-blank "result" opens the add screen, which gets the chosen name and its
		// "resultId".
		if (requestCode == 0 && resultCode == RESULT_OK) {
			String sType = null;
			String sTypeid = null;
			if (data != null) {
				sType = data.getStringExtra("result");
				sTypeid = data.getStringExtra("resultId");
			}
			// 选中类别后进入新增页面
			if (sType != null && !sType.trim().equals("")) {
				Bundle b = new Bundle();
				b.putString("typeId", sTypeid);
				b.putString("type", sType);
				openActivityForResult(PatrolInspectAddActivity.class, b, 1);
			}
		}
		// Any return from the add screen, whatever its result code, reloads from page 0.
		if (requestCode == 1) {
			pageNo = 0;
			getData();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Dropping data makes the reply replace the list, even if the old list was long.
		data = null;
		pageNo = 0;
		getData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageNo++;
		getData();
	}

	/* 确认 */
	@Override
	public void onCommitClicked(String id) {
		Map<String, String> map = new HashMap<String, String>();
		// The row's id is sent as "opinionId". Request code 1 sends the reply to the confirm case
		// in done.
		map.put("opinionId", id);
		HttpService.getInstance().postMap(Urls.API_EMPLOYEE_CONFIRMFINISHED,
				this, map, 1);
	}
}
