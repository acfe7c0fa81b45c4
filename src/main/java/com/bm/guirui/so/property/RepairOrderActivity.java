/*
 * Shows a paged, pull-to-refresh list of repair orders fetched from the server for the project and
 * repair id passed in the launching intent. Pulling down reloads from page 0 and pulling up asks
 * for the next page. Each request carries a flag (0 or 1) that comes back as the what code in
 * done, where 0 replaces the shared data list and 1 appends to it. The adapter draws each order
 * with a fixed row height, a progress-dependent action label and status tag, and up to three
 * photos. Tapping a row opens its details by bill id, and the right title button opens the search
 * screen.
 */
package com.bm.guirui.so.property;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.bm.guirui.so.Config;
import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.base.BaseCommonAdapter;
import com.bm.guirui.so.base.ViewHolder;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.model.RepairOrderInfo;
import com.bm.guirui.so.property.work.RepairContentActivity;
import com.bm.guirui.so.property.work.RepairSerchActivity;
import com.bm.guirui.so.utils.DateUtil;
import com.bm.guirui.so.utils.ImageUtil;
import com.bm.guirui.so.utils.JsonUtil;
import com.bm.guirui.so.utils.ScreenUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RepairOrderActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	/** 维修类型 **/
	private String repairType;
	/**
	 * repairId and projectId are read from intent extras and sent unchanged with every page
	 * request.
	 */
	private String repairId;
	private String projectId;

	private PullToRefreshListView orderLv;
	/**
	 * Index of the last page loaded; pull-down resets it to 0, and it only advances after a
	 * non-empty append.
	 */
	private int pageNo; // 页码
	/**
	 * Row height in pixels, half the screen width, e.g. 540 on a 1080-pixel-wide screen, applied
	 * to every row in convert.
	 */
	private int itemHeight; // item高度
	private BaseCommonAdapter<RepairOrderInfo> mAdapter;
	/**
	 * List backing the adapter; done either clears and refills it or appends to it, depending on
	 * the response flag.
	 */
	private List<RepairOrderInfo> data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_simple_ptr_list);
		// Computed before initViews so that convert can read it when rows are drawn.
		itemHeight = ScreenUtils.getScreenWidth(this) / 2;

		initViews();
		initData();
	}

	private void initViews() {
		orderLv = (PullToRefreshListView) findViewById(R.id.lv_simple_list);
		orderLv.getRefreshableView().setDividerHeight(0);
		// BOTH enables pull-down refresh and pull-up load-more, matching the two listener
		// callbacks below.
		orderLv.setMode(PullToRefreshBase.Mode.BOTH);
		orderLv.setAdapter(mAdapter = new BaseCommonAdapter<RepairOrderInfo>(
				this, data, R.layout.item_repair_order) {
			@Override
			public void convert(ViewHolder helper, RepairOrderInfo item) {
				super.convert(helper, item);
				// Forces every recycled row to the same height regardless of its content.
				helper.getView(R.id.rl_repair_item).getLayoutParams().height = itemHeight;
				helper.setData(R.id.tv_service_no,// 维修单号
						"维修单号: " + item.getRepair_bill_code());
				helper.setData(R.id.tv_service_desc, item.getProblem_desc());
				helper.setData(R.id.tv_service_address,
						item.getRepair_address());

				// report_time must be a numeric string, since Long.parseLong throws
				// NumberFormatException on anything else.
				helper.setData(R.id.tv_service_time, DateUtil.date2String(
						Long.parseLong(item.getReport_time()), "yyyy-MM-dd"));
				// 维修操作（1.订单状态：待接单显示接单，未完待料完待工显示 待料、待工。2.维修状态：未完显示未完。完成显示完成。）
				if (item.getRepair_progress() != null) {
					// Each known progress code sets both the action button and the tag image
					// explicitly, because rows are recycled and a visibility left over from a
					// previous item would otherwise remain; unknown codes and null hide both.
					if (item.getRepair_progress().equals("prg_no")) {
						helper.getView(R.id.btn_service_action).setVisibility(
								View.VISIBLE);
						helper.setData(R.id.btn_service_action, "接单");

						helper.getView(R.id.iv_repair_tag).setVisibility(
								View.VISIBLE);
						helper.setData(R.id.iv_repair_tag,
								R.drawable.icon_repair_unfinish);
					} else if (item.getRepair_progress().equals(
							"prg_finished")) {
						helper.getView(R.id.btn_service_action).setVisibility(
								View.GONE);

						helper.getView(R.id.iv_repair_tag).setVisibility(
								View.VISIBLE);
						helper.setData(R.id.iv_repair_tag,
								R.drawable.icon_repair_finish);
					} else if (item.getRepair_progress().equals(
							"prg_wait_material")) {
						helper.getView(R.id.btn_service_action).setVisibility(
								View.VISIBLE);
						helper.setData(R.id.btn_service_action, "未完待料");

						helper.getView(R.id.iv_repair_tag).setVisibility(
								View.GONE);
					} else if (item.getRepair_progress().equals(
							"prg_wait_worker")) {
						helper.getView(R.id.btn_service_action).setVisibility(
								View.VISIBLE);
						helper.setData(R.id.btn_service_action, "未完待工");

						helper.getView(R.id.iv_repair_tag).setVisibility(
								View.GONE);
					} else {
						helper.getView(R.id.btn_service_action).setVisibility(
								View.GONE);

						helper.getView(R.id.iv_repair_tag).setVisibility(
								View.GONE);
					}
				} else {
					helper.getView(R.id.btn_service_action).setVisibility(
							View.GONE);
					helper.getView(R.id.iv_repair_tag).setVisibility(View.GONE);
				}
				// A missing photo becomes INVISIBLE rather than GONE, so the three image slots
				// keep their positions; a present path is appended to the image base URL.
				if (!TextUtils.isEmpty(item.getPicture_url1())) {
					helper.getView(R.id.iv_repair_pic1).setVisibility(
							View.VISIBLE);
					ImageUtil.setImage(
							(ImageView) helper.getView(R.id.iv_repair_pic1),
							Urls.BASE_IMAGE_URL + item.getPicture_url1());
				} else {
					helper.getView(R.id.iv_repair_pic1).setVisibility(
							View.INVISIBLE);
				}
				if (!TextUtils.isEmpty(item.getPicture_url2())) {
					helper.getView(R.id.iv_repair_pic2).setVisibility(
							View.VISIBLE);
					ImageUtil.setImage(
							(ImageView) helper.getView(R.id.iv_repair_pic2),
							Urls.BASE_IMAGE_URL + item.getPicture_url2());
				} else {
					helper.getView(R.id.iv_repair_pic2).setVisibility(
							View.INVISIBLE);
				}
				if (!TextUtils.isEmpty(item.getPicture_url3())) {
					helper.getView(R.id.iv_repair_pic3).setVisibility(
							View.VISIBLE);
					ImageUtil.setImage(
							(ImageView) helper.getView(R.id.iv_repair_pic3),
							Urls.BASE_IMAGE_URL + item.getPicture_url3());
				} else {
					helper.getView(R.id.iv_repair_pic3).setVisibility(
							View.INVISIBLE);
				}
			}
		});
		orderLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting to 0 with flag 0 makes the response replace the whole list.
				pageNo = 0;
				getRepairOrders(pageNo, 0);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Requests the following page without advancing pageNo; the counter moves only in
				// done when rows actually arrive, so an empty or failed load retries the same page
				// next time.
				getRepairOrders(pageNo + 1, 1);
			}

		});
		orderLv.setOnItemClickListener(this);
	}

	private void initData() {
		repairType = getIntent().getStringExtra("type");
		repairId = getIntent().getStringExtra("repairId");
		projectId = getIntent().getStringExtra("projectId");
		setTitleName(repairType);
		setIbRightImg(R.drawable.icon_title_search);

		pageNo = 0;
		// The initial load uses flag 0, the same replace path as pull-down.
		getRepairOrders(pageNo, 0);

		data = new ArrayList<RepairOrderInfo>();
		mAdapter.setData(data);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item comes from the adapter the parent exposes rather than from data; a null item
		// opens nothing.
		final RepairOrderInfo orderInfo = (RepairOrderInfo) ((Adapter) parent
				.getAdapter()).getItem(position);
		if (orderInfo != null) {
			Bundle b = new Bundle();
			b.putString("id", orderInfo.getRepair_bill_id());
			openActivity(RepairContentActivity.class, b);
		}
	}

	@Override
	public void ibClickRight() {
		super.ibClickRight();
		openActivity(RepairSerchActivity.class);
	}

	/**
	 * flag is passed through HttpService and returns as what in done, selecting replace (0) or
	 * append (1); each call shows a progress dialog, asks for 10 rows and sends the current user
	 * id from Config.
	 */
	private void getRepairOrders(int pageNo, int flag) {
		showProgressDialog();
		Map<String, String> data = new HashMap<String, String>();
		data.put("project_id", projectId);
		data.put("pageNo", pageNo + "");
		data.put("pageSize", "10");
		data.put("repair_id", repairId);
		data.put("employeeId", Config.getUserID(this));
		HttpService.getInstance().postMap(
				Urls.API_EMPLOYEE_REPAIRORDERLIST,
				this, data, flag);
	}

	@Override
	public void done(String msg, int what, String jsonData) {
		super.done(msg, what, jsonData);
		switch (what) {
		case 0:
			// Replace path: the list is cleared even when parsing yields null, which leaves it
			// empty.
			data.clear();
			List<RepairOrderInfo> infoList = JsonUtil.getListModle(jsonData,
					RepairOrderInfo[].class);
			if (infoList != null) {
				data.addAll(infoList);
			}
			mAdapter.setData(data);
			orderLv.onRefreshComplete();
			break;
		case 1:
			List<RepairOrderInfo> noticeList = JsonUtil.getListModle(jsonData,
					RepairOrderInfo[].class);
			// Append path: with pageNo at 0, a pull-up asks for page 1, and a non-empty reply adds
			// the rows and sets pageNo to 1; a null or empty reply changes nothing.
			if (noticeList != null && noticeList.size() > 0) {
				data.addAll(noticeList);
				pageNo++;
				mAdapter.setData(data);
			}
			// The refresh indicator is ended whether or not rows were added.
			orderLv.onRefreshComplete();
			break;
		}
	}

	@Override
	public void error(String errorMsg) {
		super.error(errorMsg);
		// Ends the refresh indicator on failure so the list can be pulled again.
		orderLv.onRefreshComplete();
	}

}
