/*
 * Lets the user write a repair record, attach photos from the camera or the gallery, and post both
 * to the server for the repair bill whose id comes in the launching intent. Two lists share the
 * same indices: listImg holds the grid bitmaps, with an "add" placeholder kept as its last
 * element, and fileList holds the matching files. Tapping the placeholder opens showMenu, which
 * starts the camera or gallery for a result. onActivityResult passes the image Uri to setImage,
 * which appends to both lists. The submit button is disabled on click and enabled again on empty
 * text, on a failed reply or on an error; a successful reply returns isDown to the caller and
 * finishes.
 */
package com.bm.guirui.so.property.work;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.guirui.so.Config;
import com.bm.guirui.so.R;
import com.bm.guirui.so.adapter.AddImageGridAdapter;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.chat.ImgShowActivity;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.myview.DialogPopupWindow;
import com.bm.guirui.so.myview.DialogPopupWindow.ElseClickListener;
import com.bm.guirui.so.myview.MenuPopupWindow;
import com.bm.guirui.so.utils.NeteworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 添加维修记录
 */
public class RepairAddRecordActivity extends BaseActivity {
	private EditText editText;
	private TextView textView, count;
	private GridView gridView;
	private ArrayList<Bitmap> listImg;
	private MenuPopupWindow menu;
	private AddImageGridAdapter adapter;
	private static final int REQUESTCODE_TAKE = 11; // 拍照
	private static final int REQUESTCODE_PICK = 10; // 相册
	List<File> fileList;
	/**
	 * getStringExtra replaces this default with null when the intent has no "id" extra, and that
	 * value is sent as repairBillId.
	 */
	private String id = "";

