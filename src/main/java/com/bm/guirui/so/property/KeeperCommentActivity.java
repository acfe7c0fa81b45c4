/*
 * Shows the evaluation comments left for one keeper in one project. initData reads the keeper's
 * name for the title plus the "pId", "type" and "id" extras, and getDataList posts project,
 * evaluation result and employee id with request code 0. done parses the reply into
 * KeeperCommentInfo objects and replaces the adapter's data. Each row shows the keeper name,
 * comment text, formatted time and an up or down icon.
 */
package com.bm.guirui.so.property;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;

import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.base.BaseCommonAdapter;
import com.bm.guirui.so.base.ViewHolder;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.model.KeeperCommentInfo;
import com.bm.guirui.so.utils.DateUtil;
import com.bm.guirui.so.utils.JsonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 管家评论列表
 * 
 */
public class KeeperCommentActivity extends BaseActivity {
	private String titleName;
	private List<KeeperCommentInfo> data;
	private ListView commentLv;
	private BaseCommonAdapter<KeeperCommentInfo> mAdapter;
	private String pId;
	private String commentType;
	private String keeperId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_simple_list);
		initViews();
		initData();
	}

	private void initViews() {
		commentLv = findListViewById(R.id.lv_simple_list);
		commentLv.setDividerHeight(0);
		commentLv.setAdapter(mAdapter = new BaseCommonAdapter<KeeperCommentInfo>(this, data, R.layout.item_keeper_comment) {
			@Override
			public void convert(ViewHolder helper, KeeperCommentInfo item) {
				super.convert(helper, item);
				helper.setData(R.id.tv_keeper_name, item.getRealname());
				helper.setData(R.id.tv_comment_content, item.getEvaluate_comment());
				// evaluate_time must parse as a long before DateUtil formats it with the year,
				// month, day, hour and minute pattern; a null or non-numeric value makes
				// Long.parseLong throw while the row is bound.
				helper.setData(R.id.tv_comment_time, DateUtil.date2String(Long.parseLong(item.getEvaluate_time()), "yyyy年MM月dd日 HH:mm"));
				// Only an evaluation result of "1" gets the down icon; null and every other value
				// get the up icon.
				if (item.getEvaluateResult() != null && item.getEvaluateResult().equals("1")) {
					((ImageView) helper.getView(R.id.iv_comment_type)).setImageResource(R.drawable.icon_comment_cai);
				} else {
					((ImageView) helper.getView(R.id.iv_comment_type)).setImageResource(R.drawable.icon_comment_zan);
				}
			}
		});
	}

	private void initData() {
		titleName = getIntent().getStringExtra("name");
		pId = getIntent().getStringExtra("pId");
		commentType = getIntent().getStringExtra("type");
		keeperId = getIntent().getStringExtra("id");
		setTitleName(titleName);
		getDataList();
	}

	private void getDataList() {
		showProgressDialog();
		Map<String, String> data = new HashMap<String, String>();
		data.put("project_id", pId);
		// commentType is the "type" extra as received, "1" or "0" when opened from
		// KeeperEvaluationActivity, and is posted unchanged as evaluate_result.
		data.put("evaluate_result", commentType);
		data.put("employee_id", keeperId);
		HttpService.getInstance().postMap(Urls.API_EMPLOYEE_EVALUATELIST, this, data, 0);
	}

	@Override
	public void done(String msg, int what, String jsonData) {
		super.done(msg, what, jsonData);
		switch (what) {
		case 0:
			data = JsonUtil.getListModle(jsonData, KeeperCommentInfo[].class);
			mAdapter.setData(data);
			break;
		default:
			break;
		}
	}

}
