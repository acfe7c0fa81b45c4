/*
 * Shows a paged, pull-to-refresh list of repair orders for the signed-in employee, filtered by the
 * integer type in the launching intent. initData copies the intent extras into fields, picks the
 * title and sends the first request. getOrderList builds request parameters from those fields and
 * posts them. done() either replaces or extends the list the adapter draws, depending on whether
 * the request came from a pull-down (0) or a pull-up (1). Type 8 uses its own endpoint and
 * parameter names, apart from types 1 to 7. Tapping a row opens its details, and the title-bar
 * search button opens the search screen with the current type.
 */
package com.bm.guirui.so.property;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bm.guirui.so.Config;
import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.base.BaseCommonAdapter;
import com.bm.guirui.so.base.ViewHolder;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.model.RepairOrderListInfo;
import com.bm.guirui.so.property.work.RepairSerchActivity;
import com.bm.guirui.so.utils.DateUtil;
import com.bm.guirui.so.utils.DensityUtils;
import com.bm.guirui.so.utils.ImageUtil;
import com.bm.guirui.so.utils.JsonUtil;
import com.bm.guirui.so.utils.ScreenUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RepairingActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private PullToRefreshListView repairLv;
	private BaseCommonAdapter<RepairOrderListInfo> mAdapter;
	private List<RepairOrderListInfo> data;
	private int type;
	private String projectId;
	String title;
	private String repairId;
	/**
	 * Number of the last page loaded: reset to 0 by a pull-down and raised only when a pull-up
	 * returns at least one row.
	 */
	private int pageNo;
	private int itemHeight;// 列表项高度
	private String endTime;
	private String startTime;
	private String orderTime;
	/**
	 * Sent as repairId and keyword for types 1 to 7; initData turns a missing value into an empty
	 * string.
	 */
	String repair_id;
	String repair_bill_code;
	/**
	 * When true, initData overwrites startTime and endTime with the span from the first day of
	 * this year to today.
	 */
	private boolean flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Rows are half the screen width tall, e.g. 540 px on a 1080 px wide screen.
		itemHeight = ScreenUtils.getScreenWidth(this) / 2;
		contentView(R.layout.ac_simple_ptr_list);
		initViews();
		initData();

	}

	private void initViews() {
		repairLv = (PullToRefreshListView) findViewById(R.id.lv_simple_list);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) repairLv.getLayoutParams();
		lp.bottomMargin = DensityUtils.dp2px(10);
		repairLv.getRefreshableView().setDividerHeight(0);
		// BOTH enables pull-down and pull-up, which the listener below turns into getOrderList(0)
		// and getOrderList(1).
		repairLv.setMode(PullToRefreshBase.Mode.BOTH);
		// The adapter is built while data is still null; initData later hands it the list that
		// done() fills.
		repairLv.setAdapter(mAdapter = new BaseCommonAdapter<RepairOrderListInfo>
				(RepairingActivity.this, data, R.layout.item_repair_order) {

			@Override
			public void convert(ViewHolder helper, RepairOrderListInfo item) {
				super.convert(helper, item);
				helper.getView(R.id.rl_repair_item).getLayoutParams().height = itemHeight;
				// The status block below maps the server's progress code, from either the prg_ or
				// the le_ family, to a label. A code matching no branch leaves these status views
				// as they are.
				helper.getView(R.id.btn_service_action).setVisibility(View.GONE);
				//设置维修单的状态
				if (item.getRepairProgress().equals("prg_no") || item.getRepairProgress().equals("le_unassigned")) {
					//未处理
					helper.getView(R.id.ll_repair_status).setVisibility(View.VISIBLE);
					helper.getView(R.id.iv_repair_status).setVisibility(View.GONE);
					helper.setData(R.id.tv_repair_status, "未抢单");
					helper.getView(R.id.iv_repair_tag).setVisibility(View.GONE);
				} else if (item.getRepairProgress().equals("prg_received") || item.getRepairProgress().equals("le_assigned")) {
					//已抢单
					helper.getView(R.id.ll_repair_status).setVisibility(View.VISIBLE);
					helper.getView(R.id.iv_repair_status).setVisibility(View.VISIBLE);
					helper.setData(R.id.tv_repair_status, "已抢单");
					helper.getView(R.id.iv_repair_tag).setVisibility(View.GONE);
				} else if (item.getRepairProgress().equals("prg_doing") || item.getRepairProgress().equals("le_doing")) {
					//正在维修
					helper.getView(R.id.ll_repair_status).setVisibility(View.VISIBLE);
					helper.getView(R.id.iv_repair_status).setVisibility(View.GONE);
					helper.setData(R.id.tv_repair_status, "正在维修");
					helper.getView(R.id.iv_repair_tag).setVisibility(View.GONE);
				} else if (item.getRepairProgress().equals("prg_wait_worker")) {
					//未完待工
					helper.getView(R.id.ll_repair_status).setVisibility(View.VISIBLE);
					helper.getView(R.id.iv_repair_status).setVisibility(View.GONE);
					helper.setData(R.id.tv_repair_status, "未完待工");
					helper.getView(R.id.iv_repair_tag).setVisibility(View.GONE);
				} else if (item.getRepairProgress().equals("prg_wait_material")) {
					//未完待料
					helper.getView(R.id.ll_repair_status).setVisibility(View.VISIBLE);
					helper.getView(R.id.iv_repair_status).setVisibility(View.GONE);
					helper.setData(R.id.tv_repair_status, "未完待料");
					helper.getView(R.id.iv_repair_tag).setVisibility(View.GONE);
				} else if (item.getRepairProgress().equals("prg_finished") || item.getRepairProgress().equals("le_notVisit") ||
						item.getRepairProgress().equals("le_finished") || item.getRepairProgress().equals("prg_confirm")) {
					//已完成
					helper.getView(R.id.ll_repair_status).setVisibility(View.GONE);
					// Finished orders hide the status label block and show the tag image instead.
					helper.getView(R.id.iv_repair_tag).setVisibility(View.VISIBLE);
				}

				helper.getView(R.id.rl_repair_item).getLayoutParams().height = itemHeight;
				helper.setData(R.id.tv_service_no, "维修单号: " + item.getRepairBillCode());
				helper.setData(R.id.tv_service_desc, item.getProblemDesc());
				helper.setData(R.id.tv_service_address, item.getAddress());
				helper.setData(R.id.tv_service_time, item.getReportTime());

				if (!TextUtils.isEmpty(item.getPictureUrl1())) {
					helper.getView(R.id.iv_repair_pic1).setVisibility(View.VISIBLE);
					// The image address is the base image URL followed by the item's relative
					// picture path.
					ImageUtil.setImage((ImageView) helper.getView(R.id.iv_repair_pic1), Urls.BASE_IMAGE_URL +
							item.getPictureUrl1());
				} else {
					// INVISIBLE rather than GONE keeps the slot's space, so the other pictures
					// stay in place.
					helper.getView(R.id.iv_repair_pic1).setVisibility(View.INVISIBLE);
				}
				if (!TextUtils.isEmpty(item.getPictureUrl2())) {
					helper.getView(R.id.iv_repair_pic2).setVisibility(View.VISIBLE);
					ImageUtil.setImage((ImageView) helper.getView(R.id.iv_repair_pic2), Urls.BASE_IMAGE_URL +
							item.getPictureUrl2());
				} else {
					helper.getView(R.id.iv_repair_pic2).setVisibility(View.INVISIBLE);
				}
				if (!TextUtils.isEmpty(item.getPictureUrl3())) {
					helper.getView(R.id.iv_repair_pic3).setVisibility(View.VISIBLE);
					ImageUtil.setImage((ImageView) helper.getView(R.id.iv_repair_pic3), Urls.BASE_IMAGE_URL +
							item.getPictureUrl3());
				} else {
					helper.getView(R.id.iv_repair_pic3).setVisibility(View.INVISIBLE);
				}
			}
		});

		repairLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down reloads from the first page and replaces the list in done().
				getOrderList(0);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up asks for the next page and appends it in done().
				getOrderList(1);
			}
		});

		repairLv.setOnItemClickListener(this);
	}

	private void initData() {
		// A missing type extra means type 1, the unclaimed-orders list.
		type = getIntent().getIntExtra("type", 1);
		projectId = getIntent().getStringExtra("pId");
		orderTime = getIntent().getStringExtra("time");
		startTime = getIntent().getStringExtra("startTime");
		endTime = getIntent().getStringExtra("endTime");
        repair_id = getIntent().getStringExtra("repair_id");
        repair_bill_code = getIntent().getStringExtra("repair_bill_code");
        flag = getIntent().getBooleanExtra("flag",false);
        if (flag){
        	startTime = DateUtil.formatDate(DateUtil.getCurrYearFirst(),"yyyy-MM-dd");
        	endTime = DateUtil.date2String(System.currentTimeMillis(),"yyyy-MM-dd");
        }
        // Blank values become empty strings, so the stime, etime, repairId and keyword parameters
        // are empty rather than null.
        if (TextUtils.isEmpty(startTime)){
        	startTime = "";
        }
        if (TextUtils.isEmpty(endTime)){
        	endTime = "";
        }
        if (TextUtils.isEmpty(repair_id)){
        	repair_id = "";
        }
        if (TextUtils.isEmpty(repair_bill_code)){
        	repair_bill_code = "";
        }
		// Types 1 to 7 have fixed titles. Type 8 takes its title and repairId from the intent
		// instead.
		if (type == 1) {
			setTitleName("待抢单");
		} else if (type == 2) {
			setTitleName("已抢单");
		} else if (type == 3) {
			setTitleName("正在维修");
		} else if (type == 4) {
			//差评维修单
			setTitleName("差评维修单");
		} else if (type == 5) {
			//好评维修单
			setTitleName("好评维修单");
		} else if (type == 6) {
			//未评价维修单
			setTitleName("未评价维修单");
		}else if(type == 7){
			setTitleName("正在维修");
		}else if (type ==8){
			title = getIntent().getStringExtra("title");
			repairId = getIntent().getStringExtra("repairId");
			setTitleName(title);
		}
		setIbRightImg(R.drawable.icon_title_search);

		// The first page is requested with tag 0. The list passed to the adapter next is the one
		// that done() clears and fills.
		getOrderList(0);
		data = new ArrayList<>();
		mAdapter.setData(data);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// The item is read through the parent's adapter, and the null check skips any position
		// whose item is null.
		RepairOrderListInfo repairOrder = (RepairOrderListInfo) parent.getAdapter().getItem(pos);
		if (repairOrder != null) {
			Bundle b = new Bundle();
			// Type 1 asks the detail screen for its details view of the order named by orderId.
			b.putInt("type", 1);//详情
			b.putString("status",repairOrder.getStatus());
			b.putString("orderId", repairOrder.getRepairBillId());//维修单ID
			openActivity(RepairOrderDetailActivity.class, b);
		}
	}

	@Override
	public void ibClickRight() {
		super.ibClickRight();
		Bundle b = new Bundle();
		b.putInt("type",type);
		// Type 8 also passes flag 1 with the project, title and repairId, so the search screen can
		// rebuild that query. Every other type passes flag 0.
		if (type==8){
			b.putInt("flag",1);
			b.putString("pId",projectId);
			b.putString("title",title);
			b.putString("repairId",repairId);
		}else {
			b.putInt("flag",0);
		}
		openActivity(RepairSerchActivity.class,b);
	}

	/**
	 * 获取维修单列表
	 *
	 * @param tag 0下拉刷新 1上拉加载
	 */
	private void getOrderList(int tag) {
		showProgressDialog();

		// This local map hides the list field of the same name inside this method. The list itself
		// is changed only in done().
		Map<String, String> data = new HashMap<>();
		data.put("pageSize", "10");//每页多少条
		// Example: a pull-down sends pageNo 0. The next pull-up sends 1, and pageNo becomes 1 only
		// if that page has rows. If a page comes back empty, pageNo stays put and the next pull-up
		// asks for the same page again.
		if(tag == 0){
			pageNo = 0;
			data.put("pageNo", pageNo+"");
		}else {
			data.put("pageNo", (pageNo + 1) + "");
		}
		// Type 8 posts to a separate endpoint, using snake_case project_id, the repairId field and
		// employeeId.
		if (type == 8){
			data.put("project_id",projectId);//项目id
			data.put("stime",startTime);//起始时间
			data.put("etime",endTime);//截止时间
			data.put("repair_id",repairId);//维修单orderId
			data.put("keyword",repair_bill_code);//维修单号
			data.put("employeeId",Config.getUserID(this));//用户ID
			HttpService.getInstance().postMap(Urls.API_EMPLOYEE_REPAIRORDERLIST,this,data,tag);
		}else {
			data.put("userId", Config.getUserID(this));//用户id
			// The screen type maps to the server's state code: 1→0, 2→1, 3→2, 4→5, 5→6, 6→8, 7→7.
			if (type == 1) {
				//待抢单
				data.put("state", "" + 0);
			} else if (type == 2) {
				//已抢单
				data.put("state", "" + 1);
			} else if (type == 3) {
				//正在维修
				data.put("state", "" + 2);
			}else if (type == 4) {
				//差评维修单
				data.put("state", "" + 5);
			}else if (type == 5) {
				//好评维修单
				data.put("state", "" + 6);
			}else if (type == 6) {
				//未评价维修单
				data.put("state", "" + 8);
			}else if(type == 7){
				//正在维修
				data.put("state","" + 7);
			}
			// projectId and ctime are added only when present, so a missing extra leaves the
			// filter out.
			if (!TextUtils.isEmpty(projectId)){
				data.put("projectId", projectId);
			}
			data.put("stime",startTime);
			data.put("etime",endTime);
			data.put("repairId",repair_id);
			data.put("keyword",repair_bill_code);
			if (!TextUtils.isEmpty(orderTime)) {
				data.put("ctime", orderTime);
			}
			// The tag given to postMap is the value done() switches on, selecting replace or
			// append.
			HttpService.getInstance().postMap(Urls.API_EMPLOYEE_QUERYWORKBILLS, this, data, tag);
		}
	}

	@Override
	public void done(String msg, int what, String jsonData) {
		super.done(msg, what, jsonData);

		switch (what) {
			case 0:
				//下拉刷新
				data.clear();
				List<RepairOrderListInfo> orderList = JsonUtil.getListModle(jsonData, RepairOrderListInfo[].class);
				if (orderList != null)
					data.addAll(orderList);

				mAdapter.notifyDataSetChanged();
				repairLv.onRefreshComplete();
				break;
			case 1:
				//上拉加载
				List<RepairOrderListInfo> orderList1 = JsonUtil.getListModle(jsonData, RepairOrderListInfo[].class);
				// Rows are appended and the page count raised only for a non-empty page, so an
				// empty page leaves pageNo unchanged.
				if (orderList1 != null && orderList1.size() > 0) {
					data.addAll(orderList1);
					pageNo++;

					mAdapter.notifyDataSetChanged();
				}
				// The refresh indicator is stopped whether or not rows arrived.
				repairLv.onRefreshComplete();
				break;
		}
	}

	@Override
	public void error(String errorMsg) {
		super.error(errorMsg);
		// Stops the refresh indicator on a failed request too, so the list can be pulled again.
		repairLv.onRefreshComplete();
	}
}
