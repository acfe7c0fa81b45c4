/*
 * Collects a text reply for one work order and posts it with the current user's id and the order
 * id taken from the Intent extra "id". When the response arrives, it sets RESULT_OK and closes,
 * which makes the detail screen reload the order.
 */
package com.bm.guirui.so.property;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.bm.guirui.so.Config;
import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;

import java.util.HashMap;
import java.util.Map;

public class WorkOrderReplyActivity extends BaseActivity {

	private EditText replyContentEt;// 回复内容
	private String billId;// 工单号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_workorder_reply);
		initViews();
		initData();
	}


	/**
	 * 初始化控件
	 */
	private void initViews() {
		replyContentEt = findEditTextById(R.id.et_reply_content);
		findViewById(R.id.btn_workorder_reply).setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		setTitleName("回复");
		billId = getIntent().getStringExtra("id");

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_workorder_reply:
			// Empty input is rejected with a toast and sends nothing.
			if (!TextUtils.isEmpty(replyContentEt.getText().toString())) {
				replyWorkOrder();
			} else {
				toast("回复内容不能为空");
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 工单回复
	 */
	private void replyWorkOrder() {
		showProgressDialog();
		Map<String, String> data = new HashMap<String, String>();
		data.put("replyEmployee", Config.getUserID(this));
		data.put("repairBillId", billId);
		data.put("replyContent", replyContentEt.getText().toString());
		HttpService
				.getInstance()
				.postMap(
						Urls.API_EMPLOYEE_REPLYEMPLOYEE,
						this, data, 0);
	}

	@Override
	public void done(String msg, int what, String jsonData) {
		super.done(msg, what, jsonData);
		// Every response to the single request ends the screen with RESULT_OK. The detail screen
		// checks for that result before reloading.
		setResult(RESULT_OK);
		finish();
	}
}
