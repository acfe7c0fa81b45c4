/*
 * Helpers that open ListTypeActivity (single choice) or ListTypeMoreActivity (multiple choice) for
 * a result, putting the title under "type" and the list kind under "typeid". The caller gets the
 * pick back in onActivityResult with the request code it passed.
 */
package com.bm.guirui.so.property.work;

import android.os.Bundle;

import com.bm.guirui.so.base.BaseActivity;

/**
 * 带putextra方法的页面
 */
public class BasePutExtraActivity extends BaseActivity {
	
	/**
	 * 跳转到单选列表界面
	 */
	public void openActivityForResultList(String titleName, int listTYpe,
			int requestCode) {
		Bundle bundle = new Bundle();
		bundle.putString("type", titleName);
		bundle.putInt("typeid", listTYpe);
		openActivityForResult(ListTypeActivity.class, bundle, requestCode);
	}
	
	/**
	 * 跳转到多选列表界面
	 */
	public void openActivityForResultListMore(String titleName, int listTYpe,
			int requestCode) {
		Bundle bundle = new Bundle();
		bundle.putString("type", titleName);
		bundle.putInt("typeid", listTYpe);
		openActivityForResult(ListTypeMoreActivity.class, bundle, requestCode);
	}
	
}
