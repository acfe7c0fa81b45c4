/*
 * Pages through feedback of one type for the current employee. Pull-down reloads from page 0 and
 * pull-up appends the next page. getSuggestList sends the tag as the request code, and done clears
 * or appends the shared data list according to that code, advancing pageNo only when a next page
 * returns rows. Each row shows the feedback images and, depending on state, the reply sections.
 * The chat icon opens the solution or reply screen for a result, and a RESULT_OK return reloads
 * page 0.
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
 * Description:反馈列表，"type" 0 建议、1 表扬、2 批评，"pId" 为项目（空为全部）
 */
public class FeedbackSuggestActivity extends BaseActivity {

    /**
     * Indexed by the "type" extra. An out-of-range type falls back to a generic title.
     */
    private static final String[] TITLES = {"建议", "表扬", "批评"};

    private PullToRefreshListView suggestLv;
    private BaseCommonAdapter<FeekbackCheckInfo> mAdapter;
    private List<FeekbackCheckInfo> data;
    /**
     * Index of the last page loaded into data. It is 0 after a reload.
     */
    private int pageNo;
    private int imageHeight;
    private int type;
    private String projectId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One third of the screen width after 30dp of margins. For example, a 1080px screen at
        // density 3 gives (1080 - 90) / 3 = 330px per image row.
        imageHeight = (ScreenUtils.getScreenWidth(this) - DensityUtils.dp2px(30)) / 3;
        contentView(R.layout.ac_simple_ptr_list);
        initViews();
        initData();
    }

    private void initViews() {
        suggestLv = (PullToRefreshListView) findViewById(R.id.lv_simple_list);
        suggestLv.setMode(PullToRefreshBase.Mode.BOTH);
        suggestLv.getRefreshableView().setDividerHeight(DensityUtils.dp2px(10));
        data = new ArrayList<>();
        suggestLv.setAdapter(mAdapter = new BaseCommonAdapter<FeekbackCheckInfo>(this, data, R.layout.item_work_check) {
            @Override
            public void convert(ViewHolder helper, final FeekbackCheckInfo item) {
                super.convert(helper, item);
                helper.getView(R.id.ll_work_image).getLayoutParams().height = imageHeight;
                helper.getView(R.id.ll_solve_image).getLayoutParams().height = imageHeight;
                // Rows are recycled, so every bind resets these visibilities before the state
                // branch below turns sections back on. Without this, a row would keep the previous
                // item's reply sections.
                helper.getView(R.id.iv_work_chat).setVisibility(View.VISIBLE);
                helper.getView(R.id.ll_check_solution).setVisibility(View.GONE);
                helper.getView(R.id.ll_director_reply).setVisibility(View.GONE);
                helper.setData(R.id.tv_work_type, item.getOpinionObject());
                helper.setData(R.id.tv_work_time, getNullData(item.getCtime()));
                helper.setData(R.id.tv_work_content, item.getOpinionBody());
                helper.setData(R.id.tv_work_address, item.getAddress());
                //反馈图
                setImages(helper, R.id.ll_work_image, new int[]{R.id.iv_work_image1, R.id.iv_work_image2, R.id.iv_work_image3},
                        item.getPictureUrl1(), item.getPictureUrl2(), item.getPictureUrl3());
                // Any state other than "1" or "2", including an empty one, keeps both reply
                // sections hidden.
                String state = getNullData(item.getState());
                if (state.equals("1")) {//运营已回复
                    helper.getView(R.id.ll_check_solution).setVisibility(View.VISIBLE);
                    helper.setData(R.id.tv_solution_content, item.getReplyContent1());
                    helper.setData(R.id.tv_solution_time, item.getReplyTime1());
                } else if (state.equals("2")) {//楼管已回复
                    // State 2 hides the chat icon, so only states 0 and 1 can open a follow-up
                    // screen.
                    helper.getView(R.id.iv_work_chat).setVisibility(View.GONE);
                    helper.getView(R.id.ll_check_solution).setVisibility(View.VISIBLE);
                    helper.getView(R.id.ll_director_reply).setVisibility(View.VISIBLE);
                    helper.setData(R.id.tv_solution_content, item.getReplyContent1());
                    helper.setData(R.id.tv_solution_time, item.getReplyTime1());
                    helper.setData(R.id.tv_reply_content, item.getReplyContent2());
                    helper.setData(R.id.tv_reply_time, item.getReplyTime2());
                    setImages(helper, R.id.ll_solve_image, new int[]{R.id.iv_solve_image1, R.id.iv_solve_image2, R.id.iv_solve_image3},
                            item.getSolutionUrl1(), item.getSolutionUrl2(), item.getSolutionUrl3());
                }
                // 未回复出方案，已出方案回复结果；都以请求码 1 打开，RESULT_OK 时刷新
                helper.getView(R.id.iv_work_chat).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle b = new Bundle();
                        b.putString("id", item.getPublicOpinionId());
                        // Uses the raw state, so a null or unknown state with the icon visible
                        // does nothing on tap.
                        if ("0".equals(item.getState())) {
                            openActivityForResult(RepairSolutionActivity.class, b, 1);
                        } else if ("1".equals(item.getState())) {
                            openActivityForResult(ReplyResultActivity.class, b, 1);
                        }
                    }
                });
            }
        });
        // Pull-down sends tag 0 to reload; pull-up sends tag 1 to fetch the next page.
        suggestLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getSuggestList(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getSuggestList(1);
            }
        });
    }

    /**
     * 三张图都为空时隐藏整行，空的一张 INVISIBLE 以保留位置
     */
    private void setImages(ViewHolder helper, int rowId, int[] ids, String... urls) {
        // urls must hold at least ids.length entries because they are read by the same index.
        boolean any = false;
        for (int i = 0; i < ids.length; i++) {
            if (!TextUtils.isEmpty(urls[i])) {
                any = true;
                helper.getView(ids[i]).setVisibility(View.VISIBLE);
                helper.setData(ids[i], Urls.BASE_IMAGE_URL + urls[i]);
            } else {
                // For example, with images 1 and 3 set and 2 empty, image 2 turns INVISIBLE so
                // image 3 keeps its place, and the row stays visible.
                helper.getView(ids[i]).setVisibility(View.INVISIBLE);
            }
        }
        helper.getView(rowId).setVisibility(any ? View.VISIBLE : View.GONE);
    }

    private void initData() {
        type = getIntent().getIntExtra("type", 0);
        projectId = getIntent().getStringExtra("pId");
        setTitleName(type >= 0 && type < TITLES.length ? TITLES[type] : "反馈信息");
        getSuggestList(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Both follow-up screens use request code 1, so either one returning RESULT_OK triggers a
        // reload.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            getSuggestList(0);
        }
    }

    /**
     * tag 0 重新取第 0 页，tag 1 取下一页；tag 作为 what 回到 done()
     */
    private void getSuggestList(int tag) {
        showProgressDialog();
        Map<String, String> map = new HashMap<>();
        map.put("userId", Config.getUserID(this));
        map.put("type", type + "");
        map.put("pageSize", "10");
        if (tag == 0) {
            // Reset before the page number is written, so a reload always asks for page 0.
            pageNo = 0;
        }
        // After two successful load-mores pageNo is 2, so the next pull asks for page 3. pageNo
        // only moves in done, so a failed load-more repeats the same page.
        map.put("pageNo", (tag == 0 ? pageNo : pageNo + 1) + "");
        if (!TextUtils.isEmpty(projectId)) {
            map.put("projectId", projectId);
        }
        HttpService.getInstance().postMap(Urls.API_EMPLOYEE_QUERYSUGGEST, this, map, tag);
    }

    @Override
    public void done(String msg, int what, String jsonData) {
        super.done(msg, what, jsonData);
        // list may be null, and both branches guard against that.
        List<FeekbackCheckInfo> list = JsonUtil.getListModle(jsonData, FeekbackCheckInfo[].class);
        switch (what) {
            case 0:
                data.clear();
                if (list != null)
                    data.addAll(list);
                // The empty-data toast appears only on a reload, not on an empty load-more.
                if (data.size() == 0)
                    toast("没有数据");
                break;
            case 1:
                // An empty or missing page leaves pageNo unchanged, so the next pull-up asks for
                // that page again.
                if (list != null && list.size() > 0) {
                    data.addAll(list);
                    pageNo++;
                }
                break;
        }
        mAdapter.notifyDataSetChanged();
        // Stops the pull indicator. error does the same so the list is never left refreshing.
        suggestLv.onRefreshComplete();
    }

    @Override
    public void error(String errorMsg) {
        super.error(errorMsg);
        suggestLv.onRefreshComplete();
    }
}
