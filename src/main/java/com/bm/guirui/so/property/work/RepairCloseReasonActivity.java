/*
 * Collects a free-text reason for closing a repair bill and posts it, with the bill id from the
 * launching intent and the current employee id, to the close endpoint. A reply whose message
 * contains "成功" returns isClose=true to the caller and finishes; any other reply or an error shows
 * a toast and keeps the screen open.
 */
package com.bm.guirui.so.property.work;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.guirui.so.Config;
import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.utils.NeteworkUtils;

import java.util.HashMap;
import java.util.Map;

/*
 * 关闭原因
 */
public class RepairCloseReasonActivity extends BaseActivity {
private TextView done;
private EditText editText;
private String id;
	@Override
	protected void initView() {
		super.initView();
		contentView(R.layout.activity_reparir_closereason);
              done = findTextViewById(R.id.tv_repair_close_done);
              editText = findEditTextById(R.id.et_closeliyou);
              // Clicks on the done button are handled in onClick below, which checks the view id.
              done.setOnClickListener(this);
              intent = getIntent();
              if (intent != null) {
					id = intent.getStringExtra("id");
				}
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_repair_close_done:
			// The request is sent only when both network checks pass; otherwise only a toast
			// appears and nothing is posted.
			if (NeteworkUtils.isNetworkAvailable(this) && NeteworkUtils.checkNetState(this)) {
			showProgressDialog();
			Map<String, String> map = new HashMap<String, String>();
			map.put("repairBillId", id);
			map.put("employeeId", Config.getUserID(this));
			map.put("closeReason",editText.getText().toString()==null?"":editText.getText().toString());
			// Request code 0 routes the reply to case 0 in done.
			HttpService.getInstance().postMap(
					Urls.API_REPAIR_CLOSE,
					this, map, 0);
			} else {
				Toast.makeText(this, "无网络连接或连接不稳定。", 100).show();
			}
			break;

		default:
			break;
		}
	}
	@Override
	public void done(String msg, int what, String jsonData) {
		hideProgressDialog();
		progressDialog.dismiss();
		switch (what) {
		case 0:
			// Success is recognised only by the message text; the isClose extra tells the caller
			// that the bill was closed.
			if (msg.contains("成功")) {
				Intent intent = new Intent();
				intent.putExtra("isClose", true);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				toast(msg);
			}
			break;

		default:
			break;
		}		
	}
	@Override
	public void error(String errorMsg) {
		hideProgressDialog();
		// A null or blank error message is replaced by a generic connection-error text.
		toast(errorMsg == null || errorMsg.trim().equals("") ? "连接服务器出错"
				: errorMsg);
	}
}