	@Override
	protected void initView() {
		super.initView();
		setTitleName("维修记录");
		contentView(R.layout.activity_repair_addrecord);
		gridView = (GridView) findViewById(R.id.gv_repair_addrecord_img);
		textView = findTextViewById(R.id.tv_repair_addrecord);
		editText = findEditTextById(R.id.et_addrecord);
		count = findTextViewById(R.id.tv_repair_edit_code);
		Intent intent = getIntent();
		if (intent != null) {
			id = intent.getStringExtra("id");
		}
		// The placeholder is the only entry at start, so the counter reads size minus one, "0/3".
		listImg = new ArrayList<Bitmap>();
		listImg.add(BitmapFactory.decodeResource(getResources(),
		// 允许多添加一张
				R.drawable.add_img));
		fileList = new ArrayList<File>();
		adapter = new AddImageGridAdapter(this, listImg, 3);
		gridView.setAdapter(adapter);
		count.setText(listImg.size() - 1 + "/3");
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The last position is always the placeholder; every earlier position indexes
				// fileList directly, because images are inserted before the placeholder in the
				// same order their files are added.
				if (listImg.size() - 1 == position) {
					showMenu();
				} else {
					String path = fileList.get(position).getPath();
					Intent intent = new Intent(RepairAddRecordActivity.this,
							ImgShowActivity.class);
					intent.putExtra("isLoad", false);
					intent.putExtra("path", path);
					startActivity(intent);
				}
			}

		});
		// 长按删除
		gridView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				deleteImage(position);
				return true;
			}
		});
		textView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Disabling blocks a second submit while a request is running; the empty-text
				// branch, done and error each enable it again.
				textView.setClickable(false);
				String content = editText.getText().toString();
				if (content == null || content.equals("")) {
					textView.setClickable(true);
					toast("维修记录内容不能为空！");
				} else {
					submitRecord();
				}
			}
		});
	}

	public void deleteImage(final int position) {
		final DialogPopupWindow tips = new DialogPopupWindow(this, "提示",
				"是否删除此图片", "取消", "删除", 0, true);
		// 显示窗口
		tips.showAtLocation(findViewById(R.id.ll_s), Gravity.CENTER, 0, 0); // 设置layout在PopupWindow中显示的位置
		tips.setElseClickListener(new ElseClickListener() {

			@Override
			public void clickElse() {
				tips.close();
				// With four entries the given position is removed whatever it is; with fewer, a
				// long press on the last (placeholder) tile removes nothing. Both lists are
				// trimmed together so their indices stay aligned.
				if (listImg.size() == 4) {
					listImg.remove(position);
					adapter.notifyDataSetChanged();
					fileList.remove(position);
				} else if (listImg.size() - 1 != position) {
					listImg.remove(position);
					adapter.notifyDataSetChanged();
					fileList.remove(position);
				}
				count.setText(listImg.size() - 1 + "/3");
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked. A cancelled pick arrives with null data, and the
		// NullPointerException is caught below; the toast appears only when an intent did arrive.
		switch (requestCode) {
		case REQUESTCODE_PICK: // 直接从相册获取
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
		case REQUESTCODE_TAKE: // 调用相机拍照
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				if (data != null) {
					// The camera returns only a thumbnail in the "data" extra. Inserting it into
					// MediaStore yields a content Uri, so setImage can resolve it the same way as
					// a gallery pick.
					Bitmap bitmap = (Bitmap) data.getExtras().get("data");
					Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(
							getContentResolver(), bitmap, null, null));
					setImage(uri);
				} else {
					return;
				}
			} else {
				Log.i("TestFile",
						"SD card is not avaiable/writeable right now.");
				return;
			}
			break;
		}
		// The super call is reached only when no branch returned early.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Sends the bill id, employee id and text, plus up to the first three files keyed pictureUrl1
	 * to pictureUrl3; with two files, only pictureUrl1 and pictureUrl2 are sent. Request code 0
	 * routes the reply to case 0 in done.
	 */
	private void submitRecord() {
		if (NeteworkUtils.isNetworkAvailable(this)
				&& NeteworkUtils.checkNetState(this)) {
			showProgressDialog();
			Map<String, String> map = new HashMap<String, String>();
			map.put("repairBillId", id);
			map.put("employeeId", Config.getUserID(this));
			map.put("otherProblem", editText.getText().toString());
			Map<String, File> files = new HashMap<String, File>();
			if (fileList.size() > 0) {
				files.put("pictureUrl1", fileList.get(0));
			}
			if (fileList.size() > 1) {
				files.put("pictureUrl2", fileList.get(1));

			}
			if (fileList.size() > 2) {
				files.put("pictureUrl3", fileList.get(2));
			}
			HttpService.getInstance().postMapFiles(
					Urls.API_ADD_REPAIR_RECORD,
					this, files, map, 0);
		} else {
			toast("无网络连接或连接不稳定。");
		}
	}

	@Override
	public void done(String msg, int what, String jsonData) {
		hideProgressDialog();
		super.done(msg, what, jsonData);
		switch (what) {
		case 0:
			// Success is recognised only by the reply message containing "成功"; any other message
			// keeps the screen open and enables the button again.
			if (msg.contains("成功")) {
				toast(msg);
				Intent intent = new Intent();
				intent.putExtra("isDown", true);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				textView.setClickable(true);
				toast(msg);
			}
			break;

		// Replies for other request codes only enable the button again.
		default:
			textView.setClickable(true);
			break;
		}
	}

	@Override
	public void error(String errorMsg) {
		textView.setClickable(true);
		hideProgressDialog();
		// A null or blank error message is replaced by a generic connection-error text.
		toast(errorMsg == null || errorMsg.trim().equals("") ? "连接服务器出错"
				: errorMsg);
	}

	// /显示弹出按钮层的监听事件
	public void showMenu() {
		List<String> items = new ArrayList<String>();
		items.add("拍照");
		items.add("选择相册");

		OnItemClickListener itemsOnClick = new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:
					Intent takeIntent = new Intent(
							android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
					startActivityForResult(takeIntent, REQUESTCODE_TAKE);
					menu.dismiss();

					break;
				case 1:

					Intent picIntent = new Intent(Intent.ACTION_PICK, null);
					picIntent.setDataAndType(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"image/*");
					startActivityForResult(picIntent, REQUESTCODE_PICK);
					menu.dismiss();

					break;
				default:
					break;
				}
			}
		};
		// 创建MenuPopupWindow对象，实现弹出窗口
		menu = new MenuPopupWindow(this, itemsOnClick, items, true);
		// 显示窗口
		menu.showAtLocation(findViewById(R.id.ll_s), Gravity.BOTTOM
				| Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
	}

	// 添加到gridview中
	private void addImage(Bitmap bitmap) {
		// Inserting at size minus one keeps the placeholder last. The adapter is rebuilt so the
		// grid shows the new list.
		listImg.add(listImg.size() - 1, bitmap);
		adapter = new AddImageGridAdapter(this, listImg, 3);
		gridView.setAdapter(adapter);
		count.setText(listImg.size() - 1 + "/3");
	}

	// /转换成file文件，添加到list中
	private void addFile(Uri uri) {
		fileList.add(uriToFile(uri));
	}

	// /从相册中或得到的图片
	public void setImage(Uri uri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		// Looks up the DATA column of the media Uri to get a filesystem path, which the two decode
		// passes below need.
		Cursor cursor = managedQuery(uri, proj, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();

		String path = cursor.getString(column_index);
		if (path == null || path.equals("null")) {
			toast("找不到图片");
			return;
		}
		Options opts = new Options();
		// The first pass only reads the image dimensions into opts, without allocating pixels.
		opts.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		opts.inJustDecodeBounds = false;
		// The sample size is the height divided by 320, truncated, with a minimum of 1. A height
		// of 2000 gives 6, and a height of 300 gives 0, which becomes 1.
		int nowidth = (int) ((opts.outHeight) / 320f);
		if (nowidth <= 0)
			nowidth = 1;
		opts.inSampleSize = nowidth;
		bitmap = BitmapFactory.decodeFile(path, opts);
		// 添加到文件列表
		addFile(uri);
		// 添加到图片列表中
		addImage(bitmap);
	}

	/**
	 * Uri转file
	 */
	protected File uriToFile(Uri selectedImage) {
		// Tries the MediaStore DATA column first. If the query yields no cursor, the Uri's own
		// path is used as a file path and must exist. Either failure shows a centred toast and
		// returns null.
		File file = null;
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		// 获取内容
		Cursor cursor = getContentResolver().query(selectedImage,
				filePathColumn, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String picturePath = cursor.getString(columnIndex);
			cursor.close();
			if (picturePath == null || picturePath.equals("null")) {
				Toast toast = Toast.makeText(this, "找不到图片", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return file;
			}
			file = new File(picturePath);
		} else {
			File file1 = new File(selectedImage.getPath());
			if (!file1.exists()) {
				Toast toast = Toast.makeText(this, "找不到图片", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return file;
			}
			file = file1;
		}
		return file;
	}
}
