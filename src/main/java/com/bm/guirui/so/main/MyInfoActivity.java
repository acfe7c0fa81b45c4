/*
 * Shows the signed-in user's profile. It first fills the name, gender, phone and avatar from
 * values stored through Config. If the network is usable, it then posts user_id to the profile
 * endpoint. done() saves the returned MyUserInfo through Config and refreshes the views. Tapping
 * the avatar or its row opens ChangeHeadActivity with request code 0, and onActivityResult reloads
 * the avatar from Config when that code comes back.
 */
package com.bm.guirui.so.main;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.guirui.so.Config;
import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.model.MyUserInfo;
import com.bm.guirui.so.utils.ImageUtil;
import com.bm.guirui.so.utils.JsonUtil;
import com.bm.guirui.so.utils.NeteworkUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 个人资料activity
 */
public class MyInfoActivity extends BaseActivity {

	private TextView tv_info_name, tv_info_phone, tv_info_xingbie;// （用户名，电话，性别)
	private ImageView flexiImageView;

	private RelativeLayout rl_info_head;

	@Override
	protected void initView() {
		super.initView();
		setTitleName("我的资料");
		contentView(R.layout.activity_myinfo);

		tv_info_name = (TextView) findViewById(R.id.tv_info_name);
		tv_info_phone = (TextView) findViewById(R.id.tv_info_phone);
		tv_info_xingbie = (TextView) findViewById(R.id.tv_info_xingbie);

		// An empty stored name hides the gender label; otherwise the label is shown with the
		// stored gender. The name text is set in both branches.
		if (Config.getReName(this).equals("")) {
			tv_info_name.setText(Config.getReName(this));
			tv_info_xingbie.setVisibility(View.GONE);
		} else {
			tv_info_name.setText(Config.getReName(this));
			tv_info_xingbie.setVisibility(View.VISIBLE);
			tv_info_xingbie.setText(Config.getGender(this));
		}

		tv_info_phone.setText(Config.getUserPhone(this));

		flexiImageView = (ImageView) findViewById(R.id.fiv_info_head);
		flexiImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 0 is the value onActivityResult checks before reloading the avatar.
				openActivityForResult(ChangeHeadActivity.class, null, 0);

			}
		});

		rl_info_head = findRelativeLayoutById(R.id.rl_info_head);
		// The avatar URL is the base image URL joined with the relative head path kept in Config.
		ImageUtil.setCircleImage(flexiImageView, Urls.BASE_IMAGE_URL
				+ Config.getHead(MyInfoActivity.this));
		rl_info_head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openActivityForResult(ChangeHeadActivity.class, null, 0);
			}
		});

		// Both checks must pass; otherwise no request is sent and the screen keeps the stored
		// values.
		if (NeteworkUtils.isNetworkAvailable(this)
				&& NeteworkUtils.checkNetState(this)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("user_id", Config.getUserID(this));
			// Request code 0 routes the server reply to case 0 of done().
			HttpService.getInstance().postMap(
					Urls.API_MY_INFO, this,
					map, 0);
		} else {
			Toast.makeText(this, "无网络连接或连接不稳定。", 100).show();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The avatar is reloaded for any resultCode, reading the head path from Config again.
		if (requestCode == 0) {
			ImageUtil.setCircleImage(flexiImageView, Urls.BASE_IMAGE_URL
					+ Config.getHead(MyInfoActivity.this));
		}
	}

	@Override
	public void done(String msg, int what, String jsonData) {
		switch (what) {
		case 0:

			// A null result from JsonUtil leads to the no-data toast and leaves the views
			// untouched.
			MyUserInfo infos = JsonUtil.getModle(jsonData, MyUserInfo.class);
			if (infos != null) {
				// The avatar below is read back from Config after this save, not taken from the
				// parsed object.
				Config.saveUserInfo(this, infos);
				tv_info_name.setText(infos.getFullName());
				// The gender label is made visible here even if initView hid it, and its text
				// comes from getNamed().
				tv_info_xingbie.setVisibility(View.VISIBLE);
				tv_info_xingbie.setText(infos.getNamed());
				tv_info_phone.setText(infos.getMobile());
				String s = Urls.BASE_IMAGE_URL + infos.getHeadPortraitUrl();

				ImageUtil.setCircleImage(flexiImageView, Urls.BASE_IMAGE_URL
						+ Config.getHead(MyInfoActivity.this));

			} else {
				Toast.makeText(this, "没有数据", 100).show();
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void error(String errorMsg) {
		// A null or whitespace-only message falls back to the generic server-error text.
		String txt = null == errorMsg || errorMsg.trim().equals("") ? "连接服务器出错"
				: errorMsg;
		toast(txt);
	}

}
