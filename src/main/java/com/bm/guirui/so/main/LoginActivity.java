/*
 * Login screen. It checks the phone format and a non-empty password, then posts the credentials
 * under tag 1. On a parsed reply it saves the user info and the typed credentials through Config,
 * signs in to the EMClient chat client, and registers the phone as the JPush alias. The alias
 * result sends handler message 0, which opens MainActivity, or 1, which shows a failure toast;
 * both hide the progress dialog shown by postLogin. Stored credentials prefill the fields, and an
 * isf=true extra, as GuideActivity sends, makes login run at once.
 */
package com.bm.guirui.so.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.bm.guirui.so.Config;
import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseInstrumentedActivity;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.model.UserInfo;
import com.bm.guirui.so.utils.JsonUtil;
import com.bm.guirui.so.utils.NeteworkUtils;
import com.bm.guirui.so.utils.Util;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 
 * 功能：登录 
 *
 */
public class LoginActivity extends BaseInstrumentedActivity {

	private EditText edUser, edPassword;
	private Button btLogin;
	private TextView forget_password_tv;
	private LinearLayout layout;
	/**
	 * Set from the isf extra; its only effect is the automatic login below.
	 */
	boolean isFirst = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		hideTopBar();
	}

	public void initView() {
		super.initView();
		contentView(R.layout.activity_login);
		edUser = findEditTextById(R.id.ed_user);
		edPassword = findEditTextById(R.id.ed_password);
		btLogin = findButtonById(R.id.bt_login);
		layout = findLinearLayoutById(R.id.ll_login);
		// Tapping the layout hides the soft keyboard for both fields.
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edUser.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(edPassword.getWindowToken(), 0);
			}
		});
		Intent intent = getIntent();
		if (intent != null) {
			isFirst = intent.getBooleanExtra("isf", false);
		}
		// Both stored values must be non-empty before either is filled in.
		if (!Config.getLoginU(this).equals("")&&!Config.getLoginP(this).equals("")) {
			edUser.setText(Config.getLoginU(this));
			edPassword.setText(Config.getLoginP(this));
			// Automatic login only happens when the screen was opened with isf=true.
			if (isFirst) {
				login();
			}
		}
		btLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				login();
			}
		});
		forget_password_tv = findTextViewById(R.id.forget_password_tv);
		forget_password_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openActivity(ForgetPasswordActivity1.class);
			}
		});
	}

	private void login() {
		// Guards against a call before initView has bound the fields.
		if (edUser != null && edPassword != null) {
			// Validation uses trimmed text, while postLogin sends the fields as typed.
			if (!Util.isPhoneNum(edUser.getText().toString().trim())) {
				toast("用户名格式不正确");
			} else if (edPassword.getText().toString().trim().equals("")) {
				toast("密码不能为空");
			}else {
				postLogin();
			}
		}
	}
	
	private void initJPush(){
		JPushInterface.init(getApplicationContext());//初始化极光推送
	}
	
	public void loginChat(final String uuid,final String phone){
		// On success the work moves to the UI thread to load groups and conversations and enable
		// auto-login; onError skips those steps but still registers the alias, so a chat failure
		// alone does not block entry to MainActivity.
		EMClient.getInstance().login(uuid, "CHAT_PASSWORD_PLACEHOLDER", new EMCallBack() {
			
			@Override
			public void onSuccess() {
				LoginActivity.this.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						EMClient.getInstance().groupManager().loadAllGroups();
				        EMClient.getInstance().chatManager().loadAllConversations();
				        EMClient.getInstance().getOptions().setAutoLogin(true);
				        initJPush();
						JPushInterface.setAlias(getApplicationContext(), phone, new TagAliasCallback() {
							
							@Override
							public void gotResult(int arg0, String arg1, Set<String> arg2) {
								// Result 0 counts as success; any other code is logged and
								// reported as a login failure.
								if (arg0==0) {
									handler.sendEmptyMessage(0);
								}else {
									System.out.println("arg1-->"+arg1);
									System.out.println("arg0-->"+arg0);
									System.out.println("arg2-->"+arg2);
									System.out.println("极光登录失败");
									handler.sendEmptyMessage(1);
								}
							}
						});
					}
				});
			}
			
			@Override
			public void onProgress(int progress, String status) {
				
			}
			
			@Override
			public void onError(int code, String message) {
				System.out.println("环信登录失败");
				System.out.println("message-->"+message+"   code---->"+code);
				initJPush();
				JPushInterface.setAlias(getApplicationContext(), phone, new TagAliasCallback() {
					
					@Override
					public void gotResult(int arg0, String arg1, Set<String> arg2) {
						if (arg0==0) {
							handler.sendEmptyMessage(0);
						}else {
							System.out.println("arg1-->"+arg1);
							System.out.println("arg0-->"+arg0);
							System.out.println("arg2-->"+arg2);
							System.out.println("极光登录失败");
							handler.sendEmptyMessage(1);
						}
					}
				});
			}
		});
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// gotoMain finishes this activity, and the dialog is hidden afterwards in the same
				// message.
				gotoMain();
				hideProgressDialog();
				break;
			case 1:
				toast("登录失败！");
				hideProgressDialog();
				break;
			default:
				break;
			}
		};
	};
	private void gotoMain(){
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	private void postLogin() {
		// The dialog is shown before the network check, so each path must hide it: the no-network
		// branch here, error, or a handler message.
		showProgressDialog();
		if (NeteworkUtils.isNetworkAvailable(this) && NeteworkUtils.checkNetState(this)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("phone", edUser.getText().toString());
			map.put("password", edPassword.getText().toString());
			// Tag 1 matches the case handled in done.
			HttpService.getInstance().postMap(Urls.API_LOGIN,
					this, map, 1);
		} else {
			hideProgressDialog();
			toast("无网络连接或连接不稳定。");
		}
	}


	@Override
	public void done(String msg, int what, String jsonData) {

		switch (what) {
		case 1:
			UserInfo info = new UserInfo();
			// A parse that yields null sends failure message 1, which also hides the dialog.
			info = JsonUtil.getModle(jsonData, UserInfo.class);
			if (info != null) {
				// The typed credentials saved here are what initView reads back to prefill the
				// fields next time.
				Config.saveUserInfo(this, info, edUser.getText().toString(), edPassword.getText().toString());
				loginChat(info.getUuid(), info.getMobile());
			} else {
				handler.sendEmptyMessage(1);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void error(String errorMsg) {
		hideProgressDialog();
		// A null or blank error text is replaced with a default message.
		Toast.makeText(
				this,
				(errorMsg == null || errorMsg.trim().equals("") ? "连接服务器出错"
						: errorMsg), 100).show();
	}

}
