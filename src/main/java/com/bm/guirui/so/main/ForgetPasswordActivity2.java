/*
 * Second password-reset step. It receives the phone and the expected code as extras, checks the
 * typed code and the new password on the device, then posts code, password and phone to the reset
 * endpoint under tag 0. Each edit runs afterTextChanged, which updates three indicator icons and
 * enables commit only while both password indicators are on. A Handler-driven countdown disables
 * the back text button for about 60 seconds, and the hardware back key is kept from
 * super.onKeyDown. A completed request sets RESULT_OK so the first step closes as well.
 */
package com.bm.guirui.so.main;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.utils.Util;

import java.util.HashMap;
import java.util.Map;

public class ForgetPasswordActivity2 extends BaseActivity implements TextWatcher {

	TextView return_bt_fp2;
	Button commit_bt_fp2;
	EditText check_code_et, password_et_0, password_et_1;
	private ImageView check_code_iv,password_iv_0,password_iv_1;
	String code;
	String phone;
	/**
	 * Seconds left before the back text button is enabled; it ends at -1 after the final tick.
	 */
	private int countdownTime;
	Handler handler;

	/**
	 * Starting from 60, each tick shows the count, reposts itself one second later and decrements;
	 * the tick that shows (1) leaves 0, and the next tick enables the button, drops the suffix and
	 * stops reposting.
	 */
	Runnable countdown = new Runnable() {
		@Override
		public void run() {
			String countdownStr = "";
			if (countdownTime > 0) {
				countdownStr = "(" + countdownTime + ")";
				return_bt_fp2.setEnabled(false);
				handler.postDelayed(countdown, 1000);
			} else {
				return_bt_fp2.setEnabled(true);
			}
			return_bt_fp2.setText("上一步" + countdownStr);
			countdownTime--;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideTopBar();
		contentView(R.layout.activity_forget_password2);
		phone = getIntent().getStringExtra("phone");
		code = getIntent().getStringExtra("code");
		// Defaulting to empty keeps the code.equals calls in check and afterTextChanged from
		// throwing.
		if (code==null) {
			code = "";
		}
		commit_bt_fp2 = findButtonById(R.id.commit_bt_fp2);
		commit_bt_fp2.setOnClickListener(this);

		return_bt_fp2 = findTextViewById(R.id.return_bt_fp2);
		return_bt_fp2.setOnClickListener(this);
		check_code_et = findEditTextById(R.id.check_code_et);

		password_et_0 = findEditTextById(R.id.password_et_0);
		password_et_1 = findEditTextById(R.id.password_et_1);
		check_code_et.addTextChangedListener(this);
		password_et_0.addTextChangedListener(this);
		password_et_1.addTextChangedListener(this);

		check_code_iv = (ImageView) findViewById(R.id.check_code_iv);
		password_iv_0 = (ImageView) findViewById(R.id.password_iv_0);
		password_iv_1 = (ImageView) findViewById(R.id.password_iv_1);
		
		check_code_iv.setSelected(false);
		password_iv_0.setSelected(false);
		password_iv_1.setSelected(false);
		// Commit starts disabled, and only afterTextChanged turns it on.
		commit_bt_fp2.setEnabled(false);
		countdownTime = 60;
		handler = new Handler();
		// The first tick runs at once; later ticks come from postDelayed inside the runnable.
		handler.post(countdown);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Returning false without calling super skips the activity's default back handling, so
			// only the countdown-gated text button leaves this screen.
			return false;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.commit_bt_fp2:
			// This local `code` shadows the field, and check compares it against this.code.
			String code = check_code_et.getText().toString().trim();
			String pw = password_et_0.getText().toString().trim();
			String pw1 = password_et_1.getText().toString().trim();
			if (check(code, pw, pw1)) {
				Map<String, String> map = new HashMap<String, String>();
				// The request sends the raw field text, not the trimmed copies that check
				// validated.
				map.put("verifycode", check_code_et.getText().toString());
				map.put("password", password_et_0.getText().toString());
				map.put("phone", phone);
				HttpService
						.getInstance()
						.postMap(Urls.FORGET_PASSWORD,
								this, map,
								0);
			}
			break;
		case R.id.return_bt_fp2:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Rules are tried in order and only the first failure is toasted: code match, non-empty, at
	 * least 6 and at most 16 characters, then equal confirmation. For example, pw "abc12" has
	 * length 5 and fails the minimum.
	 */
	private boolean check(String code, String pw, String pw1) {
		boolean isCheck = false;
		if (!code.equals(this.code)) {
			toast("您输入的验证码不正确！");
		} else if (pw == null || pw.length() <= 0) {
			toast("请输入的密码！");
		} else if (pw.length() < 6) {
			toast("密码至少6位！");
		} else if (pw.length() > 16) {
			toast("密码长度不能大于16位！");
		} else if (!pw.equals(pw1)) {
			toast("两次输入的密码不一致！");
		} else {
			isCheck = true;
		}
		return isCheck;
	}
	@Override
	public void done(String msg, int what, String jsonData) {
		super.done(msg, what, jsonData);
		switch (what) {
		case 0:
			toast(msg);
			// RESULT_OK is what makes ForgetPasswordActivity1 finish in onActivityResult.
			setResult(Activity.RESULT_OK);
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	public void error(String errorMsg) {
		super.error(errorMsg);
	}

	@Override
	protected void onDestroy() {
		// Dropping pending ticks stops the runnable from touching views after destroy.
		handler.removeCallbacks(countdown);
		super.onDestroy();
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs after an edit in any of the three fields and recomputes every indicator from the
		// current text.
		if (code.equals(check_code_et.getText().toString())) {
			check_code_iv.setSelected(true);
		}else {
			check_code_iv.setSelected(false);
		}
		if (Util.isPassword(password_et_0.getText())) {
			password_iv_0.setSelected(true);
		}else {
			password_iv_0.setSelected(false);
		}
		
		// The confirmation indicator also needs the first password to be valid, so two matching
		// invalid entries leave it off.
		if (password_iv_0.isSelected()&&password_et_0.getText().toString().equals(password_et_1.getText().toString())) {
			password_iv_1.setSelected(true);
		}else {
			password_iv_1.setSelected(false);
		}
		
		// The code indicator does not gate the button; check verifies the code on click.
		if (password_iv_0.isSelected()&&password_iv_1.isSelected()) {
			commit_bt_fp2.setEnabled(true);
		}else {
			commit_bt_fp2.setEnabled(false);
		}
	
	}

}
