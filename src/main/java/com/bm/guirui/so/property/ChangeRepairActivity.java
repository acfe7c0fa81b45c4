/*
 * Shows a repair order screen with an image strip sized to a third of the screen width and a list
 * of fixed activity messages. The title bar's right action opens RepairWorkerActivity. onCreate
 * computes the strip height before setting the layout, initViews builds the adapter, and initData
 * then fills the list.
 */
package com.bm.guirui.so.property;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.base.BaseCommonAdapter;
import com.bm.guirui.so.base.ViewHolder;
import com.bm.guirui.so.utils.DensityUtils;
import com.bm.guirui.so.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 改派/维修单
 * 
 */
public class ChangeRepairActivity extends BaseActivity {

	private LinearLayout imageLl;
	private ListView serviceLv;
	private List<String> data;
	private BaseCommonAdapter<String> mAdapter;
	
	private int imageHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Each image cell is a third of the width left after 30dp of margins. For example, a
		// 1080px screen at 3x density gives (1080 - 90) / 3 = 330px.
		imageHeight = (ScreenUtils.getScreenWidth(this) - DensityUtils.dp2px(30)) / 3;
		
		contentView(R.layout.ac_change_repair);
		initViews();
		initData();
	}

	private void initViews() {
		imageLl = findLinearLayoutById(R.id.ll_order_image);
		imageLl.getLayoutParams().height = imageHeight;
		serviceLv = findListViewById(R.id.lv_keeper_service);
		
		serviceLv.setAdapter(mAdapter = new BaseCommonAdapter<String>(this, data, R.layout.item_keeper_service) {

			@Override
			public void convert(ViewHolder helper, String item) {
				super.convert(helper, item);
				helper.setData(R.id.tv_service_name, item);
			}
		});
	}

	private void initData() {
		setTitleName("维修单");
		setRightName("改派");
		
		data = new ArrayList<String>();
		data.add("你关注了该业主的维修单");
		data.add("你对维修单进行了催促");
		data.add("你对维修单进行了打分");
		
		mAdapter.setData(data);

	}

	@Override
	public void clickRight() {
		super.ibClickRight();
		openActivity(RepairWorkerActivity.class);
	}

}
