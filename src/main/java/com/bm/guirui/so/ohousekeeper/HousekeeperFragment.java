/*
 * Shows the housekeeper tab. If the stored housekeeper flag is "1", two grids of entries are
 * shown, one for work and one for services, and each entry opens an activity. Otherwise only a tip
 * is shown. Each grid is described by three parallel arrays that are read by the same position.
 * initView must run before initData, because initData uses the views it finds.
 */
package com.bm.guirui.so.ohousekeeper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.bm.guirui.so.Config;
import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseCommonAdapter;
import com.bm.guirui.so.base.BaseFragment;
import com.bm.guirui.so.base.ViewHolder;
import com.bm.guirui.so.myview.NoScrollGridView;

import java.util.Arrays;

/**
 * 管家标签：管家的工作和服务入口；不是管家时只显示提示
 */
public class HousekeeperFragment extends BaseFragment {

	/**
	 * Read together with WORK_ICONS and WORK_PAGES by position, so an entry added here must be
	 * added to all three arrays in the same place.
	 */
	private static final String[] WORK_NAMES = { "我的业主", "业主订单", "业主缴费", "业主报修", "工单" };
	private static final int[] WORK_ICONS = { R.drawable.myowner_hkf, R.drawable.ownerorder_hkf,
			R.drawable.ownerpay_hkf, R.drawable.ownerrepai_hkf, R.drawable.workorder_hkf };
	private static final Class<?>[] WORK_PAGES = { MyOwnersListActivity.class, SearchOwnerOrderActivity.class,
			SearchPaymentActivity.class, OwnersRepairListActivity.class, WorkOrderListActivity.class };

	/**
	 * Parallel to SERVICE_ICONS and SERVICE_PAGES in the same way as the work arrays.
	 */
	private static final String[] SERVICE_NAMES = { "我的消息", "代理管家" };
	private static final int[] SERVICE_ICONS = { R.drawable.mymessage_hkf, R.drawable.actinghousekeeper_hkf };
	private static final Class<?>[] SERVICE_PAGES = { MyMessageActivity.class, ActingHousekeeperActivity.class };

	private NoScrollGridView gvWork;
	private NoScrollGridView gvService;
	private View tvTip;

	@Override
	public View getView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fragment_housekeeper, null);
	}

	@Override
	public void initView(View v) {
		gvWork = (NoScrollGridView) v.findViewById(R.id.nsgv_work_housekeeper_fragment);
		gvService = (NoScrollGridView) v.findViewById(R.id.nsgv_service_housekeeper_fragment);
		tvTip = v.findViewById(R.id.tv_tip_housekeeper);
	}

	@Override
	public void initData() {
		// Only the exact string "1" counts. Null or any other value shows the tip and hides both
		// grids.
		boolean keeper = "1".equals(Config.getIsHouseKeeper(getContext()));
		tvTip.setVisibility(keeper ? View.GONE : View.VISIBLE);
		gvWork.setVisibility(keeper ? View.VISIBLE : View.GONE);
		gvService.setVisibility(keeper ? View.VISIBLE : View.GONE);
		// Adapters are attached only for housekeepers; otherwise the hidden grids keep no data.
		if (keeper) {
			setGrid(gvWork, WORK_NAMES, WORK_ICONS, WORK_PAGES);
			setGrid(gvService, SERVICE_NAMES, SERVICE_ICONS, SERVICE_PAGES);
		}
	}

	private void setGrid(NoScrollGridView grid, final String[] names, final int[] icons, final Class<?>[] pages) {
		// The names list drives the item count, so the icon and page arrays must be at least as
		// long as it.
		grid.setAdapter(new BaseCommonAdapter<String>(getContext(), Arrays.asList(names), R.layout.itm_nsgv_work_hkf) {
			@Override
			public void convert(ViewHolder helper, String item, int position) {
				// The icon is picked by the same position as the name.
				helper.setData(R.id.iv_item_nsgv_work_hkf, icons[position]);
				helper.setData(R.id.tv_item_nsgv_work_hkf, item);
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opens the activity at the clicked position without any extras.
				openActivity(pages[position], null);
			}
		});
	}
}
