/*
 * Shows a fixed list of check results, each row a work-order card whose visible sections and type
 * label depend on a status code string ("1", "2" or "3"). onCreate computes one shared image
 * height, sets the layout, then initViews builds the adapter and initData fills it. initData must
 * come after initViews because it goes through mAdapter. The chat icon on a card opens a follow-up
 * screen chosen by the same code.
 */
package com.bm.guirui.so.property.work;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.base.BaseCommonAdapter;
import com.bm.guirui.so.base.ViewHolder;
import com.bm.guirui.so.utils.DensityUtils;
import com.bm.guirui.so.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询结果
 */
public class CheckSearchResultActivity extends BaseActivity {
    /**
     * Height given to every row's image strips: a third of the screen width left after 30dp of
     * margins.
     */
    private int imageHeight;

    private ListView resultLv;

    private BaseCommonAdapter<String> mAdapter;
    private List<String> data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Example: on a 1080px-wide screen where dp2px(30) gives 90, the height is (1080 - 90) / 3
        // = 330px.
        imageHeight = (ScreenUtils.getScreenWidth(this) - DensityUtils.dp2px(30)) / 3;
        contentView(R.layout.ac_simple_list);
        initViews();
        initData();
    }
    private void initViews() {
        resultLv = findListViewById(R.id.lv_simple_list);
        resultLv.setDividerHeight(DensityUtils.dp2px(10));
        // data is still unset when the adapter is built; the rows only arrive later through
        // mAdapter.setData in initData.
        resultLv.setAdapter(mAdapter = new BaseCommonAdapter<String>(this, data, R.layout.item_work_check) {
            @Override
            public void convert(ViewHolder helper, final String item) {
                super.convert(helper, item);
                // Set on every bind, so recycled row views always get the same strip height.
                helper.getView(R.id.ll_work_image).getLayoutParams().height = imageHeight;
                helper.getView(R.id.ll_solve_image).getLayoutParams().height = imageHeight;

                // Codes "1" and "2" both label the card 物业维修 and show the chat icon, "2" also
                // shows the solution block, and "3" shows solution and director reply but hides
                // the chat icon; any other code leaves the views as they were.
                if (item.equals("1")) { //物业申请
                    helper.getView(R.id.iv_work_chat).setVisibility(View.VISIBLE);
                    helper.getView(R.id.ll_check_solution).setVisibility(View.GONE);
                    helper.getView(R.id.ll_director_reply).setVisibility(View.GONE);
                    helper.setData(R.id.tv_work_type, "物业维修");
                } else if (item.equals("2")) { //物业申请
                    helper.getView(R.id.iv_work_chat).setVisibility(View.VISIBLE);
                    helper.getView(R.id.ll_check_solution).setVisibility(View.VISIBLE);
                    helper.getView(R.id.ll_director_reply).setVisibility(View.GONE);
                    helper.setData(R.id.tv_work_type, "物业维修");
                } else if (item.equals("3")) { // 保洁申请
                    helper.getView(R.id.iv_work_chat).setVisibility(View.GONE);
                    helper.getView(R.id.ll_check_solution).setVisibility(View.VISIBLE);
                    helper.getView(R.id.ll_director_reply).setVisibility(View.VISIBLE);
                    helper.setData(R.id.tv_work_type, "保洁");
                }
                helper.getView(R.id.iv_work_chat).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Code "3" opens nothing here; its icon is hidden for that code anyway.
                        if (item.equals("1")) { //物业申请
                            openActivity(RepairSolutionActivity.class);
                        } else  if (item.equals("2")) { //物业申请
                            openActivity(ReplyResultActivity.class);
                        } 
                    }
                });
            }
        });
    }
    private void initData() {
        setTitleName("查找结果");
        // Three "1" entries, so each row renders as a property-repair card with only the chat icon
        // shown.
        data = new ArrayList<>();
        data.add("1");
        data.add("1");
        data.add("1");
        mAdapter.setData(data);
    }
}
