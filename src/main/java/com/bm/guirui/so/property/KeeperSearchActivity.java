/*
 * Collects a search text and either hands it back to the caller or opens a work order search with
 * it. The "flag" extra decides: true returns the text as "search" on the caller's own intent with
 * RESULT_OK, while false opens WorkOrderSearchActivity with the "type" extra and the text as
 * "searchText". In both cases the screen then finishes; an empty field only shows a prompt.
 */
package com.bm.guirui.so.property;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseActivity;

/**
 * 查找
 * 
 */
public class KeeperSearchActivity extends BaseActivity {
	private EditText inputEt;
	private ImageView clearIv;
	private String type;
	private boolean flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_keeper_search);
		type = getIntent().getStringExtra("type");
		flag = getIntent().getBooleanExtra("flag", false);
		initViews();
		initData();
	}

	private void initViews() {
		inputEt = findEditTextById(R.id.et_search_input);
		clearIv = findImageViewById(R.id.iv_search_clear);
		clearIv.setOnClickListener(this);
		findViewById(R.id.btn_project_search).setOnClickListener(this);
	}

	private void initData() {
		setTitleName("查找");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_project_search:
			if (!TextUtils.isEmpty(inputEt.getText().toString())) {
				if (flag) {
					Intent i = getIntent();
					i.putExtra("search", inputEt.getText().toString());
					setResult(RESULT_OK, i);
				} else {
					Bundle b = new Bundle();
					b.putString("type", type);
					b.putString("searchText", inputEt.getText().toString());
					openActivity(WorkOrderSearchActivity.class, b);
				}
				finish();
			} else {
				toast("请输入搜索内容");
			}
			break;
		// Clearing empties the field but keeps the screen open.
		case R.id.iv_search_clear:
			inputEt.setText("");
			break;
		default:
			break;
		}

	}
}
