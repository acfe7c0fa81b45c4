/*
 * Lets the user pick one repair worker from a fixed in-memory list, shown with a check box on each
 * row. Selection is single: each tap clears every entry's flag, checks the tapped one and redraws
 * the list. The right title button closes the screen.
 */
package com.bm.guirui.so.property;

import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.base.BaseCommonAdapter;
import com.bm.guirui.so.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/** 维修工单---》选择维修工列表 **/
public class RepairWorkerActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private ListView workerLv;
	private BaseCommonAdapter<SelectBean> mAdapter;
	/**
	 * Built in initData after the adapter exists, then handed to it through setData.
	 */
	private List<SelectBean> data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_simple_list);
		initViews();
		initData();
	}

	private void initViews() {
		workerLv = findListViewById(R.id.lv_simple_list);
		workerLv = findListViewById(R.id.lv_simple_list);
		workerLv.setAdapter(mAdapter = new BaseCommonAdapter<SelectBean>(this,
				data, R.layout.item_keeper_list) {
			@Override
			public void convert(ViewHolder helper, SelectBean item) {
				super.convert(helper, item);
				helper.setData(R.id.tv_keeper_name, item.name);
				((CheckBox) helper.getView(R.id.cb_keeper_check))
						.setChecked(item.isChecked);
			}
		});
		workerLv.setOnItemClickListener(this);
	}

	private void initData() {
		setTitleName("维修工列表");
		setRightName("完成");
		data = new ArrayList<RepairWorkerActivity.SelectBean>();
		// Four hard-coded entries are added, none of them checked at first.
		SelectBean sBean = new SelectBean();
		sBean.name = "张三丰";
		data.add(sBean);

		sBean = new SelectBean();
		sBean.name = "张无忌";
		data.add(sBean);

		sBean = new SelectBean();
		sBean.name = "杨过";
		data.add(sBean);

		sBean = new SelectBean();
		sBean.name = "郭靖";
		data.add(sBean);

		mAdapter.setData(data);
	}

	@Override
	public void clickRight() {
		super.clickRight();
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Clearing all flags first keeps at most one entry checked.
		resetCheck();
		SelectBean sBean = (SelectBean) ((Adapter) parent.getAdapter())
				.getItem(position);
		if (sBean != null) {
			sBean.isChecked = true;
		}
		// Redraws the rows so each check box matches its entry's isChecked flag.
		mAdapter.notifyDataSetChanged();
	}

	private void resetCheck() {
		for(SelectBean sBean :data){
			sBean.isChecked=false;
		}
	}

	/**
	 * Row model holding the displayed name and whether its check box is ticked; convert reads
	 * both.
	 */
	class SelectBean {
		public String name;
		public boolean isChecked;
	}
}
