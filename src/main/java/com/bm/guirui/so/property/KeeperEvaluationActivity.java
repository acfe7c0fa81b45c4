/*
 * Lists keepers who received bad or good evaluations in a project and lets the user narrow the
 * list by name or open one keeper's comments. The "type" extra (default 1, bad) fixes the title
 * and the evaluate_result sent by getDataList, which also carries the project and the current user
 * id and is sent again after a search returns. KeeperSearchActivity is opened for a result with
 * flag true, so it sends the text back under "search" instead of opening its own results screen.
 * Tapping a keeper passes name, employee id, type and project to KeeperCommentActivity.
 */
package com.bm.guirui.so.property;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bm.guirui.so.Config;
import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.base.BaseCommonAdapter;
import com.bm.guirui.so.base.ViewHolder;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.model.KeeperInfo;
import com.bm.guirui.so.utils.JsonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 管家评价列表
 * 
 */
public class KeeperEvaluationActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private List<KeeperInfo> data;
	private ListView evaluationLv;
	private BaseCommonAdapter<KeeperInfo> mAdapter;
	private int type;
	private String searchText;
	private String projectId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_simple_list);
		initViews();
		initData();
	}

	private void initViews() {
		evaluationLv = findListViewById(R.id.lv_simple_list);
		evaluationLv.setAdapter(mAdapter = new BaseCommonAdapter<KeeperInfo>(this, data, R.layout.item_evaluation_list) {
			@Override
			public void convert(ViewHolder helper, KeeperInfo item) {
				super.convert(helper, item);
				helper.showCircleImage(true);
				helper.setData(R.id.tv_item_name, item.getFull_name());
				helper.setData(R.id.iv_item_count, item.getTotalNumber());
				helper.setData(R.id.iv_item_head, Urls.BASE_IMAGE_URL + item.getHead_portrait_url());
			}
		});
		evaluationLv.setOnItemClickListener(this);
	}

	private void initData() {
		// 1 查看差评 0 查看好评
		type = getIntent().getIntExtra("type", 1);
		projectId = getIntent().getStringExtra("pId");
		if (1 == type) {
			setTitleName("差评管家");
		} else if (type == 0) {
			setTitleName("好评管家");
		}
		setIbRightImg(R.drawable.icon_title_search);
		getDataList();
	}

	@Override
	public void ibClickRight() {
		super.ibClickRight();
		Bundle b = new Bundle();
		b.putBoolean("flag", true);
		openActivityForResult(KeeperSearchActivity.class, b, 1);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		KeeperInfo keeperInfo = (KeeperInfo) parent.getAdapter().getItem(position);
		if (keeperInfo != null) {
			Bundle b = new Bundle();
			b.putString("name", keeperInfo.getFull_name());
			b.putString("id", keeperInfo.getEmployee_id());
			// Only types 1 and 0 put a "type" extra; any other value leaves it out, so
			// KeeperCommentActivity reads null and posts it as evaluate_result.
			if (1 == type) {
				b.putString("type", "1");
			} else if (type == 0) {
				b.putString("type", "0");
			}
			b.putString("pId", projectId);
			openActivity(KeeperCommentActivity.class, b);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches openActivityForResult in ibClickRight; a cancelled search leaves
		// searchText and the list unchanged.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				searchText = data.getStringExtra("search");
				getDataList();
			}
		}
	}

	private void getDataList() {
		showProgressDialog();
		Map<String, String> data = new HashMap<String, String>();
		data.put("project_id", projectId);
		// Any type other than 1 is sent as "0", although the title is set only for 0 and 1.
		if (1 == type) {
			data.put("evaluate_result", "1");
		} else {
			data.put("evaluate_result", "0");
		}
		data.put("employeeId", Config.getUserID(this));
		// houkeeName is sent only for a non-empty search text, so before any search the full list
		// is requested; once set, searchText stays in every later request.
		if (!TextUtils.isEmpty(searchText)) {
			data.put("houkeeName", searchText);
		}
		HttpService.getInstance().postMap(Urls.API_EMPLOYEE_MANAGEREVALUATELIST, this, data, 0);
	}

	@Override
	public void done(String msg, int what, String jsonData) {
		super.done(msg, what, jsonData);
		switch (what) {
		case 0:
			data = JsonUtil.getListModle(jsonData, KeeperInfo[].class);
			mAdapter.setData(data);
			break;
		default:
			break;
		}
	}

}
