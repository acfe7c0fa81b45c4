/*
 * Lets an employee rate a work order as good or bad and submit the rating. onCreate reads the
 * order id, type and code from the intent and the user id from Config, then routes both radio
 * buttons and the submit button to onClick. onClick keeps the rating in state or calls commit(),
 * which checks the comment and posts the rating. Any reply that reaches done() is shown as a toast
 * and closes the screen with RESULT_OK and a "msg" extra.
 */
package com.bm.guirui.so.ohousekeeper;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bm.guirui.so.Config;
import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;

import java.util.HashMap;
import java.util.Map;

public class WorkOrderCommentActivity extends BaseActivity {
	TextView tv_order_number_woc; // 订单单号
	TextView tv_length_woc;
	RadioButton rb_comment_good_woc; // 好评
	RadioButton rb_comment_nogood_woc; // 差评
	Button btn_commit_woc; // 提交按钮
	EditText et_content_woc; // 输入框
	/**
	 * "0" is good and "1" is bad; sent as evaluate_result.
	 */
	String state = "0"; // 默认好评
	String code; // 订单编号
	String id, type, user_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleName("工单评价");
		contentView(R.layout.activity_work_order_comment);
		id = getIntent().getStringExtra("id");
		type = getIntent().getStringExtra("type");
		code = getIntent().getStringExtra("code");
		user_id = Config.getUserID(this);
		tv_order_number_woc = findTextViewById(R.id.tv_order_number_woc);
		tv_order_number_woc.setText("工单单号：" + code);
		rb_comment_good_woc = (RadioButton) findViewById(R.id.rb_comment_good_woc);
		rb_comment_good_woc.setOnClickListener(this);
		rb_comment_nogood_woc = (RadioButton) findViewById(R.id.rb_comment_nogood_woc);
		rb_comment_nogood_woc.setOnClickListener(this);
		et_content_woc = findEditTextById(R.id.et_content_woc);
		et_content_woc.addTextChangedListener(textWatcher);
		btn_commit_woc = findButtonById(R.id.btn_commit_woc);
		tv_length_woc = findTextViewById(R.id.tv_length_woc);
		btn_commit_woc.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rb_comment_good_woc:
			state = "0";
			// A good rating makes the comment box unfocusable; a bad rating makes it focusable
			// again, including by touch, so a reason can be typed.
			et_content_woc.setFocusable(false);
			break;
		case R.id.rb_comment_nogood_woc:
			state = "1";
			et_content_woc.setFocusable(true);
			et_content_woc.setFocusableInTouchMode(true);
			break;
		case R.id.btn_commit_woc:
			commit();
			break;
		default:
			break;
		}
	}

	@Override
	public void done(String msg, int what, String jsonData) {
		super.done(msg, what, jsonData);
		toast(jsonData);
		Intent it = new Intent();
		it.putExtra("msg", "成功");
		setResult(RESULT_OK, it);
		finish();
	}

	private void commit() {
		// Trimmed, so a comment of only spaces counts as empty.
		String content = et_content_woc.getText().toString().trim();
		// Only a bad rating needs text: an empty comment is refused, and so is one over 100
		// characters (101 fails, 100 passes). A good rating is sent with any content, even empty.
		if (state.equals("1")) {
			if (content == null || content.equals("")) {
				toast("差评请写明具体原因");
				return;
			} else {
				if (content.length() > 100) {
					toast("差评具体原因不能超过100字符");
					return;
				}
			}
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("repair_bill_id", id);
		map.put("evaluate_result", state);
		// Sent for both ratings, so text typed before switching to a good rating is still
		// submitted.
		map.put("evaluate_comment", content);
		map.put("bill_type", type);
		map.put("employeeId", user_id);
		HttpService.getInstance().postMap(
				Urls.API_EMPLOYEE_WORK_ORDER_COMMENT,
				this, map);
	}

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			System.out.println("s---->" + s);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Counts untrimmed text, so the counter can read over 100 while commit(), which trims,
			// accepts it; the toast only warns and does not stop typing.
			int length = et_content_woc.getText().toString().length();
			if (length > 100)
				toast("你输入的字符已经超过100了限制！");
			tv_length_woc.setText(length + "/100");
		}
	};

}
