/*
 * Shows a paged list of work orders for the logged-in employee, filtered by the tab chosen in the
 * state field. A tab click or a pull-down sets data to null and pageNo to 0, then calls getData; a
 * pull-up increments pageNo first. done either starts a new list or appends the parsed page, and
 * error rolls pageNo back. Both then hand the list to the adapter through initData. Each row
 * stores its repair bill id as a tag, and tapping it opens WorkOrderDetailHKActivity with that id.
 */
package com.bm.guirui.so.ohousekeeper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.bm.guirui.so.Config;
import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.base.BaseCommonAdapter;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.model.WorkOrderInfo;
import com.bm.guirui.so.utils.DensityUtils;
import com.bm.guirui.so.utils.ImageUtil;
import com.bm.guirui.so.utils.JsonUtil;
import com.bm.guirui.so.utils.ScreenUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkOrderListActivity extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener2<ListView> {
    ImageButton back_work_order_list;
    RadioButton rb_all_wol;
    RadioButton rb_underrepair_wol;
    RadioButton rb_comment_wol;
    View line_left;
    View line_right;
    ImageButton ib_search_work_order_list;
    /**
     * Sent as the "state" parameter. The tabs set it to "0", "1" or "2", and convert shows the
     * flag icon only for "2".
     */
    String state = "0";
    PullToRefreshListView lv;
    /**
     * Null means the next reply starts a fresh list; otherwise the reply is appended.
     */
    List<WorkOrderInfo> data = null;
    BaseCommonAdapter<WorkOrderInfo> mAdapter;
    /**
     * Page index sent with each request. The first page is 0, and pull-up moves it forward by one.
     */
    int pageNo = 0;
    int width;
    String user_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideTopBar();
        contentView(R.layout.activity_work_order_list);
        // Rows are 1.5 times this width. With dp2px(20) = 60 on a 1080-pixel screen, width is
        // (1080 - 60) / 3 = 340 and rows are 510 tall.
        width = (ScreenUtils.getScreenWidth(this) - DensityUtils.dp2px(20)) / 3;
        back_work_order_list = (ImageButton) findViewById(R.id.back_work_order_list);
        back_work_order_list.setOnClickListener(this);
        rb_all_wol = (RadioButton) findViewById(R.id.rb_all_wol);
        rb_all_wol.setOnClickListener(this);
        rb_underrepair_wol = (RadioButton) findViewById(R.id.rb_underrepair_wol);
        rb_underrepair_wol.setOnClickListener(this);
        rb_comment_wol = (RadioButton) findViewById(R.id.rb_completed_wol);
        rb_comment_wol.setOnClickListener(this);
        line_left = findViewById(R.id.line_left_wol);
        line_right = findViewById(R.id.line_right_wol);
        ib_search_work_order_list = (ImageButton) findViewById(R.id.ib_search_work_order_list);
        ib_search_work_order_list.setOnClickListener(this);

        lv = (PullToRefreshListView) findViewById(R.id.lv_wol);
        lv.setOnRefreshListener(this);
        // BOTH enables pull-down, which reloads from page 0, and pull-up, which loads the next
        // page.
        lv.setMode(PullToRefreshBase.Mode.BOTH);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The id comes from the tag set in convert, not from position, so it matches the
                // row that was actually bound.
                String woid = view.getTag(R.id.idtag).toString();
                Intent it = new Intent(WorkOrderListActivity.this,
                        WorkOrderDetailHKActivity.class);
                it.putExtra("id", woid);
                startActivity(it);
            }
        });
        lv.getRefreshableView().setSelector(R.color.transparent1);
        lv.setAdapter(mAdapter = new BaseCommonAdapter<WorkOrderInfo>(this,
                data, R.layout.item_list_osrl) {
            @Override
            public void convert(View view, com.bm.guirui.so.base.ViewHolder helper, WorkOrderInfo item,
                                int position) {
                super.convert(view, helper, item, position);
                // Sizes are set again on every bind because the adapter reuses row views.
                view.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, (int) (width * 1.5)));
                RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, (int) (width * 1.5));
                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(width,
                        (int) (width * 1.5));
                helper.getView(R.id.ll_image_item_list_osrl).setLayoutParams(rl);
                helper.getView(R.id.iv1_item_list_osrl).setLayoutParams(ll);
                helper.getView(R.id.iv2_item_list_osrl).setLayoutParams(ll);
                helper.getView(R.id.iv3_item_list_osrl).setLayoutParams(ll);
                helper.setData(R.id.tv_id_item_list_osrl,
                        item.getRepair_bill_code());
                helper.setData(R.id.tv_title_item_list_osrl,
                        item.getOpinionBody());
                // Read back by the item click listener to open the detail screen.
                view.setTag(R.id.idtag, item.getRepair_bill_id());
                helper.setData(R.id.tv_address_item_list_osrl,
                        item.getAddress_name());
                helper.setData(R.id.tv_time_item_list_osrl, item.getCtime());
                // The item layout has a button that this list does not use, so it is cleared and
                // hidden.
                helper.setData(R.id.btn_item_list_osrl, "").setVisibility(
                        View.GONE);
                // Reads the current state at bind time, so every row follows the active tab.
                if (state.equals("2")) {
                    helper.setImageResource(R.id.iv_flag_item_list_osrl,
                            R.drawable.iv_flag);
                } else {
                    helper.setImageBitmap(R.id.iv_flag_item_list_osrl, null);
                }

                // An empty picture clears the bitmap so a reused row does not keep the previous
                // item's image.
                if (item.getPicture_url1() != null
                        && !item.getPicture_url1().equals("")) {
                    ImageUtil.setImage((ImageView) helper
                                    .getView(R.id.iv1_item_list_osrl),
                            Urls.BASE_IMAGE_URL + item.getPicture_url1());

                } else {
                    ((ImageView) helper.getView(R.id.iv1_item_list_osrl))
                            .setImageBitmap(null);
                }
                if (item.getPicture_url2() != null
                        && !item.getPicture_url2().equals("")) {
                    ImageUtil.setImage((ImageView) helper
                                    .getView(R.id.iv2_item_list_osrl),
                            Urls.BASE_IMAGE_URL + item.getPicture_url2());

                } else {
                    ((ImageView) helper.getView(R.id.iv2_item_list_osrl))
                            .setImageBitmap(null);
                }
                if (item.getPicture_url3() != null
                        && !item.getPicture_url3().equals("")) {
                    ImageUtil.setImage((ImageView) helper
                                    .getView(R.id.iv3_item_list_osrl),
                            Urls.BASE_IMAGE_URL + item.getPicture_url3());

                } else {
                    ((ImageView) helper.getView(R.id.iv3_item_list_osrl))
                            .setImageBitmap(null);
                }
            }
        });
        // Read before getData because each request includes the employee id.
        user_id = Config.getUserID(this);
        getData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_work_order_list:
                finish();
                break;

            case R.id.rb_all_wol:
                // The three tab handlers differ only in the underline visibility and the state
                // value; each one restarts paging from page 0.
                line_left.setVisibility(View.INVISIBLE);
                line_right.setVisibility(View.VISIBLE);
                rb_all_wol.setChecked(true);
                rb_underrepair_wol.setChecked(false);
                rb_comment_wol.setChecked(false);
                state = "0";
                data = null;
                pageNo = 0;
                getData();
                break;
            case R.id.rb_underrepair_wol:
                line_left.setVisibility(View.INVISIBLE);
                line_right.setVisibility(View.INVISIBLE);
                rb_all_wol.setChecked(false);
                rb_underrepair_wol.setChecked(true);
                rb_comment_wol.setChecked(false);
                state = "1";
                data = null;
                pageNo = 0;
                getData();
                break;
            case R.id.rb_completed_wol:
                line_left.setVisibility(View.VISIBLE);
                line_right.setVisibility(View.INVISIBLE);
                rb_all_wol.setChecked(false);
                rb_underrepair_wol.setChecked(false);
                rb_comment_wol.setChecked(true);
                state = "2";
                data = null;
                pageNo = 0;
                getData();
                break;

            case R.id.ib_search_work_order_list:
                Intent it=new Intent(this,SearchWorkOrderActivity.class);
                startActivity(it);
                break;
            default:
                break;
        }
    }

    @Override
    public void done(String msg, int what, String jsonData) {
        super.done(msg, what, jsonData);
        System.out.println("jsonData-->" + jsonData);
        // After page 0 returns 10 items, a pull-up requests pageNo 1 and appends it, giving 20
        // items.
        if (data == null)
            data = JsonUtil.getListModle(jsonData, WorkOrderInfo[].class);
        else
            data.addAll(JsonUtil
                    .getListModle(jsonData, WorkOrderInfo[].class));
        System.out.println("data--<" + data.size());
        // Ends the pull indicator whichever direction started the request.
        lv.onRefreshComplete();
        initData();
    }

    @Override
    public void error(String errorMsg) {
        super.error(errorMsg);
        lv.onRefreshComplete();
        // A failed later page steps pageNo back, so the next pull-up asks for the same page again:
        // a failed page 2 returns it to 1. A failed first page clears the list instead.
        if (pageNo > 0)
            pageNo--;
        else
            data = null;
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Hides the dialog shown by getData, on both success and error.
        hideProgressDialog();
        mAdapter.setData(data);
    }

    private void getData() {
        this.showProgressDialog();
        Map<String, String> map = new HashMap<String, String>();
        map.put("pageNo", pageNo + "");
        // The page size is fixed at 10, and no request code is passed, so done treats every reply
        // as a page.
        map.put("pageSize", "10");
        map.put("state", state);
        map.put("employeeId", user_id);
        HttpService.getInstance().postMap(
                Urls.API_EMPLOYEE_WORK_ORDER_LIST, this, map);

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        System.out.println("pageNo-->down" + pageNo);
        // Setting data to null makes done replace the list instead of appending to it.
        data = null;
        pageNo = 0;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        System.out.println("pageNo-->up" + pageNo);
        // Incremented before the request; error undoes this if the request fails.
        pageNo++;
        getData();
    }

}
