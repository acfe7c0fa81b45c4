/*
 * Adds a text remark with up to three photos to one repair order. The grid shows the picked image
 * paths plus one empty-string slot, and tapping that slot opens a popup whose buttons start camera
 * or gallery capture through CreateBmpFactory. Results for request codes 1 and 2 put the returned
 * file path into the last slot and add a new empty slot while fewer than three entries exist.
 * Submitting needs non-empty text: takeNotes posts the text fields plus the existing image files
 * as img1 to img3, and done returns RESULT_OK and closes.
 */
package com.bm.guirui.so.property;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.guirui.so.Config;
import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.base.BaseCommonAdapter;
import com.bm.guirui.so.base.ViewHolder;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.utils.CreateBmpFactory;
import com.bm.guirui.so.utils.DensityUtils;
import com.bm.guirui.so.utils.ScreenUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 维修添加备注
 */
public class RepairNotesActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private PopupWindow pop;
    private GridView imageGv;
    private BaseCommonAdapter<String> mAdapter;
    private EditText inputEt;
    private CreateBmpFactory bmpFactory;
    private List<String> imageList;
    /**
     * imageHeight is the height of each grid cell. imageCount counts accepted images for the "n/3"
     * counter.
     */
    private int imageHeight, imageCount;
    private String imagePath;
    private TextView countTv;

    private String orderId;//维修工单id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A third of the screen width minus 40 dp. For example, 1080 px wide at 3 px per dp gives
        // (1080 - 120) / 3 = 320 px. It is computed before initViews so convert can use it.
        imageHeight = (ScreenUtils.getScreenWidth(this)
                - DensityUtils.dp2px(40.0F)) / 3;
        contentView(R.layout.ac_repair_notes);

        initViews();
        initData();
    }

    private void initViews() {
        inputEt = findEditTextById(R.id.et_note_input);
        imageGv = (GridView) findViewById(R.id.gv_note_image);
        // imageList is still null when the adapter is built, and initData hands the real list over
        // through setData.
        imageGv.setAdapter(mAdapter = new BaseCommonAdapter<String>(this, imageList,
                R.layout.item_grid_image) {
            @Override
            public void convert(ViewHolder helper, String item) {
                super.convert(helper, item);
                helper.getView(R.id.iv_add_pic).getLayoutParams().height = imageHeight;
                // An empty string marks the add slot, which gets the add-picture icon.
                if (TextUtils.isEmpty(item)) {
                    helper.setData(R.id.iv_add_pic, R.drawable.icon_add_pic);
                }
                ImageLoader.getInstance().displayImage("file://" + item, (ImageView) helper.getView(R.id.iv_add_pic));
            }
        });

        countTv = findTextViewById(R.id.tv_note_count);
        findViewById(R.id.btn_note_option).setOnClickListener(this);
        imageGv.setOnItemClickListener(this);
        // The popup's camera and gallery buttons use bmpFactory, which initData creates. They run
        // only on a tap, after onCreate has finished.
        initPop();
    }

    // 创建弹出框
    private void initPop() {
        pop = new PopupWindow(this);

        View view = getLayoutInflater().inflate(R.layout.item_popupwindows,
                null);

        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);

        RelativeLayout parent = (RelativeLayout) view
                .findViewById(R.id.parent);
        Button bt1 = (Button) view
                .findViewById(R.id.item_popupwindows_camera);
        Button bt2 = (Button) view
                .findViewById(R.id.item_popupwindows_Photo);
        Button bt3 = (Button) view
                .findViewById(R.id.item_popupwindows_cancel);
        // Tapping the popup's root area outside the buttons closes it.
        parent.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                pop.dismiss();

            }
        });
        bt1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                bmpFactory.OpenCamera();
                pop.dismiss();
            }
        });
        bt2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                bmpFactory.OpenGallery();
                pop.dismiss();
            }
        });

        bt3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pop.dismiss();
            }
        });
    }

    private void initData() {
        orderId = getIntent().getStringExtra("id");

        setTitleName("添加备注");
        bmpFactory = new CreateBmpFactory(this);

        imageList = new ArrayList<>();
        // The list starts with a single empty entry, the add slot.
        imageList.add("");

        mAdapter.setData(imageList);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_note_option:
                // The remark text is required, and images are optional.
                if (!TextUtils.isEmpty(inputEt.getText().toString())) {
                    takeNotes();
                } else {
                    toast("请填写评论");
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String imageUrl = (String) parent.getAdapter().getItem(position);
        // Only the empty add slot opens the popup. Tapping a picked image does nothing.
        if (TextUtils.isEmpty(imageUrl)) {
            pop.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
            case 2:
                if (resultCode == RESULT_OK) {
                    imageCount++;
                    imagePath = bmpFactory.getBitmapFilePath(requestCode, resultCode, data, false, 1, 1);
                    // The new path replaces the trailing add slot. A fresh slot is appended only
                    // while the size is below 3: [""] becomes ["a",""], then ["a","b",""], then
                    // ["a","b","c"] with no add slot left.
                    imageList.set(imageList.size() - 1, imagePath);
                    if (imageList.size() < 3) {
                        imageList.add("");
                    }
                    mAdapter.notifyDataSetChanged();
                    // The counter shows accepted images out of three, for example "2/3".
                    countTv.setText(imageCount + "/" + 3);
                }
                break;
            case 3:
                if (resultCode == RESULT_OK) {
                    imagePath = bmpFactory.getBitmapFilePath(requestCode, resultCode,
                            data, 1, 1);

                }
                break;
        }
    }

    /**
     * 添加文本评论
     */
    private void takeNotes() {
        showProgressDialog();
        Map<String, String> data = new HashMap<>();
        data.put("repairBillId", orderId);
        data.put("employeeId", Config.getUserID(this));
        data.put("remark", inputEt.getText().toString());

        // Level "1" sends state 0 and level "3" sends state 1. Any other level sends no state
        // parameter.
        if (Config.getLevel(this).equals("1")) {
            data.put("state", "0");
        } else if (Config.getLevel(this).equals("3")) {
            data.put("state", "1");
        }

        Map<String, File> fileMap = new HashMap<>();
        // Files are keyed by list position: index 0 becomes img1, index 1 img2 and index 2 img3.
        // The empty add slot and paths whose file no longer exists are skipped.
        for (int i = 0; i < imageList.size(); i++) {
            if (!TextUtils.isEmpty(imageList.get(i))) {
                File file = new File(imageList.get(i));
                if (i == 0) {
                    if (file.exists()) {
                        fileMap.put("img1", file);
                    }
                } else if (i == 1) {
                    if (file.exists()) {
                        fileMap.put("img2", file);
                    }
                } else if (i == 2) {
                    if (file.exists()) {
                        fileMap.put("img3", file);
                    }
                }
            }
        }
        // The last argument, 0, routes the response to case 0 in done.
        HttpService.getInstance().postMapFiles(Urls.API_EMPLOYEE_INSERTREMARK, this, fileMap, data, 0);
    }

    @Override
    public void done(String msg, int what, String jsonData) {
        super.done(msg, what, jsonData);
        switch (what) {
            case 0:
                // Closes the screen with RESULT_OK so the caller knows the remark was posted.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

}
