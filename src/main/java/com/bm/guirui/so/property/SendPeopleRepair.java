/*
 * Shows a repair order screen whose image row is one third of the screen width minus 30dp high.
 * Its right title action opens RepairWorkerActivity so a worker can be assigned.
 */
package com.bm.guirui.so.property;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.utils.DensityUtils;
import com.bm.guirui.so.utils.ScreenUtils;

/**
 * 维修单派单
 */

public class SendPeopleRepair extends BaseActivity {

    private int imageHeight;
    private LinearLayout imageLl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Worked out before contentView so that initViews can apply it. Example: on a 1080px-wide
        // screen where 30dp is 90px, the height is (1080 − 90) / 3 = 330px.
        imageHeight = (ScreenUtils.getScreenWidth(this) - DensityUtils.dp2px(30)) / 3;
        contentView(R.layout.ac_send_people_repair);
        initViews();
        initData();
    }

    private void initViews() {
        imageLl = findLinearLayoutById(R.id.ll_order_image);
        imageLl.getLayoutParams().height = imageHeight;
    }

    private void initData() {
        setTitleName("维修单");
        setRightName("派单");
    }

    @Override
    public void clickRight() {
        super.ibClickRight();
        openActivity(RepairWorkerActivity.class);
    }
}
