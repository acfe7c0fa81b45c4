/*
 * Screen for changing the user's head picture. Tapping the picture or the button opens a bottom
 * popup offering camera or gallery through CreateBmpFactory. onActivityResult takes the chosen
 * file path, keeps it in headPath and shows a downsampled preview. The save text then uploads that
 * file with the user id. When done is called, any new head path in the reply is written to the
 * Config shared preferences, and RESULT_OK is set before closing.
 */
package com.bm.guirui.so.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.guirui.so.Config;
import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.utils.CreateBmpFactory;
import com.bm.guirui.so.utils.ImageUtil;
import com.bm.guirui.so.utils.JsonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 更换头像：拍照或从相册选一张，预览后保存上传；新头像地址存进 Config，返回个人资料页时显示
 */
public class ChangeHeadActivity extends BaseActivity {

	private ImageButton ib_left_head;
	private TextView tv_right_head;
	private Button bt_head;
	private ImageView fiv_info_head;

	private CreateBmpFactory bmpFactory;
	/** 选好的图片文件 */
	private String headPath;

	private PopupWindow pop = null;
	private LinearLayout ll_popup;

	@Override
	protected void initView() {
		super.initView();
		hideTopBar();
		contentView(R.layout.activity_changehead);
		bmpFactory = new CreateBmpFactory(this);

		ib_left_head = (ImageButton) findViewById(R.id.ib_left_head);
		ib_left_head.setOnClickListener(this);
		tv_right_head = findTextViewById(R.id.tv_right_head);
		tv_right_head.setOnClickListener(this);
		bt_head = findButtonById(R.id.bt_head);
		bt_head.setOnClickListener(this);
		fiv_info_head = findImageViewById(R.id.fiv_info_head);
		fiv_info_head.setOnClickListener(this);
		ImageUtil.setCircleImage(fiv_info_head, Urls.BASE_IMAGE_URL + Config.getHead(this));
		initPop();
	}

	@SuppressLint("InflateParams")
	private void initPop() {
		pop = new PopupWindow(this);
		View view = getLayoutInflater().inflate(R.layout.item_popupwindows, null);
		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);
		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
		Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
		Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
		// Taps on the popup's parent layout outside the buttons dismiss it, as cancel does.
		parent.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each choice dismisses the popup; the picked image comes back in onActivityResult
				// with request code 1 or 2.
				bmpFactory.OpenCamera();
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				bmpFactory.OpenGallery();
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ib_left_head:
			finish();
			break;
		case R.id.bt_head:
		case R.id.fiv_info_head:
			// Anchored to contentView at the bottom, full width as set in initPop.
			pop.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.tv_right_head:// 保存
			if (headPath == null) {
				toast("请先选择头像");
			} else {
				upload();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:// 拍照
		case 2:// 相册
			// The path comes from CreateBmpFactory and is used only if that file exists.
			String path = bmpFactory.getBitmapFilePath(requestCode, resultCode, data, false, 1, 1);
			if (path != null && new File(path).exists()) {
				headPath = path;
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, opts);
				// 预览用，缩到 400 像素上下
				int scale = 1;
				// Doubles the scale while the halved width is still at least 400 px. Example: 3000
				// px wide gives 1500 then 750, both ≥400, then 375 stops, so scale is 4, about 750
				// px. An undecodable file leaves outWidth non-positive, so the loop stops at once.
				while (opts.outWidth / (scale * 2) >= 400) {
					scale *= 2;
				}
				opts.inJustDecodeBounds = false;
				opts.inSampleSize = scale;
				Bitmap bm = BitmapFactory.decodeFile(path, opts);
				// headPath is already set even if decoding fails, so save can still upload the
				// file.
				if (bm != null) {
					// 旧头像可能还在下载，别让它盖掉预览
					ImageLoader.getInstance().cancelDisplayTask(fiv_info_head);
					fiv_info_head.setImageBitmap(bm);
				}
			}
			break;
		default:
			break;
		}
	}

	private void upload() {
		showProgressDialog();
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", Config.getUserID(this));
		// Uploads headPath under the field name headPortraitUrl with user_id; the 0 is the what
		// code handed back to done.
		HttpService.getInstance().postFile(Urls.API_CHANGE_HEAD, this, "headPortraitUrl", new File(headPath), map, 0);
	}

	@Override
	public void done(String msg, int what, String jsonData) {
		super.done(msg, what, jsonData);
		// Only a non-empty headPortraitUrl overwrites Config.SP_HEAD. The screen then closes with
		// RESULT_OK either way, showing the server message or a default one.
		String head = JsonUtil.getString(jsonData, "headPortraitUrl");
		if (head != null && !head.equals("")) {
			getSharedPreferences(Config.CONFIGNAME, MODE_PRIVATE).edit().putString(Config.SP_HEAD, head).commit();
		}
		toast(msg == null || msg.equals("") ? "头像已更换" : msg);
		setResult(RESULT_OK);
		finish();
	}
}
