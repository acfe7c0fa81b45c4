/*
 * Lets the user file an equipment maintenance work order: pick maintenance staff, a date, up to
 * three photos and a text, then submit them as one multipart request. Photos come from the camera
 * or gallery through onActivityResult, pass through setImage, and land in two parallel lists:
 * listImg holds the grid bitmaps with an add-photo placeholder kept last, and fileList holds the
 * matching upload files at the same indices. Staff ids returned from ListTypeMoreActivity gate
 * submission in done(), and the server reply comes back through the done(String, int, String)
 * callback with what = 0, or through error.
 */
package com.bm.guirui.so.property.work;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.guirui.so.Config;
import com.bm.guirui.so.R;
import com.bm.guirui.so.adapter.AddImageGridAdapter;
import com.bm.guirui.so.chat.ChatCreatGroupActivity;
import com.bm.guirui.so.chat.ImgShowActivity;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.myview.DialogPopupWindow;
import com.bm.guirui.so.myview.MenuPopupWindow;
import com.bm.guirui.so.myview.TimePopupWindow;
import com.bm.guirui.so.utils.DateUtil;
import com.bm.guirui.so.utils.ListUtils;
import com.bm.guirui.so.utils.NeteworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备编辑工单
 */
public class EquipmentEditCodeActivity extends BasePutExtraActivity {
    //相册选图请求编号
    private static final int REQUESTCODE_PICK = 10;

    // 拍照上传
    private static final int REQUESTCODE_TAKE = 11;
    private TimePopupWindow pop;
    private MenuPopupWindow menu;
    private EditText editText;

