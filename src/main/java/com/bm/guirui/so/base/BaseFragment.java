/*
 * Base for the main screen's tab fragments. onCreateView calls the subclass's two-argument getView
 * to build the layout and stores it in rootView, then runs initView on it and initData, in that
 * order, so initData can use views found in initView.
 */
package com.bm.guirui.so.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 主页各标签的基类：getView() 给出布局，随后 initView()、initData()
 */
public abstract class BaseFragment extends Fragment {

	/** getView() 给出的布局 */
	protected View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = getView(inflater, container);
		initView(rootView);
		initData();
		return rootView;
	}

	public abstract View getView(LayoutInflater inflater, ViewGroup container);

	public abstract void initView(View v);

	public abstract void initData();

	/**
	 * The bundle is optional; with null, cls is started with no extras.
	 */
	public void openActivity(Class<?> cls, Bundle bundle) {
		Intent i = new Intent(getActivity(), cls);
		if (bundle != null) {
			i.putExtras(bundle);
		}
		startActivity(i);
	}
}
