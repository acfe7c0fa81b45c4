/*
 * Form that sends a result text and the picked photos for one inspection opinion. PhotoGrid owns
 * photo picking, so onActivityResult must forward every result to it. clickRight checks the text,
 * then replySolveResult posts the text fields together with the files as a multipart request. When
 * done is called, the page finishes with RESULT_OK.
 */
package com.bm.guirui.so.property.work;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.GridView;

import com.bm.guirui.so.Config;
import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 回复处理结果：结果说明和至多三张处理后的图片，回复给一条巡检意见（"id"）。成功后 RESULT_OK 返回。
 */
public class ReplyResultActivity extends BaseActivity {

	/**
	 * Passed to PhotoGrid, which hands it to its grid adapter.
	 */
	private static final int MAX_IMG = 3;

	private EditText resultContentEt;// 结果说明
	private GridView resultImageGv;
	private PhotoGrid photos;
	private String opinionId;// 意见id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_reply_result);
		initViews();
		initData();
	}

	private void initViews() {
		resultContentEt = findEditTextById(R.id.et_result_content);
		resultImageGv = (GridView) findViewById(R.id.gv_result_image);
		photos = new PhotoGrid(this, resultImageGv, MAX_IMG);
	}

	private void initData() {
		setTitleName("处理结果");
		setRightName("提交");
		opinionId = getIntent().getStringExtra("id");
	}

	@Override
	public void clickRight() {
		super.clickRight();
		if (TextUtils.isEmpty(resultContentEt.getText().toString().trim())) {
			toast("处理结果不能为空");
		} else {
			replySolveResult();
		}
	}

	/**
	 * 提交处理结果，图片依次为 solutionUrl1~3
	 */
	private void replySolveResult() {
		showProgressDialog();
		Map<String, String> data = new HashMap<String, String>();
		data.put("userId", Config.getUserID(this));
		data.put("opinionId", getNullData(opinionId));
		data.put("replyContent", resultContentEt.getText().toString().trim());
		Map<String, File> files = new HashMap<String, File>();
		for (int i = 0; i < photos.files().size(); i++) {
			// Keys count from 1 in the order the photos were picked, so two photos become
			// solutionUrl1 and solutionUrl2. With no photos picked the file map is empty.
			files.put("solutionUrl" + (i + 1), photos.files().get(i));
		}
		HttpService.getInstance().postMapFiles(Urls.API_EMPLOYEE_REPLYSOLVERESULT, this, files, data, 0);
	}

	@Override
	public void done(String msg, int what, String jsonData) {
		super.done(msg, what, jsonData);
		toast(TextUtils.isEmpty(msg) ? "提交成功" : msg);
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// PhotoGrid ignores results that are not RESULT_OK and request codes other than 1 and 2.
		photos.onActivityResult(requestCode, resultCode, data);
	}
}
