package com.bm.guirui.so.property.work;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.bm.guirui.so.Config;
import com.bm.guirui.so.R;
import com.bm.guirui.so.adapter.AddImageGridAdapter;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.myview.DialogPopupWindow;
import com.bm.guirui.so.myview.MenuPopupWindow;
import com.bm.guirui.so.utils.CreateBmpFactory;
import com.bm.guirui.so.utils.ImageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 回复处理结果：结果说明和至多三张处理后的图片，回复给一条巡检意见（"id"）。成功后 RESULT_OK 返回。
 */
public class ReplyResultActivity extends BaseActivity {

	private static final int MAX_IMG = 3;

	private EditText resultContentEt;// 结果说明
	private GridView resultImageGv;
	private AddImageGridAdapter adapter;
	/** 已选图片，末尾一张是“添加”图 */
	private ArrayList<Bitmap> listImg;
	private List<File> fileList;
	private MenuPopupWindow menu;
	/** 拍照（请求码 1）、相册（请求码 2） */
	private CreateBmpFactory bmpFactory;
	private String opinionId;// 意见id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_reply_result);
		initViews();
		initData();
	}

	private void initViews() {
		resultContentEt = findEditTextById(R.id.et_result_content);
		resultImageGv = (GridView) findViewById(R.id.gv_result_image);
		bmpFactory = new CreateBmpFactory(this);
		listImg = new ArrayList<Bitmap>();
		listImg.add(BitmapFactory.decodeResource(getResources(), R.drawable.add_img));
		fileList = new ArrayList<File>();
		resultImageGv.setAdapter(adapter = new AddImageGridAdapter(this, listImg, MAX_IMG));
		resultImageGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listImg.size() - 1 == position) {
					showMenu();
				}
			}
		});
		// 长按删除
		resultImageGv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				if (position >= fileList.size()) {
					return false;
				}
				final DialogPopupWindow tips = new DialogPopupWindow(ReplyResultActivity.this, "提示",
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

	private void initData() {
		setTitleName("处理结果");
		setRightName("提交");
		opinionId = getIntent().getStringExtra("id");
	}

	@Override
	public void clickRight() {
		super.clickRight();
		if (TextUtils.isEmpty(resultContentEt.getText().toString().trim())) {
			toast("处理结果不能为空");
		} else {
			replySolveResult();
		}
	}

	/**
	 * 提交处理结果，图片依次为 solutionUrl1~3
	 */
	private void replySolveResult() {
		showProgressDialog();
		Map<String, String> data = new HashMap<String, String>();
		data.put("userId", Config.getUserID(this));
		data.put("opinionId", getNullData(opinionId));
		data.put("replyContent", resultContentEt.getText().toString().trim());
		Map<String, File> files = new HashMap<String, File>();
		for (int i = 0; i < fileList.size(); i++) {
			files.put("solutionUrl" + (i + 1), fileList.get(i));
		}
		HttpService.getInstance().postMapFiles(Urls.API_EMPLOYEE_REPLYSOLVERESULT, this, files, data, 0);
	}

	@Override
	public void done(String msg, int what, String jsonData) {
		super.done(msg, what, jsonData);
		toast(TextUtils.isEmpty(msg) ? "提交成功" : msg);
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1 拍照，2 相册
		if (resultCode == RESULT_OK && (requestCode == 1 || requestCode == 2)) {
			addImage(bmpFactory.getBitmapFilePath(requestCode, resultCode, data, false, 1, 1));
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
