/*
 * Shows a pull-to-refresh list of staff inspection records, ten per page, fetched from the
 * employee polling endpoint. initViews builds the row adapter and refresh listeners, and initData
 * then loads the first page. getOrderList sends each request with a tag of 0 (reload) or 1 (next
 * page), and done switches on the same two values. pageNo, data and the three search filters are
 * shared state. The filters are set by the search screen and kept for every later request.
 */
package com.bm.guirui.so.property.work;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.bm.guirui.so.Config;
import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.base.BaseCommonAdapter;
import com.bm.guirui.so.base.ViewHolder;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.model.FeekbackCheckInfo;
import com.bm.guirui.so.utils.DensityUtils;
import com.bm.guirui.so.utils.JsonUtil;
import com.bm.guirui.so.utils.ScreenUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:员工巡检
 */

public class WorkCheckActivity extends BaseActivity {

    /**
     * Pull-to-refresh list whose mode allows both pull-down reload and pull-up load-more.
     */
    private PullToRefreshListView checkLv;
    private BaseCommonAdapter<FeekbackCheckInfo> mAdapter;
    /**
     * Rows shown by mAdapter; done clears it or appends to it in place, so the adapter must hold
     * this same list object.
     */
    private List<FeekbackCheckInfo> data;
    /**
     * Index of the last page loaded; only reset by a reload and only advanced once a load-more
     * returns rows.
     */
    private int pageNo;
    /**
     * Pixel height shared by both image rows of every item, so three square-ish images fit across
     * the screen.
     */
    private int imageHeight;
    /**
     * Search filters from CheckSearchActivity; empty values are left out of the request.
     */
    private String projectId;
    private String startTime;
    private String endTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subtracts 30dp of margins and splits the rest into three; e.g. a 1080px-wide screen with
        // dp2px(30) giving 90 yields (1080-90)/3 = 330px.
        imageHeight = (ScreenUtils.getScreenWidth(this) - DensityUtils.dp2px(30)) / 3;
        contentView(R.layout.ac_simple_ptr_list);
        initViews();
        initData();
    }


    private void initViews() {
        checkLv = (PullToRefreshListView) findViewById(R.id.lv_simple_list);
        checkLv.setMode(PullToRefreshBase.Mode.BOTH);
        checkLv.getRefreshableView().setDividerHeight(DensityUtils.dp2px(10));
        // data is still null here because initData assigns it later, so initData passes the real
        // list with setData.
        checkLv.setAdapter(mAdapter = new BaseCommonAdapter<FeekbackCheckInfo>(this, data, R.layout.item_work_check) {
            @Override
            public void convert(ViewHolder helper, final FeekbackCheckInfo item) {
                super.convert(helper, item);
                // Views are recycled by the list, so every visibility is reset to its default
                // first and then changed only for the states that need it.
                helper.getView(R.id.ll_work_image).getLayoutParams().height = imageHeight;
                helper.getView(R.id.ll_solve_image).getLayoutParams().height = imageHeight;
                helper.getView(R.id.iv_work_chat).setVisibility(View.VISIBLE);
                helper.getView(R.id.ll_check_solution).setVisibility(View.GONE);
                helper.getView(R.id.ll_director_reply).setVisibility(View.GONE);
                helper.setData(R.id.tv_work_type, item.getOpinionObject());
                // Blank times are written as an empty string rather than skipped, so a recycled
                // row never keeps an earlier item's time.
                if (!TextUtils.isEmpty(item.getCtime())) {
                    helper.setData(R.id.tv_work_time, item.getCtime());
                } else {
                    helper.setData(R.id.tv_work_time, "");
                }
                helper.setData(R.id.tv_work_content, item.getOpinionBody());
                helper.setData(R.id.tv_work_address, item.getAddress());
                //维修反馈图
                if (TextUtils.isEmpty(item.getPictureUrl1()) && TextUtils.isEmpty(item.getPictureUrl2()) && TextUtils.isEmpty(item.getPictureUrl3())) {
                    helper.getView(R.id.ll_work_image).setVisibility(View.GONE);

                } else {
                    helper.getView(R.id.ll_work_image).setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(item.getPictureUrl1())) {
                        helper.getView(R.id.iv_work_image1).setVisibility(View.VISIBLE);
                        helper.setData(R.id.iv_work_image1, Urls.BASE_IMAGE_URL + item.getPictureUrl1());
                    } else {
                        // INVISIBLE rather than GONE keeps the empty slot, so the remaining images
                        // stay in their column positions.
                        helper.getView(R.id.iv_work_image1).setVisibility(View.INVISIBLE);
                    }
                    if (!TextUtils.isEmpty(item.getPictureUrl2())) {
                        helper.getView(R.id.iv_work_image2).setVisibility(View.VISIBLE);
                        helper.setData(R.id.iv_work_image2, Urls.BASE_IMAGE_URL + item.getPictureUrl2());
                    } else {
                        helper.getView(R.id.iv_work_image2).setVisibility(View.INVISIBLE);
                    }
                    if (!TextUtils.isEmpty(item.getPictureUrl3())) {
                        helper.getView(R.id.iv_work_image3).setVisibility(View.VISIBLE);
                        helper.setData(R.id.iv_work_image3, Urls.BASE_IMAGE_URL + item.getPictureUrl3());
                    } else {
                        helper.getView(R.id.iv_work_image3).setVisibility(View.INVISIBLE);
                    }
                }
                // State "0" keeps the defaults set above: chat icon shown, both reply sections
                // hidden.
                if (item.getState().equals("0")) {//运营未回复
                } else if (item.getState().equals("1")) {//运营已回复
                    helper.getView(R.id.ll_check_solution).setVisibility(View.VISIBLE);
                    helper.getView(R.id.ll_director_reply).setVisibility(View.GONE);
                    helper.setData(R.id.tv_solution_content, item.getReplyContent1());
                    helper.setData(R.id.tv_solution_time, item.getReplyTime1());


                } else if (item.getState().equals("2")) {//楼管已回复
                    helper.getView(R.id.iv_work_chat).setVisibility(View.GONE);
                    helper.getView(R.id.ll_check_solution).setVisibility(View.VISIBLE);
                    helper.getView(R.id.ll_director_reply).setVisibility(View.VISIBLE);
                    helper.setData(R.id.tv_solution_content, item.getReplyContent1());
                    helper.setData(R.id.tv_solution_time, item.getReplyTime1());
                    helper.setData(R.id.tv_reply_content, item.getReplyContent2());
                    helper.setData(R.id.tv_reply_time, item.getReplyTime2());
                    if (TextUtils.isEmpty(item.getSolutionUrl1()) && TextUtils.isEmpty(item.getSolutionUrl2()) && TextUtils.isEmpty(item.getSolutionUrl3())) {
                        helper.getView(R.id.ll_solve_image).setVisibility(View.GONE);

                    } else {
                        helper.getView(R.id.ll_solve_image).setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(item.getSolutionUrl1())) {
                            helper.getView(R.id.iv_solve_image1).setVisibility(View.VISIBLE);
                            helper.setData(R.id.iv_solve_image1, Urls.BASE_IMAGE_URL + item.getSolutionUrl1());
                        } else {
                            helper.getView(R.id.iv_solve_image1).setVisibility(View.INVISIBLE);
                        }
                        if (!TextUtils.isEmpty(item.getSolutionUrl2())) {
                            helper.getView(R.id.iv_solve_image2).setVisibility(View.VISIBLE);
                            helper.setData(R.id.iv_solve_image2, Urls.BASE_IMAGE_URL + item.getSolutionUrl2());
                        } else {
                            helper.getView(R.id.iv_solve_image2).setVisibility(View.INVISIBLE);

                        }
                        if (!TextUtils.isEmpty(item.getSolutionUrl3())) {
                            helper.getView(R.id.iv_solve_image3).setVisibility(View.VISIBLE);
                            helper.setData(R.id.iv_solve_image3, Urls.BASE_IMAGE_URL + item.getSolutionUrl3());
                        } else {
                            helper.getView(R.id.iv_solve_image3).setVisibility(View.INVISIBLE);
                        }
                    }
                }
                // Opens a screen keyed by the record id with request code 1, whose OK result
                // reloads page 0; state "0" goes to RepairSolutionActivity and "1" to
                // ReplyResultActivity.
                helper.getView(R.id.iv_work_chat).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle b = new Bundle();
                        b.putString("id", item.getPublicOpinionId());
                        if (item.getState().equals("0")) {
                            openActivityForResult(RepairSolutionActivity.class, b, 1);
                        } else if (item.getState().equals("1")) {

                            openActivityForResult(ReplyResultActivity.class, b, 1);

                        }
                    }
                });
            }
        });
        checkLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Tag 0 reloads from the first page, replacing the list.
                getOrderList(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Tag 1 asks for the page after pageNo and appends it.
                getOrderList(1);
            }
        });
    }

    private void initData() {
        setTitleName("员工巡检");
        setIbRightImg(R.drawable.icon_title_search);
        // Starts the first load before the list is assigned; done writes into the data field, so
        // the field is non-null only after the next line runs.
        getOrderList(0);
        data = new ArrayList<>();
        mAdapter.setData(data);
    }

    @Override
    public void ibClickRight() {
        super.ibClickRight();
        // Request code 2 marks the search screen, whose result carries the filters.
        openActivityForResult(CheckSearchActivity.class, null, 2);
    }

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        super.onActivityResult(arg0, arg1, arg2);
        if (arg0 == 1 && arg1 == RESULT_OK) {
            getOrderList(0);

        }
        if (arg0 == 2 && arg1 == RESULT_OK) {
            // The filters are stored in fields, so later pulls keep using them until another
            // search replaces them.
            projectId = arg2.getStringExtra("id");
            startTime = arg2.getStringExtra("start");
            endTime = arg2.getStringExtra("end");
            getOrderList(0);
        }
    }

    /**
     * tag is 0 for reload or 1 for load-more, and the same value is passed to postMap as the
     * request code.
     */
    private void getOrderList(int tag) {
        showProgressDialog();
        Map<String, String> data = new HashMap<>();
        data.put("userId", Config.getUserID(this));
        data.put("pageSize", "10");
        if (tag == 0) {
            // A reload resets the page counter before sending, so the request asks for page 0.
            pageNo = 0;
            data.put("pageNo", pageNo + "");
        } else {
            // pageNo itself is not changed here; if the request fails or returns nothing, the next
            // pull-up asks for the same page again. E.g. with pageNo 0 this sends 1, and pageNo
            // becomes 1 only after done gets rows.
            data.put("pageNo", (pageNo + 1) + "");
        }
        if (!TextUtils.isEmpty(startTime)) {
            data.put("stime", startTime);
        }
        if (!TextUtils.isEmpty(endTime)) {
            data.put("etime", endTime);
        }
        if (!TextUtils.isEmpty(projectId)) {
            data.put("projectId", projectId);
        }

        HttpService.getInstance().postMap(Urls.API_EMPLOYEE_QUERYPOLLINGDATA, this, data, tag);
    }

    @Override
    public void done(String msg, int what, String jsonData) {
        super.done(msg, what, jsonData);
        switch (what) {
            case 0:
                // The list is cleared before parsing, so a null parse result leaves an empty list
                // on screen.
                data.clear();
                List<FeekbackCheckInfo> orderList = JsonUtil.getListModle(jsonData, FeekbackCheckInfo[].class);
                if (orderList != null)
                    data.addAll(orderList);
                mAdapter.notifyDataSetChanged();
                checkLv.onRefreshComplete();
                break;
            case 1:
                List<FeekbackCheckInfo> list = JsonUtil.getListModle(jsonData, FeekbackCheckInfo[].class);
                // Only a non-empty page moves pageNo forward and redraws.
                if (list != null && list.size() > 0) {
                    data.addAll(list);
                    pageNo++;
                    mAdapter.notifyDataSetChanged();
                }
                // Each branch ends the refresh animation whatever the result, as error does on
                // failure.
                checkLv.onRefreshComplete();
                break;
        }
    }

    @Override
    public void error(String errorMsg) {
        super.error(errorMsg);
        checkLv.onRefreshComplete();
    }
}
