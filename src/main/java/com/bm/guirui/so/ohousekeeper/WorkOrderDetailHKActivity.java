/*
 * Shows one work order's details, loaded by the id passed in the launching Intent. onCreate binds
 * the views and calls getData, which posts the id with request code 0. done then routes code 0 to
 * parse the reply into wodi and render it through initData, and code 1, the reminder sent by
 * CuiCu, to a toast. The action button depends on the button flag the server returns: "1" sends a
 * reminder, and "2" opens WorkOrderCommentActivity for a result. A RESULT_OK return re-fetches the
 * order so the screen shows its new state. Tapping a photo opens DisplayPhotoActivity over the url
 * list that initData rebuilds on every render.
 */
package com.bm.guirui.so.ohousekeeper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.guirui.so.Config;
import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.model.WorkOrderDetailInfo;
import com.bm.guirui.so.myview.CircleImageView;
import com.bm.guirui.so.readilytake.DisplayPhotoActivity;
import com.bm.guirui.so.utils.DensityUtils;
import com.bm.guirui.so.utils.FileUtils;
import com.bm.guirui.so.utils.JsonUtil;
import com.bm.guirui.so.utils.ScreenUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WorkOrderDetailHKActivity extends BaseActivity {
    TextView tv_code_wod;
    TextView tv_address_wod;
    TextView tv_work_order_status;
    TextView tv_content_wod;
    CircleImageView iv_keeperhead_wod;
    TextView tv_name_wod;
    TextView tv_phone_wod;
    LinearLayout ll_message_wod;
    TextView tv_message_wod;

    TextView tv_name1_wod;
    CircleImageView iv_guard_head;
    TextView tv_phone1_wod;
    LinearLayout ll_comment_wod;
    TextView tv_message1_wod;
    LinearLayout ll_zan_wod;
    LinearLayout ll_message1_wod;
    Button btn_wod;
    /**
     * Holds the last parsed detail. It stays null until the first code-0 reply arrives, and both
     * initData and the button handler read it.
     */
    WorkOrderDetailInfo wodi;
    /**
     * Order id from the "id" Intent extra. It is sent as repair_bill_id in both requests and
     * forwarded to the comment screen.
     */
    String id;
    String user_id;
    LinearLayout ll_work_order_image;
    ImageView iv1_work_order_detail;
    ImageView iv2_work_order_detail;
    ImageView iv3_work_order_detail;


    /**
     * Side length in pixels of each square thumbnail, computed once in onCreate.
     */
    int width;
    /**
     * Copied from wodi in initData so the comment screen can be opened with them later.
     */
    String type;
    String code;

    /**
     * Full image URLs of the photos that are present, in slot order. Only present photos are
     * appended, so an empty earlier slot shifts the indexes of later ones.
     */
    private ArrayList<String> url = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleName("工单详情");
        contentView(R.layout.activity_work_order_detail);
        id = getIntent().getStringExtra("id");
        System.out.println("id--->" + id);
        user_id = Config.getUserID(this);
        // Three thumbnails share the screen width minus 30dp. If dp2px(30) gives 90 on a
        // 1080-pixel screen, each side is (1080 - 90) / 3 = 330.
        width = (ScreenUtils.getScreenWidth(this) - DensityUtils.dp2px(30)) / 3;
        tv_code_wod = findTextViewById(R.id.tv_code_wod);
        tv_address_wod = findTextViewById(R.id.tv_address_wod);
        tv_work_order_status = findTextViewById(R.id.tv_work_order_status);
        tv_content_wod = findTextViewById(R.id.tv_content_wod);
        iv_keeperhead_wod = (CircleImageView) findViewById(R.id.iv_keeperhead_wod);
        tv_name_wod = findTextViewById(R.id.tv_name_wod);
        tv_phone_wod = findTextViewById(R.id.tv_phone_wod);
        ll_message_wod = findLinearLayoutById(R.id.ll_message_wod);//留言者
        tv_message_wod = findTextViewById(R.id.tv_message_wod);
        iv_guard_head = (CircleImageView) findViewById(R.id.iv_guard_head);
        tv_name1_wod = findTextViewById(R.id.tv_name1_wod);
        tv_phone1_wod = findTextViewById(R.id.tv_phone1_wod);
        ll_comment_wod = findLinearLayoutById(R.id.ll_comment_wod);//评价者
        tv_message1_wod = findTextViewById(R.id.tv_message1_wod);
        ll_zan_wod = findLinearLayoutById(R.id.ll_zan_wod);
        ll_message1_wod = findLinearLayoutById(R.id.ll_message1_wod);
        btn_wod = findButtonById(R.id.btn_wod);
        // Only the button is wired here; each image gets its click listener in initData, and only
        // when it has a picture.
        btn_wod.setOnClickListener(this);
        ll_work_order_image = findLinearLayoutById(R.id.ll_work_order_image);
        iv1_work_order_detail = findImageViewById(R.id.iv1_work_order_detail);
        iv2_work_order_detail = findImageViewById(R.id.iv2_work_order_detail);
        iv3_work_order_detail = findImageViewById(R.id.iv3_work_order_detail);
        getData();
    }

    /**
     * Request code 0 tells done to parse the reply as the order detail and redraw.
     */
    private void getData() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("repair_bill_id", id);
        HttpService.getInstance().postMap(Urls.API_EMPLOYEE_WORK_ORDER_DETAIL, this, map, 0);
    }

    /**
     * Sends the employee and order ids with request code 1. done only toasts the reply message for
     * this code, so the detail is not reloaded afterwards.
     */
    private void CuiCu() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("employeeId", user_id);
        map.put("repair_bill_id", id);
        HttpService.getInstance().postMap(Urls.API_EMPLOYEE_WORK_ORDER_DETAIL_ADDSTEWARDPUSH, this, map, 1);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Kept in fields because onClick passes them on to the comment screen.
        type = wodi.getBill_type();
        code = wodi.getRepair_bill_code();

        tv_code_wod.setText(wodi.getRepair_bill_code());
        tv_address_wod.setText(wodi.getAddress_name());
        tv_work_order_status.setText(wodi.getRepair_progress());
        // Only an exact match with the completed label turns the status gray; every other status
        // gets rb_text_color.
        if (wodi.getRepair_progress().equals("已完成"))
            tv_work_order_status.setTextColor(getResources().getColor(R.color.text_light_gray));
        else
            tv_work_order_status.setTextColor(getResources().getColor(R.color.rb_text_color));

        // Only the middle image gets 5dp margins on each side. Three widths plus 10dp of margins
        // therefore fit inside the space computed in onCreate.
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(width, width);
        LinearLayout.LayoutParams ll1 = new LinearLayout.LayoutParams(width, width);
        ll1.setMargins(DensityUtils.dp2px(5), 0, DensityUtils.dp2px(5), 0);
        iv1_work_order_detail.setLayoutParams(ll);
        iv2_work_order_detail.setLayoutParams(ll1);
        iv3_work_order_detail.setLayoutParams(ll);

        // Cleared first so that a re-fetch after commenting does not append the same URLs a second
        // time.
        url.clear();
        // The first slot also controls the whole image row: when picture 1 is missing,
        // ll_work_order_image is hidden whatever pictures 2 and 3 hold.
        if (wodi.getPicture_url1() != null && !wodi.getPicture_url1().equals("")) {
            ImageLoader.getInstance().displayImage(Urls.BASE_IMAGE_URL + wodi.getPicture_url1(), iv1_work_order_detail);
            iv1_work_order_detail.setVisibility(View.VISIBLE);
            ll_work_order_image.setVisibility(View.VISIBLE);
            url.add(Urls.BASE_IMAGE_URL + wodi.getPicture_url1());
            iv1_work_order_detail.setOnClickListener(this);
        } else {
            // Clearing the bitmap keeps an image from an earlier render from showing in a slot
            // that is now empty.
            iv1_work_order_detail.setImageBitmap(null);
            iv1_work_order_detail.setVisibility(View.GONE);
            ll_work_order_image.setVisibility(View.GONE);
        }
        if (wodi.getPicture_url2() != null && !wodi.getPicture_url2().equals("")) {
            ImageLoader.getInstance().displayImage(Urls.BASE_IMAGE_URL + wodi.getPicture_url2(), iv2_work_order_detail);
            iv2_work_order_detail.setVisibility(View.VISIBLE);
            url.add(Urls.BASE_IMAGE_URL + wodi.getPicture_url2());
            iv2_work_order_detail.setOnClickListener(this);
        } else {
            iv2_work_order_detail.setImageBitmap(null);
            iv2_work_order_detail.setVisibility(View.GONE);
        }
        if (wodi.getPicture_url3() != null && !wodi.getPicture_url3().equals("")) {
            ImageLoader.getInstance().displayImage(Urls.BASE_IMAGE_URL + wodi.getPicture_url3(), iv3_work_order_detail);
            iv3_work_order_detail.setVisibility(View.VISIBLE);
            url.add(Urls.BASE_IMAGE_URL + wodi.getPicture_url3());
            iv3_work_order_detail.setOnClickListener(this);
        } else {
            iv3_work_order_detail.setImageBitmap(null);
            iv3_work_order_detail.setVisibility(View.GONE);
        }


        tv_content_wod.setText(wodi.getOpinion_object());
        tv_name_wod.setText(wodi.getRealname());
        tv_phone_wod.setText(wodi.getPhone());
        // An empty or null avatar falls back to the bundled head drawable; the same rule is used
        // for the evaluator avatar below.
        if (wodi.getAvatar() != null && !wodi.getAvatar().equals("")) {
            ImageLoader.getInstance().displayImage(Urls.BASE_IMAGE_URL + wodi.getAvatar(), iv_keeperhead_wod);
        } else {
            iv_keeperhead_wod.setImageResource(R.drawable.head);
        }
        // The message block is shown only for a non-empty message, and its text is reset when
        // hidden.
        if (wodi.getInfor() != null && !wodi.getInfor().equals("")) {
            tv_message_wod.setText(wodi.getInfor());
            ll_message_wod.setVisibility(View.VISIBLE);
        } else {
            ll_message_wod.setVisibility(View.GONE);
            tv_message_wod.setText("");

        }
        // The flag values "1" and "2" must match those checked in onClick; any other value hides
        // the button.
        if (wodi.getButton_flag().equals("1")) {
            btn_wod.setText("催促");
            btn_wod.setVisibility(View.VISIBLE);
        } else if (wodi.getButton_flag().equals("2")) {
            btn_wod.setText("确认完成并评价");
            btn_wod.setVisibility(View.VISIBLE);
        } else {
            btn_wod.setText("");
            btn_wod.setVisibility(View.GONE);
        }
        // Result "0" shows the like row, and "1" shows the evaluator's written message instead.
        // Any other value hides the whole evaluation block and clears the name and phone.
        if (wodi.getEvaluate_result().equals("0")) {//好评
            tv_name1_wod.setText(wodi.getRealname1());
            tv_phone1_wod.setText(wodi.getPhone1());
            ll_zan_wod.setVisibility(View.VISIBLE);
            ll_message1_wod.setVisibility(View.GONE);
            ll_comment_wod.setVisibility(View.VISIBLE);
            if (wodi.getAvatar1() != null && !wodi.getAvatar1().equals("")) {
                ImageLoader.getInstance().displayImage(Urls.BASE_IMAGE_URL + wodi.getAvatar1(), iv_guard_head);
            } else {
                iv_guard_head.setImageResource(R.drawable.head);
            }
        } else if (wodi.getEvaluate_result().equals("1")) {//差评
            tv_name1_wod.setText(wodi.getRealname1());
            tv_phone1_wod.setText(wodi.getPhone1());
            ll_zan_wod.setVisibility(View.GONE);
            ll_message1_wod.setVisibility(View.VISIBLE);
            tv_message1_wod.setText(wodi.getInfor1());
            ll_comment_wod.setVisibility(View.VISIBLE);
            if (wodi.getAvatar1() != null && !wodi.getAvatar1().equals("")) {
                ImageLoader.getInstance().displayImage(Urls.BASE_IMAGE_URL + wodi.getAvatar1(), iv_guard_head);
            } else {
                iv_guard_head.setImageResource(R.drawable.head);
            }
        } else {
            tv_name1_wod.setText("");
            tv_phone1_wod.setText("");
            ll_zan_wod.setVisibility(View.GONE);
            ll_message1_wod.setVisibility(View.GONE);
            ll_comment_wod.setVisibility(View.GONE);


        }

    }

    @Override
    public void done(String msg, int what, String jsonData) {
        super.done(msg, what, jsonData);
        System.out.println("jsonData-->" + jsonData);
        switch (what) {
            case 0:
                // Parses the reply into a fresh WorkOrderDetailInfo, replacing the previous one
                // before the redraw.
                wodi = JsonUtil.getModle(jsonData, WorkOrderDetailInfo.class);
                initData();
                break;
            case 1:
                toast(msg);
                break;
        }
    }

    /**
     * Request code for the comment screen, matched in onActivityResult.
     */
    public static final int COMMENT = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the comment screen reloads the detail; any other return
        // leaves the current view unchanged.
        if (requestCode == COMMENT && resultCode == RESULT_OK) {
            getData();
        }


    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Built on every click, but started only in the three image cases.
        Intent it = new Intent(this, DisplayPhotoActivity.class);
        switch (v.getId()) {
            case R.id.iv1_work_order_detail:
                // Slots 1 and 2 open the viewer at fixed indexes 0 and 1 of url.
                it.putExtra("position", 0);
                it.putExtra("urls", FileUtils.getUrls(url));
                startActivity(it);
                break;
            case R.id.iv2_work_order_detail:
                it.putExtra("position", 1);
                it.putExtra("urls", FileUtils.getUrls(url));
                startActivity(it);
                break;
            case R.id.iv3_work_order_detail:
                // Slot 3 opens at the last index. With only pictures 1 and 3 present, url has size
                // 2, so the position is 1, which is picture 3.
                it.putExtra("position", url.size() - 1);
                it.putExtra("urls", FileUtils.getUrls(url));
                startActivity(it);
                break;


            case R.id.btn_wod:
                // The flag is read again from wodi at click time, so it follows the most recent
                // reload.
                if (wodi.getButton_flag().equals("1")) //催促
                    CuiCu();
                else if (wodi.getButton_flag().equals("2")) {
                    // The comment screen gets the order id, code and type, and its result comes
                    // back under COMMENT.
                    Bundle b = new Bundle();
                    b.putString("id", id);
                    b.putString("code", code);
                    b.putString("type", type);
                    openActivityForResult(WorkOrderCommentActivity.class, b, COMMENT);
                }
                break;
            default:
                break;
        }
    }
}
