/*
 * Takes a phone number, checks that it is present and well formed, and posts it to the
 * code-request endpoint under request tag 0. When HttpService calls done with that tag, the phone
 * and the raw response body go to ForgetPasswordActivity2, which is opened for a result with
 * request code 0. If that screen returns RESULT_OK, this one finishes too, so the two reset steps
 * close together.
 */
package com.bm.guirui.so.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.utils.Util;

import java.util.HashMap;
import java.util.Map;

public class ForgetPasswordActivity1 extends BaseActivity {

	TextView return_bt;
	Button commit_bt;
	EditText ed_phone_fp1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		hideTopBar();
		contentView(R.layout.activity_forget_password1);
		
		return_bt = findTextViewById(R.id.return_bt);
		return_bt.setOnClickListener(this);
		
		commit_bt = findButtonById(R.id.commit_bt);
		commit_bt.setOnClickListener(this);
		
		ed_phone_fp1 = findEditTextById(R.id.ed_phone_fp1);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.commit_bt:
			// Empty input stops here with a toast, so the format check below only sees non-empty
			// text.
			if (TextUtils.isEmpty(ed_phone_fp1.getText())) {
				toast("请填写手机号");
				break;
			}
			if (!Util.isPhoneNum(ed_phone_fp1.getText())) {
				toast("手机号格式错误");
				break;
			}
			Map<String, String> map = new HashMap<String, String>();
			// The phone is trimmed here, and done trims the field again when it builds the extras,
			// so an edit made while the request is in flight changes the phone that is passed on.
			map.put("phone", ed_phone_fp1.getText().toString().trim());
			// The last argument, 0, comes back as `what` in done.
			HttpService
					.getInstance()
					.postMap(Urls.GETCODE, this,
							map, 0);
			break;
		case R.id.return_bt:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 matches the openActivityForResult call in done; any result other than
		// RESULT_OK leaves the user on this screen.
		if (requestCode == 0) {
			if (resultCode==Activity.RESULT_OK) {
				finish();
			}
		}
	}
	@Override
	public void done(String msg, int what, String jsonData) {
		super.done(msg, what, jsonData);
		System.out.println("jsonData-->" + jsonData);
		switch (what) {
		case 0:
			Bundle b = new Bundle();
			b.putString("phone", ed_phone_fp1.getText().toString().trim());
			// The whole response body is forwarded as the expected code, and the next screen
			// compares the typed code against it.
			b.putString("code", jsonData);
			openActivityForResult(ForgetPasswordActivity2.class, b, 0);
			break;

		default:
			break;
		}
	}

	@Override
	public void error(String errorMsg) {
		super.error(errorMsg);
	}
}
