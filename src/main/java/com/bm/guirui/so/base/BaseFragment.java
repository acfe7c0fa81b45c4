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

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = getView(inflater, container);
		initView(v);
		initData();
		return v;
	}

	public abstract View getView(LayoutInflater inflater, ViewGroup container);

	public abstract void initView(View v);

	public abstract void initData();

	public void openActivity(Class<?> cls, Bundle bundle) {
		Intent i = new Intent(getActivity(), cls);
		if (bundle != null) {
			i.putExtras(bundle);
		}
		startActivity(i);
	}
}
