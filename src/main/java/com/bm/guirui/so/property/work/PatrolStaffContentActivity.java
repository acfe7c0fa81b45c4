/*
 * Shows the record times of patrols for one point. initView puts today's date in the heading and
 * the point name from the intent in the title, then getData posts the pointId with request code 0.
 * done turns each PSContentInfo's recordTime into a text row for TextListAdapter.
 */
package com.bm.guirui.so.property.work;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.guirui.so.R;
import com.bm.guirui.so.adapter.TextListAdapter;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.utils.DateUtil;
import com.bm.guirui.so.utils.JsonUtil;
import com.bm.guirui.so.utils.NeteworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 人员巡更内容
 * 
 */
public class PatrolStaffContentActivity extends BaseActivity {

	ListView listView;
	private List<PSContentInfo> infos;
	private String id;
	private TextView textView;

	@Override
	protected void initView() {
		super.initView();
		contentView(R.layout.activity_patrol_staff_content);
		listView = findListViewById(R.id.lv_list_patrol_room_content);
		textView=findTextViewById(R.id.tv_ps_title);
		// The heading is built from the current system time in yyyy-MM-dd form followed by the
		// fixed suffix.
		textView.setText(DateUtil.date2String(System.currentTimeMillis(), "yyyy-MM-dd")+"日巡视工作内容");
		Intent intent = getIntent(); // 返回启动该Activity的Intent
		if (intent != null) {
			// id stays null without an intent and is then sent as a null pointId.
			id = intent.getStringExtra("id");
			setTitleName(intent.getStringExtra("name"));
		}

		getData();
	}

	private void getData() {
		if (NeteworkUtils.isNetworkAvailable(this)
				&& NeteworkUtils.checkNetState(this)) {
			showProgressDialog();
			Map<String, String> map = new HashMap<String, String>();
			map.put("pointId", id);
			HttpService.getInstance().postMap(
					Urls.API_PATROL_STAFF_CONTENT,
					this, map, 0);
		} else {
			toast("无网络连接或连接不稳定。");
		}
	}

	@Override
	public void done(String msg, int what, String jsonData) {
		super.done(msg, what, jsonData);
		switch (what) {
		case 0:
			// A null parse result only shows a toast and leaves the list as it was.
			infos = JsonUtil.getListModle(jsonData, PSContentInfo[].class);
			if (infos == null) {
				toast("没有数据");
				return;
			}
			// Only recordTime is copied, so each row shows one time string in server order.
			ArrayList<String> list = new ArrayList<String>();
			for (int i = 0; i < infos.size(); i++) {
				list.add(infos.get(i).getRecordTime());
			}

			listView.setAdapter(new TextListAdapter(this, false, list));
			break;
		}
	}

	@Override
	public void error(String errorMsg) {
		hideProgressDialog();
		toast((errorMsg == null || errorMsg.trim().equals("")) ? "连接服务器出错"
				: errorMsg);
	}

	/**
	 * Row shape parsed by JsonUtil from the response; its field names must match the JSON keys.
	 */
	public class PSContentInfo {
		private String recordId;
		private String recordTime;

		public String getRecordId() {
			return recordId;
		}

		public void setRecordId(String recordId) {
			this.recordId = recordId;
		}

		public String getRecordTime() {
			return recordTime;
		}

		public void setRecordTime(String recordTime) {
			this.recordTime = recordTime;
		}

	}
}
