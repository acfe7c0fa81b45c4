/*
 * Shows the customer satisfaction summary for one project or for all of them, with a radio group
 * in the list header switching between good and bad ratings. getSatisfactionList posts the current
 * project id and rating, and done() sorts the returned rows into the adapter. Changing the rating,
 * or choosing a project in SelectInfoActivity, triggers a reload. Tapping a row opens a detail
 * screen chosen by the row's flag, carrying the current rating and project.
 */
package com.bm.guirui.so.property;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bm.guirui.so.Config;
import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseCommonAdapter;
import com.bm.guirui.so.base.ViewHolder;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.model.SatisfactionListInfo;
import com.bm.guirui.so.utils.JsonUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 报修与客户满意度
 */
public class SatisfactionActivity extends ChargeBaseActivity implements ChargeBaseActivity.ChargeViewController, AdapterView.OnItemClickListener {

	public static final int TYPE_GOOD = 0;//好评
	public static final int TYPE_BAD = 1;//差评

	private List<SatisfactionListInfo> data;
	private BaseCommonAdapter<SatisfactionListInfo> mAdapter;
	private RadioGroup satisfactionRg;
	private RadioButton badRb;
	private TextView projectTv;
	/**
	 * Sent as project_id exactly as it is, but forwarded to RepairingActivity only when it is not
	 * "0".
	 */
	private String projectId = "0";//0表示全部
	/**
	 * Holds TYPE_GOOD or TYPE_BAD and is set by the header's radio listener before each reload.
	 */
	private int sType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The controller is registered before super.onCreate, so it is in place before the base
		// class's creation code runs.
		setViewController(this);

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initData() {
		super.initData();
		setTitleName("满意度");

		// Checking the bad button fires the group's listener, which sets sType to TYPE_BAD and
		// loads the first list. This needs getHeaderView to have assigned badRb already.
		badRb.setChecked(true);//默认差评
	}

	@Override
	public View getHeaderView() {
		View headView = View.inflate(this, R.layout.l_satisfaction_header, null);
		satisfactionRg = (RadioGroup) headView.findViewById(R.id.rg_satisfaction_type);
		projectTv = (TextView) headView.findViewById(R.id.tv_search_item);
		badRb = (RadioButton) headView.findViewById(R.id.rb_satisfaction_bad);

		satisfactionRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {
				switch (i) {
					case R.id.rb_satisfaction_bad:
						sType = TYPE_BAD;
						getSatisfactionList();
						break;
					case R.id.rb_satisfaction_good:
						sType = TYPE_GOOD;
						getSatisfactionList();
						break;
				}
			}
		});

		headView.findViewById(R.id.ll_search_item).setOnClickListener(this);

		return headView;
	}

	@Override
	public BaseCommonAdapter<SatisfactionListInfo> getAdapter() {
		// data may still be null here. done() later replaces it with the parsed list through
		// setData.
		mAdapter = new BaseCommonAdapter<SatisfactionListInfo>
				(SatisfactionActivity.this, data, R.layout.item_satisfaction_list) {

			@Override
			public void convert(ViewHolder helper, SatisfactionListInfo item) {
				super.convert(helper, item);

				helper.setData(R.id.tv_item_name, item.getBill_type());
				helper.setData(R.id.tv_item_count, item.getRation());
			}
		};
		return mAdapter;
	}

	@Override
	public AdapterView.OnItemClickListener getOnItemClick() {
		return this;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
		SatisfactionListInfo info = (SatisfactionListInfo) adapterView.getAdapter().getItem(pos);
		// Flag 1 opens keeper evaluations, flags 2 and 3 open GoodCleanOrderActivity with type 1
		// or 0, and flag 0 opens the repair-order list.
		int type = info.getFlag();//类别
		if(type == 1){//管家评价详情
			Bundle b = new Bundle();
			b.putInt("type", sType);
			b.putString("pId", projectId);
			openActivity(KeeperEvaluationActivity.class, b);
		}else if(type == 2){
			Bundle b = new Bundle();
			b.putString("sType",sType+"");
			b.putInt("type",1);
			System.out.println("type-->"+1);
			b.putString("pId", projectId);
			openActivity(GoodCleanOrderActivity.class,b);
		}else if(type == 3){
			Bundle b = new Bundle();
			b.putString("sType",sType+"");
			b.putInt("type",0);
			System.out.println("type-->"+0);
			b.putString("pId", projectId);
			openActivity(GoodCleanOrderActivity.class,b);
		}else if(type == 0){//维修单满意度
			Bundle b = new Bundle();
			if(!projectId.equals("0")){
				b.putString("pId", projectId);
			}
			// Good maps to RepairingActivity type 5 and bad to type 4, its good-review and
			// bad-review order lists.
			if(sType == 0){//好评
				b.putInt("type",5);
			}else if(sType ==1){//差评
				b.putInt("type",4);
			}
			openActivity(RepairingActivity.class,b);
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
			case R.id.ll_search_item:
				//搜索栏目
				Bundle bundle = new Bundle();
				bundle.putInt("type", 2);
				// Request code 1 is the one onActivityResult checks for the chosen project.
				openActivityForResult(SelectInfoActivity.class, bundle, 1);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 1 && resultCode == RESULT_OK) {
			//搜索栏目
			String sName = data.getStringExtra("name");
			String sId = data.getStringExtra("id");
			// An empty id means no project was chosen, so the filter falls back to "0", all
			// projects.
			if (TextUtils.isEmpty(sId)) {
				sId = "0";
			}
			projectId = sId;
			projectTv.setText(sName);

			getSatisfactionList();//获取用户满意度
		}
	}

	/**
	 * 获取客户满意度
	 */
	private void getSatisfactionList() {
		showProgressDialog();

		Map<String, String> data = new HashMap<>();
		data.put("project_id", projectId);//项目ID
		data.put("employeeId", Config.getUserID(this));//用户ID
		// TYPE_BAD sends state "1". Anything else, including TYPE_GOOD, sends "0".
		if (sType == 1) {
			//差评
			data.put("state", "1");
		}else {
			//好评
			data.put("state", "0");
		}
		HttpService.getInstance().postMap(Urls.API_EMPLOYEE_SATISFACTIONLIST, this, data, 0);
	}

	@Override
	public void done(String msg, int what, String jsonData) {
		super.done(msg, what, jsonData);

		switch (what) {
			case 0:
				//客户满意度
				data = JsonUtil.getListModle(jsonData, SatisfactionListInfo[].class);
				if (data != null) {
					// Collections.sort orders the rows by SatisfactionListInfo's own natural
					// ordering before they are shown.
					Collections.sort(data);//排序
					mAdapter.setData(data);
				}
				break;
		}
	}
}
