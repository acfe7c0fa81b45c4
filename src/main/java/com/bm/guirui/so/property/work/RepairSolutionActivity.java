/*
 * Form that sends a solution text and a required solve date for one inspection opinion. The date
 * label and solveTime are filled separately: the label takes the popup's display string, and the
 * field takes its second string with one trailing "-" removed. clickRight checks that the content
 * is not empty before posting. done shows the server message, or a default text, then finishes
 * with RESULT_OK.
 */
package com.bm.guirui.so.property.work;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bm.guirui.so.Config;
import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.myview.TimePopupWindow;
import com.bm.guirui.so.utils.DateUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 出具解决方案：方案内容和要求解决时间，回复给一条巡检意见（"id"）。成功后 RESULT_OK 返回。
 */
public class RepairSolutionActivity extends BaseActivity {

	private EditText solveContentEt;// 方案内容
	private TextView solveTimeTv;// 解决时间
	private String opinionId;// 意见id
	private String solveTime;// yyyy-MM-dd

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_repair_solution);
		initViews();
		initData();
	}

	private void initViews() {
		solveContentEt = findEditTextById(R.id.et_solve_content);
		solveTimeTv = findTextViewById(R.id.tv_solve_time);
		// This activity handles the click in its own onClick override, which also forwards to
		// BaseActivity.
		solveTimeTv.setOnClickListener(this);
	}

	private void initData() {
		setTitleName("解决方案");
		setRightName("提交");
		opinionId = getIntent().getStringExtra("id");
		// 解决时间默认今天
		solveTimeTv.setText(DateUtil.date2String(System.currentTimeMillis(), "yyyy年MM月dd日"));
		// solveTime is what is sent as requireSolveTime. If no date is picked in the popup, the
		// server gets today's date in this format.
		solveTime = DateUtil.date2String(System.currentTimeMillis(), "yyyy-MM-dd");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_solve_time:
			TimePopupWindow pop = new TimePopupWindow(this);
			pop.setTimeCallBack(new TimePopupWindow.TimeDataCallBack() {
				@Override
				public void getTime(String time) {
					solveTimeTv.setText(time);
				}

				@Override
				public void getTime1(String time) {
					// 去掉末尾的 "-"
					solveTime = time.endsWith("-") ? time.substring(0, time.length() - 1) : time;
				}
			});
			pop.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
			break;
		}
	}

	@Override
	public void clickRight() {
		super.clickRight();
		// The content is trimmed, so text made only of whitespace counts as empty and is rejected.
		if (TextUtils.isEmpty(solveContentEt.getText().toString().trim())) {
			toast("方案内容不能为空");
		} else {
			replySolveScheme();
		}
	}

	/**
	 * 提交解决方案
	 */
	private void replySolveScheme() {
		showProgressDialog();
		Map<String, String> data = new HashMap<String, String>();
		data.put("userId", Config.getUserID(this));
		data.put("opinionId", getNullData(opinionId));
		data.put("replyContent", solveContentEt.getText().toString().trim());
		data.put("requireSolveTime", solveTime);
		HttpService.getInstance().postMap(Urls.API_EMPLOYEE_REPLYSOLVESCHEME, this, data, 0);
	}

	@Override
	public void done(String msg, int what, String jsonData) {
		super.done(msg, what, jsonData);
		toast(TextUtils.isEmpty(msg) ? "提交成功" : msg);
		// The caller gets RESULT_OK after any done callback, whatever msg says.
		setResult(RESULT_OK);
		finish();
	}
}
