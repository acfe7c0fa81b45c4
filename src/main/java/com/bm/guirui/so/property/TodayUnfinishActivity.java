/*
 * Shows a paged list of pending repair orders, filtered by whether they wait for material or for
 * workers. Intent extras fix the scope once in initData. type picks the server state and the
 * title, pId limits the list to one project, time limits it to one day, and flag widens it from
 * the date DateUtil.getCurrYearFirst gives up to today. Checking a radio button or pulling down
 * reloads from page 0 through getOrderList(0), and pulling up asks for the next page through
 * getOrderList(1). The request tag comes back as what in done, which replaces the shared data list
 * on 0 and appends to it on 1.
 */
package com.bm.guirui.so.property;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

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
 * 当日未完待单
 */
public class TodayUnfinishActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {
    private RadioGroup unfinishRg;
    private RadioButton materialRb;
    private PullToRefreshListView unfinishLv;
    private BaseCommonAdapter<RepairOrderListInfo> mAdapter;
    private List<RepairOrderListInfo> data;
    /**
     * Index of the last page merged into data; only a reload (reset to 0) or a non-empty load-more
     * reply (plus one) changes it.
     */
    private int pageNo;
    /**
     * Fixed row height of half the screen width, set in onCreate before any row is bound.
     */
    private int itemHeight;
    /**
     * Taken from the type extra, default 1; 1 sends state 3, 2 sends state 4, and any other value
     * sends no state at all.
     */
    private int type;
    private String projectId;
    private String orderTime;
    /**
     * When true, getOrderList sends a date range that overrides a single-day time extra.
     */
    private boolean flag;
    /**
     * Stays 0 until a radio button is checked; 1 asks for orders waiting on material and 2 for
     * orders waiting on workers.
     */
    private int reason;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        itemHeight = ScreenUtils.getScreenWidth(this) / 2;
        contentView(R.layout.ac_today_unfinish);
        // initViews must run before initData, because initData calls setData on the adapter built
        // here and checks a radio button whose listener is attached here.
        initViews();
        initData();
    }

    private void initViews() {
        unfinishRg = (RadioGroup) findViewById(R.id.rg_unfinish_today);
        materialRb = (RadioButton) findViewById(R.id.rb_unfinish_material);
        unfinishLv = (PullToRefreshListView) findViewById(R.id.lv_today_unfinish);
        unfinishLv.setMode(PullToRefreshBase.Mode.BOTH);
        // The adapter is built while data is still unset; initData hands it the list afterwards.
        unfinishLv.setAdapter(mAdapter = new BaseCommonAdapter<RepairOrderListInfo>(
                this, data, R.layout.item_repair_order) {
            @Override
            public void convert(ViewHolder helper, RepairOrderListInfo item) {
                super.convert(helper, item);

                // Height is applied on every bind, not only when the row is first made, so each
                // row matches itemHeight.
                helper.getView(R.id.rl_repair_item).getLayoutParams().height = itemHeight;
                // The action button is shown but made unclickable, so it acts only as a label for
                // the progress code below.
                helper.getView(R.id.btn_service_action).setVisibility(
                        View.VISIBLE);
                helper.getView(R.id.iv_repair_tag).setVisibility(View.GONE);
                ((Button) helper.getView(R.id.btn_service_action))
                        .setClickable(false);
                // Only the two pending codes get a label; any other code, or none, clears the text
                // so a reused row keeps no old label.
                if (item.getRepairProgress() != null) {
                    if (item.getRepairProgress()
                            .equals("prg_wait_worker")) {
                        helper.setData(R.id.btn_service_action, "未完待工");
                    } else if (item.getRepairProgress().equals(
                            "prg_wait_material")) {
                        helper.setData(R.id.btn_service_action, "未完待料");
                    } else {
                        helper.setData(R.id.btn_service_action, "");
                    }
                } else {
                    helper.setData(R.id.btn_service_action, "");
                }
                helper.setData(R.id.tv_service_no,
                        "维修单号: " + item.getRepairBillCode());
                helper.setData(R.id.tv_service_desc, item.getProblemDesc());
                helper.setData(R.id.tv_service_address, item.getAddress());
                helper.setData(R.id.tv_service_time, item.getReportTime());
                // Each picture slot becomes visible and loads BASE_IMAGE_URL plus its path when a
                // path exists; otherwise it is INVISIBLE, which keeps its space in the layout.
                if (!TextUtils.isEmpty(item.getPictureUrl1())) {
                    helper.getView(R.id.iv_repair_pic1).setVisibility(
                            View.VISIBLE);
                    ImageUtil
                            .setImage(
                                    (ImageView) helper
                                            .getView(R.id.iv_repair_pic1),
                                    Urls.BASE_IMAGE_URL
                                            + item.getPictureUrl1());
                } else {
                    helper.getView(R.id.iv_repair_pic1).setVisibility(
                            View.INVISIBLE);
                }
                if (!TextUtils.isEmpty(item.getPictureUrl2())) {
                    helper.getView(R.id.iv_repair_pic2).setVisibility(
                            View.VISIBLE);
                    ImageUtil
                            .setImage(
                                    (ImageView) helper
                                            .getView(R.id.iv_repair_pic2),
                                    Urls.BASE_IMAGE_URL
                                            + item.getPictureUrl2());
                } else {
                    helper.getView(R.id.iv_repair_pic2).setVisibility(
                            View.INVISIBLE);
                }
                if (!TextUtils.isEmpty(item.getPictureUrl3())) {
                    helper.getView(R.id.iv_repair_pic3).setVisibility(
                            View.VISIBLE);
                    ImageUtil
                            .setImage(
                                    (ImageView) helper
                                            .getView(R.id.iv_repair_pic3),
                                    Urls.BASE_IMAGE_URL
                                            + item.getPictureUrl3());
                } else {
                    helper.getView(R.id.iv_repair_pic3).setVisibility(
                            View.INVISIBLE);
                }
            }
        });
        // Pull down reloads page 0; pull up requests the page after pageNo.
        unfinishLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getOrderList(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getOrderList(1);
            }
        });
        unfinishLv.setOnItemClickListener(this);
        unfinishRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any change of reason resets paging and reloads, so the list never mixes orders
                // of both reasons.
                if (checkedId == R.id.rb_unfinish_material) {
                    reason = 1;
                    getOrderList(0);
                } else if (checkedId == R.id.rb_unfinish_work) {
                    reason = 2;
                    getOrderList(0);
                }
            }
        });
    }

    private void initData() {
        setIbRightImg(R.drawable.icon_title_search);
        // A missing type extra defaults to 1, and only 1 and 2 set a title.
        type = getIntent().getIntExtra("type", 1);
        projectId = getIntent().getStringExtra("pId");
        orderTime = getIntent().getStringExtra("time");
        flag = getIntent().getBooleanExtra("flag", false);
        if (type == 1) {
            setTitleName("当日未完成");
        } else if (type == 2) {
            setTitleName("累计未完成");
        }
        // The list is created before the radio button is checked below. That check fires the
        // listener and starts the first load, whose reply clears and fills this list.
        data = new ArrayList<RepairOrderListInfo>();
        mAdapter.setData(data);
        materialRb.setChecked(true);
    }

    @Override
    public void ibClickRight() {
        super.ibClickRight();
        openActivity(RepairSerchActivity.class);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The item is read through the parent's adapter rather than from data, so position stays
        // aligned with anything the pull-to-refresh list places ahead of the rows. A null item
        // opens nothing.
        RepairOrderListInfo repairOrder = (RepairOrderListInfo) parent.getAdapter().getItem(position);
        if (repairOrder != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            bundle.putString("status", repairOrder.getStatus());
            bundle.putString("orderId", repairOrder.getRepairBillId());
            openActivity(RepairOrderDetailActivity.class, bundle);
        }
    }

    /**
     * Builds a query for one page of 10 and posts it with tag as the request code, so done can
     * tell a reload (0) from a load-more (1). A load-more sends pageNo + 1 but leaves pageNo
     * unchanged; done raises it only when rows arrive. Example: after pages 0 and 1 have loaded,
     * pageNo is 1 and a pull up sends 2. If page 2 comes back empty, pageNo stays 1 and the next
     * pull asks for 2 again.
     */
    private void getOrderList(int tag) {
        showProgressDialog();
        Map<String, String> data = new HashMap<String, String>();
        data.put("userId", Config.getUserID(this));
        data.put("pageSize", "10");
        if (tag == 0) {
            pageNo = 0;
            data.put("pageNo", pageNo + "");
        } else {
            data.put("pageNo", (pageNo + 1) + "");
        }
        if (type == 1) {
            data.put("state", "3");
        } else if (type == 2) {
            data.put("state", "4");
        }
        if (reason == 1) {
            data.put("pendingReason", "待料");
        } else if (reason == 2) {
            data.put("pendingReason", "待工");
        }
        if (!TextUtils.isEmpty(projectId)) {
            data.put("projectId", projectId);
        }
        // A time extra sets both ends of the range to the same day.
        if (!TextUtils.isEmpty(orderTime)) {
            data.put("stime", orderTime);
            data.put("etime", orderTime);
        }
        // This runs after the time check, so flag replaces any single day with a range from
        // getCurrYearFirst to today, both formatted as yyyy-MM-dd.
        if (flag) {
            data.put("stime", DateUtil.formatDate(
                    DateUtil.getCurrYearFirst(), "yyyy-MM-dd"));
            data.put("etime", DateUtil.date2String(
                    System.currentTimeMillis(), "yyyy-MM-dd"));
        }
        HttpService.getInstance().postMap(
                Urls.API_EMPLOYEE_QUERYWORKBILLS, this, data, tag);
    }

    @Override
    public void done(String msg, int what, String jsonData) {
        super.done(msg, what, jsonData);
        switch (what) {
            case 0:
                // A reload replaces the whole list, and a null parse leaves it empty.
                data.clear();
                List<RepairOrderListInfo> orderList = JsonUtil.getListModle(
                        jsonData, RepairOrderListInfo[].class);
                if (orderList != null) {
                    data.addAll(orderList);
                }
                mAdapter.notifyDataSetChanged();
                // The pull indicator is stopped in both branches, even when nothing was added.
                unfinishLv.onRefreshComplete();
                break;
            case 1:
                List<RepairOrderListInfo> orderList1 = JsonUtil.getListModle(
                        jsonData, RepairOrderListInfo[].class);
                // Only a non-empty page advances pageNo, so an empty reply can be retried with the
                // same index.
                if (orderList1 != null && orderList1.size() > 0) {
                    data.addAll(orderList1);
                    pageNo++;
                    mAdapter.notifyDataSetChanged();
                }
                unfinishLv.onRefreshComplete();
                break;
        }
    }

    @Override
    public void error(String errorMsg) {
        super.error(errorMsg);
        // Stops the pull indicator after a failed request; data and pageNo stay as they were.
        unfinishLv.onRefreshComplete();
    }
}
