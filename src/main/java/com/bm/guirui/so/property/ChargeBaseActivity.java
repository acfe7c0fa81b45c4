/*
 * Hosts a header area and a list whose header view, adapter and item click handler all come from a
 * ChargeViewController. The controller must be set before onCreate runs, because initViews reads
 * it only once. With no controller, the list gets no adapter and the header stays empty.
 * Subclasses override initData, which runs after the views are wired.
 */
package com.bm.guirui.so.property;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.base.BaseCommonAdapter;

/**
 * 收费总览的基类界面
 * 
 */
public class ChargeBaseActivity extends BaseActivity {
	
	private LinearLayout headerContentLl;
	protected ListView chargeLv;

	protected ChargeViewController viewController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_charge_statistics);
		initViews();
		initData();
	}

	private void initViews() {
		headerContentLl = findLinearLayoutById(R.id.ll_head_content);
		chargeLv = findListViewById(R.id.lv_charge_list);
		
		// A null header is allowed and leaves the header area empty, but the adapter and listener
		// are still taken whenever a controller exists.
		if (viewController != null) {
			View headerView = viewController.getHeaderView();
			if (headerView != null)
				headerContentLl.addView(headerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			
			chargeLv.setAdapter(viewController.getAdapter());
			chargeLv.setOnItemClickListener(viewController.getOnItemClick());
		}
	}
	
	protected void initData() {
		
	}
	

	public void setViewController(ChargeViewController viewController) {
		this.viewController = viewController;
	}



	public interface ChargeViewController {
		public View getHeaderView();
		public <T> BaseCommonAdapter<T> getAdapter();
		public AdapterView.OnItemClickListener getOnItemClick();
		
	}
	
}
