/*
 * Lists the signed-in employee's work orders in three tabs, loaded ten per page from the order
 * list API. Each tab sets type to 1, 2 or 3 and sends state type minus 1. Checking a tab clears
 * the shared data list, resets pageNo and loads page 0; initData does this for the first tab. Pull
 * down goes through refreshData for page 0 and pull up asks for pageNo + 1. The flag argument of
 * getWorkOrders comes back as what in done, which replaces rows on 0 and appends on 1. A keyword
 * returned from the search screen is kept in searchText and sent with every later request.
 */
package com.bm.guirui.so.property;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.bm.guirui.so.model.RepairOrderInfo1;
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

public class WorkOrderActivity extends BaseActivity implements
        RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener {
    private RadioGroup typeRg;
    private RadioButton typeRb1;
    private View divider1;
    private View divider2;
    private PullToRefreshListView orderLv;
    private BaseCommonAdapter<RepairOrderInfo1> mAdapter;
    private List<RepairOrderInfo1> data;
    /**
     * Set only from the search screen's result. Once set, it is sent as keyword on every request,
     * load-more included, until a new result replaces it.
     */
    private String searchText;
    /**
     * Index of the last page merged into data; it is reset to 0 on a tab change or refresh and
     * raised only by a non-empty load-more reply.
     */
    private int pageNo;
    private int itemHeight;
    /**
     * The selected tab, 1 to 3, set only in onCheckedChanged. While it is still 0, refresh and
     * load-more send no request.
     */
    private int type;
    private String typeFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_work_order);
        // Computed before initViews so the adapter's rows can use it.
        itemHeight = ScreenUtils.getScreenWidth(this) / 2;
        initViews();
        initData();
    }

    private void initViews() {
        typeRg = (RadioGroup) findViewById(R.id.rg_order_type);
        typeRb1 = (RadioButton) findViewById(R.id.rb_order_type1);
        divider1 = findViewById(R.id.v_v_divider1);
        divider2 = findViewById(R.id.v_v_divider2);
        orderLv = (PullToRefreshListView) findViewById(R.id.lv_simple_list);
        // The cast needs the list to sit directly in a LinearLayout; the list then gets a 10 dp
        // bottom margin.
        LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) orderLv
                .getLayoutParams();
        lp.bottomMargin = DensityUtils.dp2px(10);
        // A zero divider height removes the list's own separators between rows.
        orderLv.getRefreshableView().setDividerHeight(0);
        orderLv.setMode(PullToRefreshBase.Mode.BOTH);
        orderLv.setAdapter(mAdapter = new BaseCommonAdapter<RepairOrderInfo1>(
                this, data, R.layout.item_repair_order) {
            @Override
            public void convert(ViewHolder helper, RepairOrderInfo1 item) {
                super.convert(helper, item);
                helper.getView(R.id.rl_repair_item).getLayoutParams().height = itemHeight;
                // Unlike the pending list, this screen hides the action button completely.
                helper.getView(R.id.btn_service_action).setVisibility(
                        View.GONE);
                helper.setData(R.id.tv_service_desc, item.getProblemDesc());
                helper.setData(R.id.tv_service_no,
                        "工单号: " + item.getRepairBillCode());
                helper.setData(R.id.tv_service_address, item.getAddressName());
                // reportTime is read as epoch milliseconds in text form and shown as yyyy-MM-dd;
                // Long.parseLong throws NumberFormatException on any other non-empty text.
                if (!TextUtils.isEmpty(item.getReportTime())) {
                    helper.setData(R.id.tv_service_time, DateUtil.date2String(Long.parseLong(item.getReportTime()), "yyyy-MM-dd"));
                } else {
                    helper.setData(R.id.tv_service_time, "");
                }
                // Only the third tab marks rows with the finished icon; other tabs hide the tag so
                // a reused row drops it.
                if (type == 3) {
                    helper.getView(R.id.iv_repair_tag).setVisibility(
                            View.VISIBLE);
                    helper.setData(R.id.iv_repair_tag, R.drawable.icon_repair_finish);
                } else {
                    helper.getView(R.id.iv_repair_tag).setVisibility(View.GONE);
                }
                // As in the pending list, each picture slot shows BASE_IMAGE_URL plus its path
                // when one is set and is otherwise INVISIBLE, keeping its space.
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
        orderLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Tab type 1, 2 or 3 maps to state 0, 1 or 2, and flag 1 marks the reply for
                // appending.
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
        typeRg.setOnCheckedChangeListener(this);
        // The back and search buttons in the header are handled by this activity's onClick.
        findViewById(R.id.ib_left).setOnClickListener(this);
        findViewById(R.id.ib_right).setOnClickListener(this);
    }

    private void initData() {
        data = new ArrayList<RepairOrderInfo1>();
        mAdapter.setData(data);
        // Checking the first tab fires onCheckedChanged, which makes the first request. data is
        // created above first because that handler clears it.
        typeRb1.setChecked(true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ib_left:
                finish();
                break;
            case R.id.ib_right:
                Bundle bundle = new Bundle();
                // The current tab is passed as a string extra, together with flag false.
                bundle.putString("type", type + "");
                bundle.putBoolean("flag", false);
                openActivity(KeeperSearchActivity.class, bundle);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each case records the tab, sets which of the two dividers shows, and starts over from
        // page 0 with state type minus 1.
        switch (checkedId) {
            case R.id.rb_order_type1:
                type = 1;
                divider1.setVisibility(View.GONE);
                divider2.setVisibility(View.VISIBLE);
                // Switching tabs drops the old rows and paging. The adapter is notified right away
                // so the list never lays out rows that are gone.
                data.clear();
                mAdapter.notifyDataSetChanged();
                pageNo = 0;
                getWorkOrders(pageNo, 0, 0);
                break;
            case R.id.rb_order_type2:
                type = 2;
                divider1.setVisibility(View.GONE);
                divider2.setVisibility(View.GONE);
                data.clear();
                mAdapter.notifyDataSetChanged();
                pageNo = 0;
                getWorkOrders(pageNo, 0, 1);
                break;
            case R.id.rb_order_type3:
                type = 3;
                divider1.setVisibility(View.VISIBLE);
                divider2.setVisibility(View.GONE);
                data.clear();
                mAdapter.notifyDataSetChanged();
                pageNo = 0;
                getWorkOrders(pageNo, 0, 2);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The item is read through the parent's adapter so position matches what the list shows; a
        // null item opens nothing.
        RepairOrderInfo1 orderInfo = (RepairOrderInfo1) parent.getAdapter()
                .getItem(position);
        if (orderInfo != null) {
            Bundle bundle = new Bundle();
            bundle.putString("id", orderInfo.getRepairBillId());
            openActivity(WorkOrderDetailActivity.class, bundle);
        }
    }

    /**
     * The pageNo parameter shadows the field, so this method never changes paging; only done does.
     * flag is the request code posted with the call and read back as what in done. Example: on tab
     * 2 with pageNo 1, a pull up calls getWorkOrders(2, 1, 1), and a reply with rows is appended
     * and sets pageNo to 2.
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
                Urls.API_EMPLOYEE_ORDERLISTS, this, data, flag);
    }

    @Override
    public void done(String msg, int what, String jsonData) {
        super.done(msg, what, jsonData);
        switch (what) {
            case 0:
                data.clear();
                // A body that is the literal text null counts as no rows, so the reload leaves the
                // list empty instead of parsing it.
                if (jsonData != null && !jsonData.equals("null")) {
                    List<RepairOrderInfo1> orderList = JsonUtil.getListModle(
                            jsonData, RepairOrderInfo1[].class);
                    if (orderList != null) {
                        data.addAll(orderList);
                    }
                }
                mAdapter.notifyDataSetChanged();
                orderLv.onRefreshComplete();
                break;
            case 1:
                if (jsonData != null && !jsonData.equals("null")) {
                    List<RepairOrderInfo1> moreList = JsonUtil.getListModle(
                            jsonData, RepairOrderInfo1[].class);
                    // Only a non-empty page raises pageNo, so after an empty reply the next pull
                    // asks for the same index again.
                    if (moreList != null && moreList.size() > 0) {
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
        // On failure the list is redrawn from whatever data holds, which after a tab switch is
        // already empty, and the pull indicator stops.
        mAdapter.notifyDataSetChanged();
        orderLv.onRefreshComplete();
    }

    /**
     * 刷新
     */
    private void refreshData() {
        // Resets paging and reloads page 0 of the current tab, keeping searchText, so a new
        // keyword applies from the first page.
        pageNo = 0;
        if (type == 1) {
            getWorkOrders(pageNo, 0, 0);
        } else if (type == 2) {
            getWorkOrders(pageNo, 0, 1);
        } else if (type == 3) {
            getWorkOrders(pageNo, 0, 2);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 1 with RESULT_OK carries the keyword under search. It replaces searchText,
        // and a missing extra sets it to null, which drops the keyword; the list then reloads.
        switch (requestCode) {
            case 1:
                if (RESULT_OK == resultCode) {
                    searchText = intent.getStringExtra("search");
                    refreshData();
                }
                break;
        }
    }
}