    private ArrayList<Bitmap> listImg;
    private GridView gridView;
    private AddImageGridAdapter adapter;
    private TextView time;
    private RelativeLayout renYuan;
    private TextView textView;
    private Button button;
    /**
     * Staff ids returned by the staff picker; submission is refused while this is null or empty.
     */
    private List<String> ids;
    private TextView code;
    /**
     * Work-order id from the launching intent, forwarded to the staff picker; empty when the
     * intent lacks it.
     */
    private String id = "";
    /**
     * Sent as device_id on submit; empty when the intent lacks it.
     */
    private String deviceid = "";
    /**
     * Date sent as work_time in yyyy-MM-dd form, kept apart from the text shown in time, which
     * uses yyyy年MM月dd日.
     */
    private String date;
    @Override
    protected void initView() {
        super.initView();
        setTitleName("工作单");
        setIbRightImg(R.drawable.taolunzu_icon);
        contentView(R.layout.activity_equipment_editcode);
        gridView = (GridView) findViewById(R.id.gv_equipment_edit_img);
        renYuan = findRelativeLayoutById(R.id.rl_equipment_edit_type);
        textView = findTextViewById(R.id.tv_equipment_edit_renyuan);
        button = findButtonById(R.id.bt_equipment_edit_go);
        editText = findEditTextById(R.id.ed_equipment_edit_renyuan);
        code = findTextViewById(R.id.tv_equipment_edit_code);
        time = findTextViewById(R.id.tv_equipment_edit_time);
        time.setText(DateUtil.date2String(System.currentTimeMillis(), "yyyy年MM月dd日"));
        date = DateUtil.date2String(System.currentTimeMillis(), "yyyy-MM-dd");

        listImg = new ArrayList<Bitmap>();
        // The add-photo placeholder; it stays the last entry, so a grid holding n photos has n + 1
        // cells.
        listImg.add(BitmapFactory.decodeResource(getResources(), R.drawable.add_img));
        fileList = new ArrayList<>();

        adapter = new AddImageGridAdapter(this, listImg, 3);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long rowId) {
                // The last cell is the placeholder and opens the camera/gallery menu; any other
                // position maps to the same index in fileList, whose path is shown by
                // ImgShowActivity with isLoad set to false.
                if (listImg.size() - 1 == position) {
                    showMenu();
                } else {
                    String path = fileList.get(position).getPath();
                    Intent intent = new Intent(EquipmentEditCodeActivity.this, ImgShowActivity.class);
                    intent.putExtra("isLoad", false);
                    intent.putExtra("path", path);
                    startActivity(intent);
                }
            }
        });

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
                                           long rowId) {
                // A long press on any cell, the placeholder included, goes to deleteImage, which
                // decides what may be removed.
                deleteImage(position);
                return true;
            }
        });
        Intent ir=getIntent();
        // Each extra is read only when present, so missing ones keep the defaults: empty id and
        // deviceid, and the code text unchanged.
        if(ir!=null&&ir.getStringExtra("id")!=null){
            id=ir.getStringExtra("id");
        }
        if(ir!=null&&ir.getStringExtra("deviceid")!=null){
            deviceid=ir.getStringExtra("deviceid");
        }
        if(ir!=null&&ir.getStringExtra("devicecode")!=null){
            code.setText(ir.getStringExtra("devicecode"));
        }
        //人员
        renYuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                // Request code 0 routes the picker's reply to the first case of onActivityResult,
                // which fills ids and the staff label.
                bundle.putString("type","人员列表");
                bundle.putInt("typeid",1);
                bundle.putString("id",id);
                openActivityForResult(ListTypeMoreActivity.class,bundle,0);
            }
        });

        //确认
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
        time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup on each tap; getTime sets the shown text and getTime1 the submitted
                // date, so the two are updated by separate callbacks.
                pop = new TimePopupWindow(EquipmentEditCodeActivity.this);
                pop.showAtLocation(findViewById(R.id.ll_s), Gravity.BOTTOM, 0, 0);
                pop.setTimeCallBack(new TimePopupWindow.TimeDataCallBack() {

                    @Override
                    public void getTime(String t) {
                        time.setText(t);
                    }

                    @Override
                    public void getTime1(String t) {
                        date=t;
                    }
                });
            }
        });

    }


    /**
     * Asks for confirmation first; removal happens only in the dialog's second-button callback,
     * and takes the same index out of listImg and fileList so they stay aligned. With four cells
     * the given position is removed whatever it is; with fewer, a press on the last cell (the
     * placeholder) removes nothing.
     */
    public void deleteImage(final int position) {
        final DialogPopupWindow tips = new DialogPopupWindow(EquipmentEditCodeActivity.this, "提示", "是否删除此图片", "取消", "删除", 0, true);
        tips.showAtLocation(findViewById(R.id.ll_s),
                Gravity.CENTER, 0, 0);

        tips.setElseClickListener(new DialogPopupWindow.ElseClickListener() {

            @Override
            public void clickElse() {
                tips.close();
                if (listImg.size() == 4) {
                    listImg.remove(position);
                    adapter.notifyDataSetChanged();
                    fileList.remove(position);
                } else if (listImg.size() - 1 != position) {
                    listImg.remove(position);
                    adapter.notifyDataSetChanged();
                    fileList.remove(position);
                }

            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0:
                // When data is present, ids is replaced by the returned list even if that is null;
                // the staff label changes only when the returned names are non-empty, joined with
                // 、.
                List<String> sType = null;

                if (data != null) {
                    sType = data.getStringArrayListExtra("message");
                    ids=data.getStringArrayListExtra("id");

                }
                if (null != sType && sType.size() != 0) {
                    textView.setText("保养人员：" + ListUtils.listToString(sType, "、"));

                }
                break;


            //拍照上传
            case REQUESTCODE_TAKE:
                // Without mounted external storage the photo is dropped, and the return skips
                // super.onActivityResult.
                if (!Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    Log.i("TestFile",
                            "SD card is not avaiable/writeable right now.");
                    return;
                }
                if (data != null) {
                    // The camera puts a Bitmap under the data extra; inserting it into MediaStore
                    // yields a content Uri, so camera and gallery images both reach setImage as
                    // Uris.
                    Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                    Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(
                            getContentResolver(), bitmap, null, null));
                    setImage(uri);
                    break;
                }
                // No data from the camera: return without calling super.onActivityResult.
                return;

            //本地相册
            case REQUESTCODE_PICK:
                // A null data raises NullPointerException here and is caught; the toast shows only
                // when data itself existed, so a null data ends silently and also skips super.
                try {
                    setImage(data.getData());
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    if (data != null) {
                        toast("找不到图片");
                    }
                    return;
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }



    @Override
    public void ibClickRight() {
        super.ibClickRight();
       openActivity(ChatCreatGroupActivity.class);
    }

    //提交工单
    private void done(){
        // Submission needs at least one chosen staff id and a usable network; otherwise only a
        // toast is shown and nothing is sent.
        if(ids!=null&&ids.size()!=0){
            if (NeteworkUtils.isNetworkAvailable(this) && NeteworkUtils.checkNetState(this)) {
                showProgressDialog();
                Map<String, String> map = new HashMap<String, String>();
                map.put("device_id",deviceid);
                map.put("user_id", Config.getUserID(this));
                map.put("work_time",date);
                // Staff ids are joined with commas for the server.
                map.put("employee_ids",ListUtils.listToString(ids,","));
                map.put("work_content",editText.getText().toString());
                Map<String, File> files = new HashMap<String, File>();
                // fileList entries map in order to pictureUrl1, pictureUrl2 and pictureUrl3; with
                // one photo only pictureUrl1 is sent.
                if(fileList.size()>0){
                    files.put("pictureUrl1",fileList.get(0));
                }
                if(fileList.size()>1){
                    files.put("pictureUrl2",fileList.get(1));
                }
                if(fileList.size()>2){
                    files.put("pictureUrl3",fileList.get(2));
                }
                // The trailing 0 is the what value the reply callback switches on.
                HttpService.getInstance().postMapFiles(Urls.API_EQUIPMENT_RECORD_ADD,
                        this, files , map, 0);
            } else {
                toast("无网络连接或连接不稳定。");
            }
        }else{
            toast("请选择保养人员");
        }


    }

    @Override
    public void done(String msg, int what, String jsonData) {
        hideProgressDialog();
        super.done(msg, what, jsonData);
        switch (what) {
            case 0:
                // Success is judged by the reply text containing 成功; the whole reply is then shown
                // as a toast and the screen closes.
                if (jsonData.contains("成功")) {
                    toast(jsonData);
                    finish();
                }else{
                    toast("失败");
                }
                break;
        }
    }

    @Override
    public void error(String errorMsg) {
        hideProgressDialog();
        // A blank or null error message falls back to a generic text, and the screen closes after
        // any error.
        toast(errorMsg == null || errorMsg.trim().equals("") ? "连接服务器出错" : errorMsg);
        finish();
    }


    /**
     * Menu positions are 0 for the camera (REQUESTCODE_TAKE) and 1 for the gallery
     * (REQUESTCODE_PICK); the chosen app's reply returns through onActivityResult.
     */
    public void showMenu() {

        List<String> l = new ArrayList<String>();

        l.add("拍照");
        l.add("选择相册");

        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long rowId) {
                switch (position) {
                    case 0:
                        //拍照
                        Intent takeIntent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(takeIntent, REQUESTCODE_TAKE);
                        menu.dismiss();
                        break;
                    case 1:
                        //相册
                        Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
                        pickIntent
                                .setDataAndType(
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        "image/*");
                        startActivityForResult(pickIntent, REQUESTCODE_PICK);
                        menu.dismiss();
                        break;
                    default:
                        break;
                }
            }
        };

        // 创建弹出式菜单对象
        menu = new MenuPopupWindow(EquipmentEditCodeActivity.this, itemClickListener, l, true);
        menu.showAtLocation(findViewById(R.id.ll_s),
                Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);

    }

    private void addImage(Bitmap bitmap) {
        // Inserting at size - 1 puts the photo just before the placeholder so it stays last; the
        // adapter is then rebuilt rather than notified.
        listImg.add(listImg.size() - 1, bitmap);
        adapter = new AddImageGridAdapter(EquipmentEditCodeActivity.this, listImg, 3);
        gridView.setAdapter(adapter);
    }



    /**
     * Upload files in the same order as the photos in listImg, without the placeholder; created in
     * initView.
     */
    List<File> fileList;
    private void addFile(Uri uri) {
        // The result of uriToFile is added even when it is null, so fileList positions stay
        // aligned with listImg.
        fileList.add(uriToFile(uri));
    }



    /**
     * 将图片加入显示View中
     *
     * @param uri
     */
    public void setImage(Uri uri) {
        // 将拍摄的照片显示出来
        String[] projection = {MediaStore.Images.Media.DATA};
        // managedQuery ties the cursor to the activity; the DATA column gives the file path, and a
        // path that is null or the text "null" stops here with a toast before either list changes.
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String path = cursor.getString(column_index);
        if (path == null || path.equals("null")) {
            toast("找不到图片");
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the image size; the sample size is the height divided by
        // 320, rounded down and at least 1, so a 3000px-tall photo gives 9 and a 200px one gives
        // 1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        int be = (int) (options.outHeight / (float) 320);
        if (be <= 0) {
            be = 1;
        }
        options.inSampleSize = be;
        Bitmap bitmap = BitmapFactory
                .decodeFile(path, options);

        // addFile runs before addImage so the new file and bitmap end up at the same index.
        addFile(uri);
        addImage(bitmap);
    }

    /**
     * Resolves a Uri to a File through the MediaStore path column when the query returns a cursor,
     * otherwise by treating the Uri path as a file path; returns null after a centered toast when
     * no path or existing file is found.
     */
    protected File uriToFile(Uri selectedImage) {
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        File pictureFile = null;
        Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
        if (null != cursor) { // 文件
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.getString(columnIndex);
            cursor.close();
            if (null != picturePath && !picturePath.equals("null")) {
                pictureFile = new File(picturePath);

            } else {
                Toast toast = Toast.makeText(this, "找不到图片", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        } else { // Uri
            File pictureFile_uri = new File(selectedImage.getPath());
            if (!pictureFile_uri.exists()) {
                Toast toast = Toast.makeText(this, "找不到图片", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                pictureFile = pictureFile_uri;

            }
        }
        return pictureFile;
    }


}
