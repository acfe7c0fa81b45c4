/*
 * Offers a single choice among five keeper names built in initData, each row showing a name and a
 * check box. onItemClick clears every entry's isChecked through resetCheck, marks the tapped entry
 * and redraws the list, so at most one box is ticked at a time. The "完成" title button calls finish
 * after the base handler.
 */
package com.bm.guirui.so.property;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.base.BaseCommonAdapter;
import com.bm.guirui.so.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择管家
 * 
 */
public class KeeperListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private List<SelectBean> data;
	private ListView chooseLv;
	private BaseCommonAdapter<SelectBean> mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_simple_list);
		initViews();
		initData();
	}

	private void initViews() {
		chooseLv = findListViewById(R.id.lv_simple_list);
		chooseLv.setAdapter(mAdapter = new BaseCommonAdapter<SelectBean>(this, data, R.layout.item_keeper_list) {
			@Override
			public void convert(ViewHolder helper, SelectBean item) {
				super.convert(helper, item);
				helper.setData(R.id.tv_keeper_name, item.name);
				((CheckBox) helper.getView(R.id.cb_keeper_check)).setChecked(item.isChecked);
			}
		});
		chooseLv.setOnItemClickListener(this);
	}

	private void initData() {
		setTitleName("管家列表");
		setRightName("完成");
		data = new ArrayList<SelectBean>();
		SelectBean sBean = new SelectBean();
		sBean.name = "管家姓名一";
		data.add(sBean);
		sBean = new SelectBean();
		sBean.name = "管家姓名二";
		data.add(sBean);
		sBean = new SelectBean();
		sBean.name = "管家姓名三";
		data.add(sBean);
		sBean = new SelectBean();
		sBean.name = "管家姓名四";
		data.add(sBean);
		sBean = new SelectBean();
		sBean.name = "管家姓名五";
		data.add(sBean);

		mAdapter.setData(data);
	}

	@Override
	public void clickRight() {
		super.clickRight();
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Clearing first keeps the single-choice rule: tapping row 2 after row 0 unticks row 0
		// before ticking row 2.
		resetCheck();
		SelectBean sBean = (SelectBean) parent.getAdapter().getItem(position);
		if (sBean != null) {
			sBean.isChecked = true;
		}
		mAdapter.notifyDataSetChanged();
	}

	private void resetCheck() {
		for (SelectBean sBean : data) {
			sBean.isChecked = false;
		}
	}

	/**
	 * Row model holding a display name and its checked state, which the adapter reads each time it
	 * binds a row.
	 */
	class SelectBean {
		public String name;
		public boolean isChecked;
	}
}
