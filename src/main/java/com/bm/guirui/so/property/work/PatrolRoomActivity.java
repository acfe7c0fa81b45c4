/*
 * Lists patrol points for a project. It starts from the project saved in Config, and the user can
 * switch projects through ListTypeActivity's project list. getData posts the project and employee
 * ids, and done stores the parsed points in infos and shows them. Tapping a point opens
 * PatrolRoomQuestionActivity with the point id, and returning from that screen reloads the list.
 */
package com.bm.guirui.so.property.work;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.guirui.so.Config;
import com.bm.guirui.so.R;
import com.bm.guirui.so.adapter.TextListAdapter;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.model.PatrolRoomInfo;
import com.bm.guirui.so.utils.JsonUtil;
import com.bm.guirui.so.utils.NeteworkUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 机房巡视：所选项目的巡视点列表，点一个巡视点填写巡视内容
 */
public class PatrolRoomActivity extends BasePutExtraActivity {

	/** 选项目的请求码 */
	private static final int REQUEST_PROJECT = 24;

	/** 填写巡视内容的请求码 */
	private static final int REQUEST_QUESTION = 1;

	private ListView listView;

	private List<PatrolRoomInfo> infos;

	private TextView textView;

	/** 项目id，初始为登录时保存的项目 */
	private String id;

	@Override
	protected void initView() {
		super.initView();
		setTitleName("机房巡视");
		contentView(R.layout.activity_patrol_room);
		id = Config.getProjectId(this);
		String name = Config.getProjectName(this);
		listView = findListViewById(R.id.lv_listview1);
		textView = findTextViewById(R.id.tv_patrol_room_xiaoqu);
		// An empty saved name is shown as "全部".
		if (name == null || name.equals("")) {
			textView.setText("全部");
		} else {
			textView.setText(name);
		}
		RelativeLayout relativeLayout = findRelativeLayoutById(R.id.rl_patrol_room_select_xiaoqu);
		relativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivityForResultList("物业列表", ListTypeActivity.LIST_TYPE_PROJECT, REQUEST_PROJECT);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
				// 巡视内容页按 "id" 查询该点的巡视项
				String pointId = infos.get(position).getPointId();
				// Points without an id are not opened.
				if (pointId != null) {
					Bundle bundle = new Bundle();
					bundle.putString("id", pointId);
					openActivityForResult(PatrolRoomQuestionActivity.class, bundle, REQUEST_QUESTION);
				}
			}
		});
		getData();
	}

	private void getData() {
		if (NeteworkUtils.isNetworkAvailable(this)
				&& NeteworkUtils.checkNetState(this)) {
			showProgressDialog();
			Map<String, String> map = new HashMap<String, String>();
			// A null id is sent as "", the same value the "全部" row returns.
			map.put("projectId", id == null ? "" : id);
			map.put("employeeId", Config.getUserID(this));
			HttpService.getInstance().postMap(Urls.API_PATROL_ROOM, this, map, 0);
		} else {
			toast("无网络连接或连接不稳定。");
		}
	}

	@Override
	public void done(String msg, int what, String jsonData) {
		super.done(msg, what, jsonData);
		switch (what) {
		case 0:
			// Replaced on every load, so taps always index the list currently shown.
			infos = JsonUtil.getListModle(jsonData, PatrolRoomInfo[].class);
			if (infos == null || infos.size() == 0) {
				toast("没有数据");
			}
			listView.setAdapter(new TextListAdapter(this, infos));
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PROJECT && resultCode == RESULT_OK && data != null) {
			String name = data.getStringExtra("result");
			// A blank name keeps the current project and does not reload.
			if (name != null && !name.trim().equals("")) {
				textView.setText(name);
				// Choosing "全部" gives "" here.
				id = data.getStringExtra("resultId");
				getData();
			}
		}
		// 巡视内容提交后返回，刷新各点的完成状态
		if (requestCode == REQUEST_QUESTION) {
			// Runs for any result code, including a back press without submitting.
			getData();
		}
	}
}
