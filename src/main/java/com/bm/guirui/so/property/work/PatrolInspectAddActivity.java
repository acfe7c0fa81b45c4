package com.bm.guirui.so.property.work;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.bm.guirui.so.Config;
import com.bm.guirui.so.R;
import com.bm.guirui.so.adapter.AddImageGridAdapter;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.myview.DialogPopupWindow;
import com.bm.guirui.so.myview.MenuPopupWindow;
import com.bm.guirui.so.utils.CreateBmpFactory;
import com.bm.guirui.so.utils.ImageUtil;
import com.bm.guirui.so.utils.NeteworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新增巡查：类别（"type"/"typeId" 传入，或在本页经 ListTypeActivity 选）、内容和至多三张图片。
 * 提交成功后 RESULT_OK 返回。
 */
public class PatrolInspectAddActivity extends BasePutExtraActivity {

	private static final int REQUESTCODE_TYPE = 4; // 选类别（1、2 是拍照、相册）
	private static final int MAX_IMG = 3;

	private TextView tvType;
	private EditText etContent;
	private GridView gridView;
	private AddImageGridAdapter adapter;
	/** 已选图片，末尾一张是“添加”图 */
	private ArrayList<Bitmap> listImg;
	private List<File> fileList;
	private MenuPopupWindow menu;
	/** 拍照（请求码 1）、相册（请求码 2） */
	private CreateBmpFactory bmpFactory;

	private String type;
	private String typeId;

	@Override
	protected void initView() {
		super.initView();
		setTitleName("新增巡查");
		setRightName("提交");
		contentView(R.layout.activity_patrol_inspect_add);
		tvType = findTextViewById(R.id.tv_type_piadd);
		etContent = findEditTextById(R.id.et_content_piadd);
		gridView = (GridView) findViewById(R.id.gv_img_piadd);
		type = getIntent().getStringExtra("type");
		typeId = getIntent().getStringExtra("typeId");
		if (!TextUtils.isEmpty(type)) {
			tvType.setText(type);
		}
		findViewById(R.id.rl_type_pia).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivityForResultList("类别", ListTypeActivity.LIST_TYPE_INSPECT, REQUESTCODE_TYPE);
			}
		});

		bmpFactory = new CreateBmpFactory(this);
		listImg = new ArrayList<Bitmap>();
		listImg.add(BitmapFactory.decodeResource(getResources(), R.drawable.add_img));
		fileList = new ArrayList<File>();
		adapter = new AddImageGridAdapter(this, listImg, MAX_IMG);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listImg.size() - 1 == position) {
					showMenu();
				}
			}
		});
		// 长按删除
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				if (position >= fileList.size()) {
					return false;
				}
				final DialogPopupWindow tips = new DialogPopupWindow(PatrolInspectAddActivity.this, "提示",
						"是否删除此图片", "取消", "删除", 0, true);
				tips.setElseClickListener(new DialogPopupWindow.ElseClickListener() {
					@Override
					public void clickElse() {
						tips.close();
						listImg.remove(position);
						fileList.remove(position);
						adapter.notifyDataSetChanged();
					}
				});
				tips.showAtLocation(contentView, Gravity.CENTER, 0, 0);
				return true;
			}
		});
	}

	@Override
	public void clickRight() {
		super.clickRight();
		if (TextUtils.isEmpty(typeId)) {
			toast("请选择类别");
		} else if (TextUtils.isEmpty(etContent.getText().toString().trim())) {
			toast("巡查内容不能为空！");
		} else {
			post();
		}
	}

	private void post() {
		if (NeteworkUtils.isNetworkAvailable(this) && NeteworkUtils.checkNetState(this)) {
			tv_right.setClickable(false);
			showProgressDialog();
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", Config.getUserID(this));
			map.put("typeId", typeId);
			map.put("opinionBody", etContent.getText().toString().trim());
			Map<String, File> files = new HashMap<String, File>();
			for (int i = 0; i < fileList.size(); i++) {
				files.put("pictureUrl" + (i + 1), fileList.get(i));
			}
			HttpService.getInstance().postMapFiles(Urls.API_EMPLOYEE_ADDTOURINSPECT, this, files, map, 0);
		} else {
			toast("无网络连接或连接不稳定。");
		}
	}

	@Override
	public void done(String msg, int what, String jsonData) {
		super.done(msg, what, jsonData);
		tv_right.setClickable(true);
		toast(TextUtils.isEmpty(msg) ? "提交成功" : msg);
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void error(String errorMsg) {
		super.error(errorMsg);
		tv_right.setClickable(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case REQUESTCODE_TYPE:
			String sType = data == null ? null : data.getStringExtra("result");
			if (sType != null && !sType.trim().equals("")) {
				type = sType;
				typeId = data.getStringExtra("resultId");
				tvType.setText(type);
			}
			break;
		case 1:// 拍照
		case 2:// 相册
			addImage(bmpFactory.getBitmapFilePath(requestCode, resultCode, data, false, 1, 1));
			break;
		}
	}

	// 显示拍照、相册的选择框
	private void showMenu() {
		List<String> items = new ArrayList<String>();
		items.add("拍照");
		items.add("选择相册");
		menu = new MenuPopupWindow(this, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				menu.dismiss();
				if (position == 0) {
					bmpFactory.OpenCamera();
				} else {
					bmpFactory.OpenGallery();
				}
			}
		}, items, true);
		menu.showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	// 加到文件列表和 gridview（“添加”图之前）
	private void addImage(String path) {
		if (path == null || !new File(path).exists()) {
			toast("找不到图片");
			return;
		}
		fileList.add(new File(path));
		listImg.add(listImg.size() - 1, ImageUtil.decodeThumbnail(path, 320));
		adapter.notifyDataSetChanged();
	}
}
