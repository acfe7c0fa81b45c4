package com.bm.guirui.so.property.work;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 回复处理结果：结果说明和至多三张处理后的图片，回复给一条巡检意见（"id"）。成功后 RESULT_OK 返回。
 */
public class ReplyResultActivity extends BaseActivity {

	private static final int REQUESTCODE_PICK = 10; // 相册
	private static final int REQUESTCODE_TAKE = 11; // 拍照
	private static final int MAX_IMG = 3;

	private EditText resultContentEt;// 结果说明
	private GridView resultImageGv;
	private AddImageGridAdapter adapter;
	/** 已选图片，末尾一张是“添加”图 */
	private ArrayList<Bitmap> listImg;
	private List<File> fileList;
	private MenuPopupWindow menu;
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
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (requestCode == REQUESTCODE_PICK) {
			addImage(uriToFile(data.getData()));
		} else if (requestCode == REQUESTCODE_TAKE && data.getExtras() != null) {
			addImage(saveBitmap((Bitmap) data.getExtras().get("data")));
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
					startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUESTCODE_TAKE);
				} else {
					Intent picIntent = new Intent(Intent.ACTION_PICK, null);
					picIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					startActivityForResult(picIntent, REQUESTCODE_PICK);
				}
			}
		}, items, true);
		menu.showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	// 加到文件列表和 gridview（“添加”图之前）
	private void addImage(File file) {
		if (file == null) {
			toast("找不到图片");
			return;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), opts);
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = Math.max(1, (int) (opts.outHeight / 320f));
		fileList.add(file);
		listImg.add(listImg.size() - 1, BitmapFactory.decodeFile(file.getPath(), opts));
		adapter.notifyDataSetChanged();
	}

	/**
	 * Uri 转 file：先取媒体库里的路径，取不到时把内容复制到缓存目录
	 */
	private File uriToFile(Uri uri) {
		if (uri == null) {
			return null;
		}
		Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			String path = null;
			if (cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
			}
			cursor.close();
			if (path != null && new File(path).exists()) {
				return new File(path);
			}
		}
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			File file = new File(getCacheDir(), "result_" + System.currentTimeMillis() + ".jpg");
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// 拍照得到的 bitmap 存成缓存目录里的 jpg
	private File saveBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		try {
			File file = new File(getCacheDir(), "result_" + System.currentTimeMillis() + ".jpg");
			OutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
