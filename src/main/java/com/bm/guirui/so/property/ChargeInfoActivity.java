/*
 * Shows the receivable and paid amounts for one fee type over a period. initData reads the
 * project, standard, employee and time range from the launching intent, titles the screen with the
 * fee name and posts them. done fills both amounts when the request tagged 0 returns.
 */
package com.bm.guirui.so.property;

import android.os.Bundle;
import android.widget.TextView;

import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.utils.JsonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 水费/电费/物业费
 * 
 */
public class ChargeInfoActivity extends BaseActivity {
	
	private TextView receivableTv, paidTv;
	
	private String pId, sId, feeType, startTime, endTime, id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_charge_info);
		initViews();
		initData();
	}

	private void initViews() {
		receivableTv = findTextViewById(R.id.tv_fee_receivable);
		paidTv = findTextViewById(R.id.tv_fee_paid);
	}

	private void initData() {
		pId = getIntent().getStringExtra("pId");
		feeType = getIntent().getStringExtra("fee");
		sId = getIntent().getStringExtra("sId");
		startTime = getIntent().getStringExtra("start");
		endTime = getIntent().getStringExtra("end");
		id = getIntent().getStringExtra("id");
		setTitleName(feeType);
		getFeeData();
	}
	
	private void getFeeData() {
		showProgressDialog();
		Map<String, String> data = new HashMap<String, String>();
		data.put("project_id", pId);
		data.put("employee_id", id);
		data.put("standard_id", sId);
		data.put("start_time", startTime);
		data.put("end_time", endTime);
		
		// The final argument tags the request so done can tell its reply apart. The fee name
		// itself is not sent, only the ids and the two times.
		HttpService.getInstance().postMap(Urls.API_EMPLOYEE_WATERRATEUSER, this, data, 0);
	}
	
	@Override
	public void done(String msg, int what, String jsonData) {
		super.done(msg, what, jsonData);
		
		switch (what) {
		case 0:
			// Both amounts are the raw dues and paid fields prefixed with the yuan sign, so dues
			// of 120.5 show as ￥120.5.
			receivableTv.setText("￥" + JsonUtil.getString(jsonData, "dues"));
			paidTv.setText("￥" + JsonUtil.getString(jsonData, "paid"));
			break;

		default:
			break;
		}
	}
	
	

}
