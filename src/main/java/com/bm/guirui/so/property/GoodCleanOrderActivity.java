/*
 * Lists cleaning or security work orders that received a good or a bad evaluation, with pull-down
 * refresh and pull-up paging. The "type" extra picks the object (1 cleaning, 0 security) and
 * "sType" the evaluation ("1" bad, anything else good); both go into every request and choose the
 * titles and labels. getOrderList passes its tag as the request code, so done can tell a fresh
 * load (0) from an appended page (1), and pageNo advances only when an appended page arrives
 * non-empty. Tapping an order opens its detail screen; the search button opens a work order search
 * with codes derived from the same two extras.
 */
package com.bm.guirui.so.property;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.bm.guirui.so.model.RepairOrderListInfo;
import com.bm.guirui.so.ohousekeeper.SearchWorkOrderActivity;
import com.bm.guirui.so.utils.ImageUtil;
import com.bm.guirui.so.utils.JsonUtil;
import com.bm.guirui.so.utils.ScreenUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 好评/差评的保洁、安保工单列表
 * 
 */
public class GoodCleanOrderActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private PullToRefreshListView orderLv;
	private BaseCommonAdapter<RepairOrderListInfo> mAdapter;
	private List<RepairOrderListInfo> data;
	private int itemHeight;
	private int type = 0;
	private String pId;
	private String sType;
	private int pageNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_simple_ptr_list);
		// Each row is half the screen width tall, e.g. 540 px on a 1080 px wide screen; convert
		// applies this height to every row it binds.
		itemHeight = ScreenUtils.getScreenWidth(this) / 2;
		initViews();
		initData();
	}

	private void initViews() {
		setIbRightImg(R.drawable.serch_white);
		orderLv = (PullToRefreshListView) findViewById(R.id.lv_simple_list);
		orderLv.getRefreshableView().setDividerHeight(0);
		orderLv.setMode(PullToRefreshBase.Mode.BOTH);
		orderLv.setAdapter(mAdapter = new BaseCommonAdapter<RepairOrderListInfo>(this, data, R.layout.item_repair_order) {
			@Override
			public void convert(ViewHolder helper, RepairOrderListInfo item) {
				super.convert(helper, item);
				helper.getView(R.id.rl_repair_item).getLayoutParams().height = itemHeight;
				helper.getView(R.id.btn_service_action).setVisibility(View.GONE);
				helper.getView(R.id.iv_repair_tag).setVisibility(View.GONE);
				helper.getView(R.id.tv_service_desc).setVisibility(View.GONE);
				// Only sType "1" labels the order number as bad; null or any other value labels it
				// good.
				helper.setData(R.id.tv_service_no, ("1".equals(sType) ? "差评工单号: " : "好评工单号: ") + item.getRepairBillCode());
				helper.setData(R.id.tv_service_desc, item.getProblemDesc());
				helper.setData(R.id.tv_service_address, item.getAddress());
				helper.setData(R.id.tv_service_time, item.getReportTime());
				// Each of the three picture slots shows the image at BASE_IMAGE_URL plus its path
				// when the path is non-empty, and is otherwise set INVISIBLE so the slot keeps its
				// space in the row.
				if (!TextUtils.isEmpty(item.getPictureUrl1())) {
					helper.getView(R.id.iv_repair_pic1).setVisibility(View.VISIBLE);
					ImageUtil.setImage((ImageView) helper.getView(R.id.iv_repair_pic1), Urls.BASE_IMAGE_URL + item.getPictureUrl1());
				} else {
					helper.getView(R.id.iv_repair_pic1).setVisibility(View.INVISIBLE);
				}
				if (!TextUtils.isEmpty(item.getPictureUrl2())) {
					helper.getView(R.id.iv_repair_pic2).setVisibility(View.VISIBLE);
					ImageUtil.setImage((ImageView) helper.getView(R.id.iv_repair_pic2), Urls.BASE_IMAGE_URL + item.getPictureUrl2());
				} else {
					helper.getView(R.id.iv_repair_pic2).setVisibility(View.INVISIBLE);
				}
				if (!TextUtils.isEmpty(item.getPictureUrl3())) {
					helper.getView(R.id.iv_repair_pic3).setVisibility(View.VISIBLE);
					ImageUtil.setImage((ImageView) helper.getView(R.id.iv_repair_pic3), Urls.BASE_IMAGE_URL + item.getPictureUrl3());
				} else {
					helper.getView(R.id.iv_repair_pic3).setVisibility(View.INVISIBLE);
				}
			}
		});
		orderLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getOrderList(0);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getOrderList(1);
			}
		});
		orderLv.setOnItemClickListener(this);
	}

	private void initData() {
		type = getIntent().getIntExtra("type", 0);
		System.out.println("good-->" + type);
		pId = getIntent().getStringExtra("pId");
		sType = getIntent().getStringExtra("sType");
		// A type other than 0 or 1 leaves the title unset.
		if (type == 1) {// 保洁
			if (sType != null && sType.equals("1")) {
				setTitleName("差评保洁工单");
			} else {
				setTitleName("好评保洁工单");
			}
		} else if (type == 0) {// 安保
			if (sType != null && sType.equals("1")) {
				setTitleName("差评安保工单");
			} else {
				setTitleName("好评安保工单");
			}
		}
		getOrderList(0);
		// done clears and appends to this field and then calls notifyDataSetChanged, so it relies
		// on this same list object being the one handed to the adapter.
		data = new ArrayList<RepairOrderListInfo>();
		mAdapter.setData(data);
	}

	@Override
	public void ibClickRight() {
		super.ibClickRight();
		Bundle b = new Bundle();
		// The search screen uses its own codes: type 1 maps to "2" and anything else to "1"; sType
		// "1" maps to "2" and anything else, including null, to "1".
		if (type == 1) {
			b.putString("type", "2");
		} else {
			b.putString("type", "1");
		}
		if (sType != null && sType.equals("1")) {
			b.putString("sType", "2");
		} else {
			b.putString("sType", "1");
		}
		b.putBoolean("flag", true);
		openActivity(SearchWorkOrderActivity.class, b);
	}

	private void getOrderList(int tag) {
		showProgressDialog();
		Map<String, String> data = new HashMap<String, String>();
		data.put("pageSize", "10");
		// Tag 0 resets paging and asks for page 0; tag 1 asks for the page after pageNo without
		// changing it. Example: after a refresh pageNo is 0, a pull up requests page 1, and only a
		// non-empty reply moves pageNo to 1, so after an empty reply the next pull up asks for
		// page 1 again.
		if (tag == 0) {
			pageNo = 0;
			data.put("pageNo", pageNo + "");
		} else {
			data.put("pageNo", (pageNo + 1) + "");
		}
		data.put("project_id", pId);
		data.put("evaluate_result", sType);
		data.put("employeeId", Config.getUserID(this));
		data.put("opinionObject", type + "");//0是安保  1是保洁
		HttpService.getInstance().postMap(Urls.API_EMPLOYEE_SECURITYLIST, this, data, tag);
	}

	@Override
	public void done(String msg, int what, String jsonData) {
		super.done(msg, what, jsonData);
		switch (what) {
		// A refresh replaces the whole list; a null parse result leaves it empty.
		case 0:
			data.clear();
			List<RepairOrderListInfo> orderList = JsonUtil.getListModle(jsonData, RepairOrderListInfo[].class);
			if (orderList != null) {
				data.addAll(orderList);
			}
			mAdapter.notifyDataSetChanged();
			orderLv.onRefreshComplete();
			break;
		case 1:
			List<RepairOrderListInfo> orderList1 = JsonUtil.getListModle(jsonData, RepairOrderListInfo[].class);
			if (orderList1 != null && orderList1.size() > 0) {
				data.addAll(orderList1);
				pageNo++;
				mAdapter.notifyDataSetChanged();
			}
			// Runs even when the page is empty or null, so the pull indicator stops in every case.
			orderLv.onRefreshComplete();
			break;
		default:
			break;
		}
	}

	@Override
	public void error(String errorMsg) {
		super.error(errorMsg);
		// Stops the pull indicator on failure as well, so a failed request does not leave the list
		// in its refreshing state.
		orderLv.onRefreshComplete();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		RepairOrderListInfo orderInfo = (RepairOrderListInfo) parent.getAdapter().getItem(position);
		if (orderInfo != null) {
			Bundle b = new Bundle();
			b.putString("id", orderInfo.getRepairBillId());
			openActivity(WorkOrderDetailActivity.class, b);
		}
	}
}
