/*
 * Lists the patrol points of the selected project, lets the user switch project, and records a
 * patrol by scanning a code. initView reads the project id and name from Config, wires the project
 * picker (request 24) and row clicks, then calls getData, which loads points with request code 0.
 * The right title button opens ZbarActivity with request 23. Its scanned result is posted as
 * pointId with the location by updateInfo (code 1), and a success reply reloads the list. A tapped
 * row opens PatrolStaffContentActivity only when its point has an id and state "1".
 */
package com.bm.guirui.so.property.work;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.bm.guirui.so.utils.MapUtils;
import com.bm.guirui.so.utils.NeteworkUtils;
import com.zbar.lib.ZbarActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 人员巡视
 * 
 */
public class PatrolStaffActivity extends BasePutExtraActivity {

	private ListView listView;

	private List<PatrolRoomInfo> infos;

	private ImageView iv_patrol_room_right;
	private RelativeLayout relativeLayout;
	private TextView textView;
	private String id;
	private String name;

	@Override
	protected void initView() {
		super.initView();
		setTitleName("人员巡视");
		setIbRightImg(R.drawable.erweima);
		contentView(R.layout.activity_patrol_room);
		id = Config.getProjectId(this);
		name = Config.getProjectName(this);
		listView = findListViewById(R.id.lv_listview1);
		iv_patrol_room_right = findImageViewById(R.id.iv_patrol_room_right);
		relativeLayout = findRelativeLayoutById(R.id.rl_patrol_room_select_xiaoqu);
		relativeLayout.setFocusable(true);
		relativeLayout.setFocusableInTouchMode(true);
		relativeLayout.requestFocus();
		textView = findTextViewById(R.id.tv_patrol_room_xiaoqu);
		// A null or empty project name shows "全部" while id is sent as whatever Config returned.
		if (name == null || name.equals("")) {
			textView.setText("全部");
		} else {
			textView.setText(name);
		}
		iv_patrol_room_right.setVisibility(View.GONE);
		relativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request code 24 is matched in onActivityResult to read the chosen project.
				openActivityForResultList("物业列表", ListTypeActivity.LIST_TYPE_PROJECT, 24);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Rows with a null point id or a state other than "1" do nothing on tap.
				if (infos.get(arg2).getPointId() != null
						&& infos.get(arg2).getState().equals("1")) {
					Bundle bundle = new Bundle();
					bundle.putString("id", infos.get(arg2).getPointId());
					bundle.putString("name", infos.get(arg2).getPointName());
					openActivity(PatrolStaffContentActivity.class, bundle);
				}
			}
		});

		getData();
	}

	private void updateInfo(String ids) {
		if (NeteworkUtils.isNetworkAvailable(this)
				&& NeteworkUtils.checkNetState(this)) {
			// Location is checked before the progress dialog opens, so a location failure leaves
			// no dialog showing.
			String[] maps = MapUtils.getLocation();
			if (maps == null) {
				toast("获取位置信息失败");
				return;
			}
			showProgressDialog();
			Map<String, String> map = new HashMap<String, String>();
			map.put("employeeId", Config.getUserID(this));
			map.put("pointId", ids);
			map.put("longitude", maps[0]);
			map.put("latitude", maps[1]);
			HttpService.getInstance().postMap(
					Urls.API_PATROL_STAFF_UPDATE,
					this, map, 1);
		} else {
			toast("无网络连接或连接不稳定。");
		}
	}

	private void getData() {
		// Clears the list in place and sets a fresh adapter, so the old rows are gone while the
		// reload is pending or if it fails.
		if (infos != null) {
			infos.clear();
			listView.setAdapter(new TextListAdapter(this, infos));
		}

		if (NeteworkUtils.isNetworkAvailable(this)
				&& NeteworkUtils.checkNetState(this)) {
			showProgressDialog();
			Map<String, String> map = new HashMap<String, String>();
			map.put("projectId", id);
			map.put("employeeId", Config.getUserID(this));
			HttpService.getInstance().postMap(
					Urls.API_PATROL_STAFF,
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
			infos = JsonUtil.getListModle(jsonData, PatrolRoomInfo[].class);
			// On null the list stays empty, because getData already cleared it.
			if (infos == null) {
				toast("没有数据");
				return;
			}
			TextListAdapter adapter = new TextListAdapter(this, infos);
			listView.setAdapter(adapter);
			break;
		case 1:
			if (msg.contains("成功")) {
				toast("提交成功");
				// Reloads the point list after a successful update.
				getData();
			} else {
				toast("提交失败");
			}
			break;
		}
	}

	@Override
	public void error(String errorMsg) {
		hideProgressDialog();

		toast((errorMsg == null || errorMsg.trim().equals("")) ? "连接服务器出错"
				: errorMsg);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String sType = null;
		// The picker returns the display name in "result" and the project id in "resultId". id is
		// replaced even when the name is blank, but the label and list only refresh for a
		// non-blank name.
		if (requestCode == 24 && resultCode == RESULT_OK) {
			if (data != null) {
				sType = data.getStringExtra("result");
				id = data.getStringExtra("resultId");
			}
			if (sType != null && !sType.trim().equals("")) {
				textView.setText(sType);
				getData();
			}
		}
		// The scanner's "result" string is used directly as the point id for updateInfo.
		if (requestCode == 23 && resultCode == RESULT_OK) {
			String content = data.getStringExtra("result");
			System.out.println("content-->"+content);
			updateInfo(content);
		}
	}

	@Override
	public void ibClickRight() {
		super.ibClickRight();
		Bundle b = new Bundle();
		// flag "2" is passed to the scanner screen as a string extra.
		b.putString("flag", "2");
		openActivityForResult(ZbarActivity.class,b, 23);
	}
}
