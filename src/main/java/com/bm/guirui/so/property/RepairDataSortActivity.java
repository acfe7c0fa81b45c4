/*
 * Filter screen opened for a result by RepairDataActivity. The project is picked in
 * SelectInfoActivity (request code 1) and the date in a bottom popup DatePicker. The date is kept
 * twice: dateTv shows the year, month and day text, while dateStr holds the dashed year-month-day
 * form that is returned as "date". initData defaults both to today, and clickRight returns id,
 * name and date only once a project id is present.
 */
package com.bm.guirui.so.property;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.myview.DatePicker;
import com.bm.guirui.so.utils.DateUtil;

import java.util.Calendar;

/**
 * 筛选
 */
public class RepairDataSortActivity extends BaseActivity {

    private TextView projectTv, dateTv;
    private PopupWindow pop;
    /**
     * Starts from the caller's "id" extra, which may be null or empty. It is replaced by the
     * SelectInfoActivity result.
     */
    private String projectId;
    private String projectName;
    /**
     * This is the value sent back. The display text and dateStr are set together in initData and
     * in the popup's OK handler.
     */
    private String dateStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.ac_repair_data_sort);

        initViews();
        initData();
    }

    private void initViews() {
        projectTv = findTextViewById(R.id.tv_search_project);
        dateTv = findTextViewById(R.id.tv_sort_date);

        projectTv.setOnClickListener(this);
        dateTv.setOnClickListener(this);
    }

    private void initData() {
        setTitleName("筛选");
        setRightName("完成");
        projectId = getIntent().getStringExtra("id");
        projectName = getIntent().getStringExtra("name");
        if (!TextUtils.isEmpty(projectName)) {
            projectTv.setText(projectName);
        }
        // Builds pop before any date tap, because onClick shows pop without a null check.
        initDatePicker();
        String timeStr = DateUtil.date2String(System.currentTimeMillis(), "yyyy年MM月dd日");
        // The default is today's date in dashed form, for example yyyy-MM-dd, matching what the
        // popup's OK handler produces.
        dateStr = DateUtil.date2String(System.currentTimeMillis(), "yyyy-MM-dd");
        dateTv.setText(timeStr);
    }

    @Override
    public void clickRight() {
        super.clickRight();
        // Without a project id the screen only shows a toast and stays open, so no result reaches
        // the caller.
        if (projectId == null || projectId.equals("")) {
            toast("请选择项目！");
        } else {
            // Reuses the launching intent, so the caller's extras travel back. id is overwritten,
            // but when projectName is empty the caller's original "name" extra stays in place.
            Intent intent = getIntent();
            intent.putExtra("id", projectId);
            if (!TextUtils.isEmpty(projectName)) {
                intent.putExtra("name", projectName);
            }
            intent.putExtra("date", dateStr);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_search_project:
                Bundle b = new Bundle();
                b.putInt("type", 2);
                // The request code 1 result is handled in onActivityResult, where it replaces both
                // the project id and the name.
                openActivityForResult(SelectInfoActivity.class, b, 1);
                break;
            case R.id.tv_sort_date:
                pop.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            // Both fields are replaced together. A null name makes the label show empty text.
            projectName = data.getStringExtra("name");
            projectId = data.getStringExtra("id");
            projectTv.setText(projectName);
        }
    }

    private void initDatePicker() {
        pop = new PopupWindow(this);
        View view = getLayoutInflater().inflate(R.layout.date_popupwindows,
                null);
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with focusable and outside-touchable lets taps outside
        // the popup, or the back key, dismiss it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);

        final DatePicker dp_pop_date = (DatePicker) view
                .findViewById(R.id.dp_pop_date);
        Calendar calendar = Calendar.getInstance();
        // The picker starts at today. Calendar.MONTH is zero-based (January is 0) and is passed
        // unchanged to setMonth.
        dp_pop_date.setYear(calendar.get(Calendar.YEAR));
        dp_pop_date.setMonth(calendar.get(Calendar.MONTH));
        dp_pop_date.setDay(calendar.get(Calendar.DAY_OF_MONTH));

        Button cancel_pop_date = (Button) view
                .findViewById(R.id.cancel_pop_date);
        cancel_pop_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        Button ok_pop_date = (Button) view.findViewById(R.id.ok_pop_date);
        ok_pop_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The display text and dateStr are both built from the same picker month and day
                // strings, so they always agree. Cancel leaves both untouched.
                dateTv.setText(dp_pop_date.getYear() + "年" + dp_pop_date.getMonthString() + "月"
                        + dp_pop_date.getDayString() + "日");
                dateStr = dp_pop_date.getYear() + "-" + dp_pop_date.getMonthString() + "-"
                        + dp_pop_date.getDayString();
                pop.dismiss();
            }
        });
    }

}
