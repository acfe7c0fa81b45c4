/*
 * A form for adding a patrol record: a category, a text body, and up to MAX_IMG photos managed by
 * PhotoGrid. The category can arrive through extras or come back from ListTypeActivity under
 * REQUESTCODE_TYPE. All other activity results are handed to PhotoGrid. clickRight checks the
 * category id and the content, then post sends the fields and photo files in one multipart call,
 * with the submit button disabled until done or error.
 */
package com.bm.guirui.so.property.work;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.bm.guirui.so.Config;
import com.bm.guirui.so.R;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.utils.NeteworkUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 新增巡查：类别（"type"/"typeId" 传入，或在本页经 ListTypeActivity 选）、内容和至多三张图片。
 * 提交成功后 RESULT_OK 返回。
 */
public class PatrolInspectAddActivity extends BasePutExtraActivity {

	/**
	 * Must not clash with PhotoGrid's request codes, because onActivityResult routes by code.
	 */
	private static final int REQUESTCODE_TYPE = 4; // 选类别（1、2 是拍照、相册）
	private static final int MAX_IMG = 3;

	private TextView tvType;
	private EditText etContent;
	private GridView gridView;
	private PhotoGrid photos;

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
		// Only the name is shown; the id is checked at submit time.
		if (!TextUtils.isEmpty(type)) {
			tvType.setText(type);
		}
		findViewById(R.id.rl_type_pia).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivityForResultList("类别", ListTypeActivity.LIST_TYPE_INSPECT, REQUESTCODE_TYPE);
			}
		});

		photos = new PhotoGrid(this, gridView, MAX_IMG);
	}

	@Override
	public void clickRight() {
		super.clickRight();
		// Checks typeId, not the shown name, so a name passed without an id still asks for a
		// category.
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
			// Blocks repeated submits while the request is in flight.
			tv_right.setClickable(false);
			showProgressDialog();
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", Config.getUserID(this));
			map.put("typeId", typeId);
			map.put("opinionBody", etContent.getText().toString().trim());
			Map<String, File> files = new HashMap<String, File>();
			for (int i = 0; i < photos.files().size(); i++) {
				// Files are keyed in photo order; for example, two photos are sent as pictureUrl1
				// and pictureUrl2.
				files.put("pictureUrl" + (i + 1), photos.files().get(i));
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
		// Shows the server message when there is one, otherwise a default success text.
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
		// Cancelled results are dropped for both the category picker and the photo screens.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case REQUESTCODE_TYPE:
			String sType = data == null ? null : data.getStringExtra("result");
			// A blank name keeps the previous category and id.
			if (sType != null && !sType.trim().equals("")) {
				type = sType;
				typeId = data.getStringExtra("resultId");
				tvType.setText(type);
			}
			break;
		default:// 拍照、相册
			photos.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}
}
