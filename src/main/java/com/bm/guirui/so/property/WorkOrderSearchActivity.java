/*
 * Shows a paged, pull-to-refresh list of repair orders that match a search keyword passed in the
 * intent, fetched from the employee order-list endpoint. onCreate reads the keyword and a numeric
 * type from the intent, builds the list and loads page 0 through refreshData, and pulling up asks
 * for the next page. The type values 1, 2 and 3 become request states 0, 1 and 2, so any other
 * type sends no request, and type 3 also shows the finished tag on each row. Responses arrive in
 * done, where what code 0 replaces the list and 1 appends to it. Tapping a row opens the detail
 * screen with the order id.
 */
package com.bm.guirui.so.property;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.guirui.so.Config;
import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.base.BaseCommonAdapter;
import com.bm.guirui.so.base.ViewHolder;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.model.RepairOrderInfo1;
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

public class WorkOrderSearchActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private TextView tv_center_wos;
	private ImageButton ib_left_wos;
	private PullToRefreshListView orderLv;
	private BaseCommonAdapter<RepairOrderInfo1> mAdapter;
	private List<RepairOrderInfo1> data;
	private int pageNo;
	private String searchText;
	private int type;
	private int itemHeight;

	private String typeFlag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleName("查询结果");
		setContentView(R.layout.ac_work_order_search);
		// Every row is forced to half the screen width in height in convert, so on a
		// 1080-pixel-wide screen each row is 540 pixels tall.
		itemHeight = (ScreenUtils.getScreenWidth(this) / 2);
		searchText = getIntent().getStringExtra("searchText");
		// The type extra arrives as a string; Integer.parseInt throws NumberFormatException if it
		// is missing or not numeric, so the screen cannot open without a valid one.
		type = Integer.parseInt(getIntent().getStringExtra("type"));
		initViews();
		refreshData();
	}

	private void initViews() {
		tv_center_wos = findTextViewById(R.id.tv_center_wos);
		tv_center_wos.setText("查询结果");
		orderLv = (PullToRefreshListView) findViewById(R.id.lv_simple_list);
		orderLv.getRefreshableView().setDividerHeight(0);
		orderLv.setMode(PullToRefreshBase.Mode.BOTH);
		// data is still null when the adapter is built; done hands the adapter a real list through
		// setData once the first response arrives.
		orderLv.setAdapter(mAdapter = new BaseCommonAdapter<RepairOrderInfo1>(
				this, data, R.layout.item_repair_order) {

			@Override
			public void convert(ViewHolder helper, RepairOrderInfo1 item) {
				super.convert(helper, item);
				helper.getView(R.id.rl_repair_item).getLayoutParams().height = itemHeight;
				helper.getView(R.id.btn_service_action).setVisibility(View.GONE);
				helper.getView(R.id.tv_service_desc).setVisibility(View.GONE);
				helper.setData(R.id.tv_service_no, "工单号: "
						+ item.getRepairBillCode());
				helper.setData(R.id.tv_service_address, item.getAddressName());
				// reportTime is parsed as a long before formatting, so a non-numeric value throws;
				// the empty branch clears the field so a recycled row does not keep the previous
				// order's date.
				if (!TextUtils.isEmpty(item.getReportTime())) {
					helper.setData(R.id.tv_service_time, DateUtil
							.date2String(Long.parseLong(item.getReportTime()),
									"yyyy-MM-dd"));
				}else{
					helper.setData(R.id.tv_service_time, "");
				}
				if (type == 3) {
					helper.getView(R.id.iv_repair_tag).setVisibility(
							View.VISIBLE);
					helper.setData(R.id.iv_repair_tag,
							R.drawable.icon_repair_finish);
				} else {
					helper.getView(R.id.iv_repair_tag).setVisibility(View.GONE);
				}
				// Missing pictures use INVISIBLE rather than GONE, so the remaining pictures keep
				// their slot positions in the row.
				if (!TextUtils.isEmpty(item.getPictureUrl1())) {
					helper.getView(R.id.iv_repair_pic1).setVisibility(
							View.VISIBLE);
					ImageUtil.setImage(
							(ImageView) helper.getView(R.id.iv_repair_pic1),
							Urls.BASE_IMAGE_URL + item.getPictureUrl1());
				} else {
					helper.getView(R.id.iv_repair_pic1).setVisibility(
							View.INVISIBLE);
				}
				if (!TextUtils.isEmpty(item.getPictureUrl2())) {
					helper.getView(R.id.iv_repair_pic2).setVisibility(
							View.VISIBLE);
					ImageUtil.setImage(
							(ImageView) helper.getView(R.id.iv_repair_pic2),
							Urls.BASE_IMAGE_URL + item.getPictureUrl2());
				} else {
					helper.getView(R.id.iv_repair_pic2).setVisibility(
							View.INVISIBLE);
				}
				if (!TextUtils.isEmpty(item.getPictureUrl3())) {
					helper.getView(R.id.iv_repair_pic3).setVisibility(
							View.VISIBLE);
					ImageUtil.setImage(
							(ImageView) helper.getView(R.id.iv_repair_pic3),
							Urls.BASE_IMAGE_URL + item.getPictureUrl3());
				} else {
					helper.getView(R.id.iv_repair_pic3).setVisibility(
							View.INVISIBLE);
				}
			}
		});
		orderLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				refreshData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-up asks for pageNo + 1 with flag 1 so done appends; pageNo itself only
				// advances in done after a non-empty page, so a failed or empty load retries the
				// same index next time.
				if (type == 1) {
					getWorkOrders(pageNo + 1, 1, 0);
				} else if (type == 2) {
					getWorkOrders(pageNo + 1, 1, 1);
				} else if (type == 3) {
					getWorkOrders(pageNo + 1, 1, 2);
				}
			}
		});
		orderLv.setOnItemClickListener(this);
		ib_left_wos = (ImageButton) findViewById(R.id.ib_left_wos);
		ib_left_wos.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void refreshData() {
		// Resetting to page 0 with flag 0 makes done clear the current rows before adding the new
		// ones.
		pageNo = 0;
		if (type == 1) {
			getWorkOrders(pageNo, 0, 0);
		} else if (type == 2) {
			getWorkOrders(pageNo, 0, 1);
		} else if (type == 3) {
			getWorkOrders(pageNo, 0, 2);
		}
	}

	/**
	 * flag is passed to HttpService and comes back as the what code in done, selecting replace (0)
	 * or append (1); the page size is fixed at 10.
	 */
	private void getWorkOrders(int pageNo, int flag, int state) {
		showProgressDialog();
		Map<String, String> data = new HashMap<String, String>();
		data.put("employeeId", Config.getUserID(this));
		data.put("pageIndex", pageNo + "");
		data.put("pageSize", "10");
		data.put("state", state + "");
		if (!TextUtils.isEmpty(searchText)) {
			data.put("keyword", searchText);
		}
		if (!TextUtils.isEmpty(typeFlag)) {
			data.put("flag", typeFlag);
		}
		HttpService.getInstance().postMap(
				Urls.API_EMPLOYEE_ORDERLISTS, this,
				data, flag);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		RepairOrderInfo1 orderInfo = (RepairOrderInfo1) parent.getAdapter()
				.getItem(position);
		if (orderInfo != null) {
			Bundle b = new Bundle();
			b.putString("id", orderInfo.getRepairBillId());
			openActivity(WorkOrderDetailActivity.class, b);
		}
	}

	@Override
	public void done(String msg, int what, String jsonData) {
		super.done(msg, what, jsonData);
		switch (what) {
		case 0:
			// A non-empty list is cleared and kept, while a null or empty one is replaced by a new
			// list that setData below then hands to the adapter.
			if(data != null && data.size() > 0){
				data.clear();
			}else{
				data = new ArrayList<RepairOrderInfo1>();
			}
			// A body of the literal text "null" is treated the same as no body, leaving the list
			// empty.
			if (jsonData != null && !jsonData.equals("null")) {
				List<RepairOrderInfo1> orderList = JsonUtil.getListModle(
						jsonData, RepairOrderInfo1[].class);
				if (orderList != null) {
					data.addAll(orderList);
				}
			}
			mAdapter.setData(data);
			orderLv.onRefreshComplete();
			break;
		case 1:
			if (jsonData != null && !jsonData.equals("null")) {
				List<RepairOrderInfo1> moreList = JsonUtil.getListModle(
						jsonData, RepairOrderInfo1[].class);
				// Only a page with rows advances pageNo, e.g. after pages 0 and 1 a pull-up asks
				// for 2, and if 2 comes back empty the next pull-up asks for 2 again.
				if (moreList != null && moreList.size() > 0) {
					// data can be null here if no page-0 response has been handled yet, so a list
					// is created and bound before appending.
					if (data == null) {
						data = new ArrayList<RepairOrderInfo1>();
						mAdapter.setData(data);
					}
					data.addAll(moreList);
					pageNo++;
					mAdapter.notifyDataSetChanged();
				}
			}
			orderLv.onRefreshComplete();
			break;
		}
	}
	
	@Override
	public void error(String errorMsg) {
		super.error(errorMsg);
		// On failure the rows are left as they were and only the refresh spinner is stopped.
		mAdapter.notifyDataSetChanged();
		orderLv.onRefreshComplete();
	}
}
