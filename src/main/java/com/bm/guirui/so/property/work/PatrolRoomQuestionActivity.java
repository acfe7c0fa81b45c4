/*
 * Loads the check items for one patrol point, shows them as a question list the user answers, and
 * submits the answers together with the device location. initView reads the point id from the
 * launching intent and calls getData. The list response comes back to done with code 0 and builds
 * a QuestionListAdapter. The button calls post, which reads the adapter's per-row choices and
 * descriptions, serializes them with Gson and sends them with code 1. A reply message containing
 * "成功" closes the screen.
 */
package com.bm.guirui.so.property.work;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.bm.guirui.so.Config;
import com.bm.guirui.so.R;
import com.bm.guirui.so.adapter.QuestionListAdapter;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.model.PatrolRoomContentInfo;
import com.bm.guirui.so.utils.JsonUtil;
import com.bm.guirui.so.utils.MapUtils;
import com.bm.guirui.so.utils.NeteworkUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 巡房内容填写
 * 
 */
public class PatrolRoomQuestionActivity extends BaseActivity {

	ListView listView;
	Button button;

	private List<PatrolRoomContentInfo> infos;
	private String id;
	private QuestionListAdapter adapter;

	@Override
	protected void initView() {
		super.initView();
		contentView(R.layout.activity_patrol_room_question);
		listView = findListViewById(R.id.lv_list_patrol_room_question);
		button = (Button) findViewById(R.id.bt_patrol_room_question);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				post();
			}
		});
		Intent intent = getIntent(); // 返回启动该Activity的Intent
		if (intent != null) {
			// id stays null when there is no intent, and it is sent as pointId in both the load
			// and the submit request.
			id = intent.getStringExtra("id");
		}
		getData();
	}

	private void getData() {
		if (NeteworkUtils.isNetworkAvailable(this)
				&& NeteworkUtils.checkNetState(this)) {
			showProgressDialog();
			Map<String, String> map = new HashMap<String, String>();
			map.put("pointId", id);
			map.put("state", "0");
			HttpService.getInstance().postMap(
					Urls.API_EQUIPMENT_CONTENT,
					this, map, 0);
		} else {
			toast("无网络连接或连接不稳定。");
		}
	}

	@Override
	public void done(String msg, int what, String jsonData) {
		super.done(msg, what, jsonData);
		// The what value is the request code passed to postMap: 0 for the item list, 1 for the
		// submission.
		switch (what) {
		case 0:
			infos = JsonUtil.getListModle(jsonData,
					PatrolRoomContentInfo[].class);
			// When parsing yields null, adapter stays unset, so a later post only shows "没有数据" and
			// sends nothing.
			if (infos == null) {
				toast("没有数据");
				return;
			}
			adapter = new QuestionListAdapter(this, infos, true);
			listView.setAdapter(adapter);
			break;
		case 1:
			if (msg.contains("成功")) {
				toast("提交成功");
				finish();
			} else {
				toast("提交失败");
			}
			break;
		}
	}

	@Override
	public void error(String errorMsg) {
		// Dismisses the progress dialog opened by getData or post, since a failed request never
		// reaches done.
		hideProgressDialog();
		toast((errorMsg == null || errorMsg.trim().equals("")) ? "连接服务器出错"
				: errorMsg);
	}

	// 提交
	private void post() {
		if (adapter == null) {
			toast("没有数据");
			return;
		}
		// The else branch reports that some options are unselected, so nothing is sent until
		// isSelect returns true.
		if (adapter.isSelect()) {
			List<QuestionInfo> questionInfos = new ArrayList<PatrolRoomQuestionActivity.QuestionInfo>();
			// Pairs rows by index, so adapter.booleans and adapter.statusDesc must hold at least
			// infos.size() entries in the same order; for example booleans.get(2) == true gives
			// isNormal "0" for the third item, false gives "1".
			for (int i = 0; i < infos.size(); i++) {
				questionInfos.add(new QuestionInfo(infos.get(i).getCheckId(),
						(adapter.booleans.get(i) ? "0" : "1"), adapter.statusDesc
								.get(i)));
			}
			Gson gson = new Gson();
			String result = gson.toJson(questionInfos);
			// A null result stops the submit before the dialog opens; index 0 is sent as longitude
			// and index 1 as latitude.
			String[] maps = MapUtils.getLocation();
			if (maps == null) {
				toast("获取位置信息失败");
				return;
			}
			if (NeteworkUtils.isNetworkAvailable(this)
					&& NeteworkUtils.checkNetState(this)) {
				showProgressDialog();
				Map<String, String> map = new HashMap<String, String>();
				map.put("pointId", id);
				map.put("employeeId", Config.getUserID(this));
				map.put("longitude", maps[0]);
				map.put("latitude", maps[1]);
				map.put("checkResults", result);
				HttpService.getInstance().postMap(
						Urls.API_EQUIPMENT_TIJIAO,
						this, map, 1);
			} else {
				toast("无网络连接或连接不稳定。");
			}
		} else {
			toast("有未选择选项");
		}
	}

	/**
	 * One answer row for checkResults; Gson uses the field names checkId, isNormal and statusDesc
	 * as JSON keys.
	 */
	public class QuestionInfo {

		public QuestionInfo(String checkId, String isNormal, String statusDesc) {
			super();
			this.checkId = checkId;
			this.isNormal = isNormal;
			this.statusDesc = statusDesc;
		}

		private String checkId;

		private String isNormal;

		private String statusDesc;

		public String getCheckId() {
			return checkId;
		}

		public void setCheckId(String checkId) {
			this.checkId = checkId;
		}

		public String getIsNormal() {
			return isNormal;
		}

		public void setIsNormal(String isNormal) {
			this.isNormal = isNormal;
		}

		public String getStatusDesc() {
			return statusDesc;
		}

		public void setStatusDesc(String statusDesc) {
			this.statusDesc = statusDesc;
		}

	}
}
