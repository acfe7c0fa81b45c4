/*
 * Builds and sends a repair work order for a user. The screen collects a repair type from
 * RepairTypeActivity, a problem description and at least one picture. When the "state" extra is
 * "0" it also collects an appointment time from a date/time popup. Pictures live in the static
 * list Bimp.tempSelectBitmap, which this screen, the camera result, AlbumListActivity and the grid
 * adapter all read and change; it is created in onCreate if null and cleared and nulled after a
 * successful send and in onDestroy. Submit runs the checks in onClick, commit posts text fields
 * and files through HttpService, and the base class calls done or error with the outcome.
 */
package com.bm.guirui.so.ohousekeeper;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.guirui.so.Config;
import com.bm.guirui.so.R;
import com.bm.guirui.so.adapter.Gv_Comment_Pic_Adapter;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.model.Bimp;
import com.bm.guirui.so.model.HouseKeeperRepairTypeInfo;
import com.bm.guirui.so.model.ImageItem;
import com.bm.guirui.so.myview.DatePicker;
import com.bm.guirui.so.myview.NoScrollGridView;
import com.bm.guirui.so.myview.TimePicker;
import com.bm.guirui.so.utils.FileUtils;

import java.io.File;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AddRepairActivity extends BaseActivity implements
		Gv_Comment_Pic_Adapter.Gv_Comment_Pic_AdapterClickListener {
	/**
	 * Request code for the camera intent started by photo; onActivityResult matches on it.
	 */
	private static final int TAKE_PICTURE = 1;
	View parentView;
	/**
	 * "0" means an appointment visit that needs a reserve time; the value is also sent as
	 * repairType. uid and addressId go into the request unchanged.
	 */
	String state = "0", uid, addressId;
	TextView tv_type_ar, tv_time_ar, tv_title_ar;

	LinearLayout ll_time_ar;
	EditText et_contnet_ar;
	NoScrollGridView gv_img_ar;
	Gv_Comment_Pic_Adapter gpca;
	Button btn_commit_ar;
	HouseKeeperRepairTypeInfo type;
	/**
	 * Display pattern for the chosen time; dateFormatCommit is the pattern the OK button parses
	 * with and the shape of time when it is sent.
	 */
	String dateFormat = "yyyy年MM月dd日  HH:mm";
	String dateFormatCommit = "yyyy-MM-dd HH:mm";
	/**
	 * Chosen appointment as "yyyy-MM-dd H:m". It stays null until a pick is made and is reset to
	 * "" when a pick falls outside the allowed window; either value blocks submission in
	 * appointment mode.
	 */
	String time;
	/**
	 * Created only in the state "0" branch of onCreate, which is the only mode where the time row
	 * and its popup are reachable.
	 */
	SimpleDateFormat sdf, sdfCommit;

	@SuppressLint({ "InflateParams", "SimpleDateFormat" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleName("报修单");
		parentView = getLayoutInflater().inflate(R.layout.activity_add_repair,
				null);
		contentView(parentView);
		state = getIntent().getStringExtra("state");
		uid = getIntent().getStringExtra("uid");
		addressId = getIntent().getStringExtra("addressId");
		// The shared list may have been nulled by an earlier screen, so it is recreated before any
		// add, remove or size call.
		if (Bimp.tempSelectBitmap == null) {
			Bimp.tempSelectBitmap = new ArrayList<ImageItem>();
		}

		tv_type_ar = findTextViewById(R.id.tv_type_ar);
		tv_type_ar.setOnClickListener(this);
		tv_time_ar = findTextViewById(R.id.tv_time_ar);
		tv_time_ar.setOnClickListener(this);
		ll_time_ar = findLinearLayoutById(R.id.ll_time_ar);
		tv_title_ar = findTextViewById(R.id.tv_title_ar);
		btn_commit_ar = findButtonById(R.id.btn_commit_ar);
		btn_commit_ar.setOnClickListener(this);
		et_contnet_ar = findEditTextById(R.id.et_contnet_ar);
		et_contnet_ar.setOnClickListener(this);

		gv_img_ar = (NoScrollGridView) findViewById(R.id.gv_img_ar);
		gpca = new Gv_Comment_Pic_Adapter(this, this);
		gv_img_ar.setAdapter(gpca);
		gv_img_ar.setSelector(R.color.transparent);
		gv_img_ar
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Tapping a grid cell removes the picture at that position from the shared
						// list, and the grid is redrawn from it.
						Bimp.tempSelectBitmap.remove(position);
						gpca.notifyDataSetChanged();
					}
				});
		// Appointment mode shows the time row and builds both formatters; otherwise the time row
		// is hidden and the title asks for a detailed address instead.
		if (state.equals("0")) {
			ll_time_ar.setVisibility(View.VISIBLE);
			sdf = new SimpleDateFormat(dateFormat);
			sdfCommit = new SimpleDateFormat(dateFormatCommit);
			tv_time_ar.setText("请选择预约时间");
			tv_title_ar.setText("描述报修问题");
		} else {
			ll_time_ar.setVisibility(View.GONE);
			tv_title_ar.setText("描述报修问题（请提供详细地址）");
		}
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returning from AlbumListActivity may have added pictures to the shared list, so the grid
		// is redrawn here.
		if (gpca != null) {
			gpca.notifyDataSetChanged();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case TAKE_PICTURE:
			// A camera shot is kept only while fewer than Bimp.max pictures are selected. The
			// small bitmap in the "data" extra is saved under a millisecond timestamp name, and
			// its path (FileUtils.SDPATH + name + ".JPEG") is stored so commit can find the file.
			if (Bimp.tempSelectBitmap.size() < Bimp.max
					&& resultCode == RESULT_OK) {
				String fileName = String.valueOf(System.currentTimeMillis());
				Bitmap bm = (Bitmap) data.getExtras().get("data");
				FileUtils.saveBitmap(bm, fileName);
				ImageItem takePhoto = new ImageItem();
				takePhoto.setImagePath(FileUtils.SDPATH + fileName + ".JPEG");
				takePhoto.setBitmap(bm);
				Bimp.tempSelectBitmap.add(takePhoto);
			}
			break;
		// 27 is the request code used for RepairTypeActivity; the result is kept only if it is a
		// HouseKeeperRepairTypeInfo.
		case 27:
			if (resultCode == RESULT_OK) {
				Serializable result = data.getSerializableExtra("result");
				if (result instanceof HouseKeeperRepairTypeInfo) {
					type = (HouseKeeperRepairTypeInfo) result;
					tv_type_ar.setText(type.getRepair_type());
				}
			}
			break;

		default:
			break;
		}
	}

	private PopupWindow pop1 = null;
	private RelativeLayout rl_popup_date;
	DatePicker dp_pop_date;
	TimePicker tp_pop_date;

	@SuppressLint("InflateParams")
	private void initData() {
		// pop1 is the appointment popup; the empty BitmapDrawable background together with
		// setOutsideTouchable lets a tap outside dismiss it.
		pop1 = new PopupWindow(this);

		View view1 = getLayoutInflater().inflate(
				R.layout.date_time_popupwindows, null);
		pop1.setWidth(LayoutParams.MATCH_PARENT);
		pop1.setHeight(LayoutParams.WRAP_CONTENT);
		pop1.setBackgroundDrawable(new BitmapDrawable());
		pop1.setFocusable(true);
		pop1.setOutsideTouchable(true);
		pop1.setContentView(view1);
		rl_popup_date = (RelativeLayout) view1
				.findViewById(R.id.rl_popup_datetime);
		dp_pop_date = (DatePicker) view1.findViewById(R.id.dp_pop_date_datetime);
		tp_pop_date = (TimePicker) view1.findViewById(R.id.dp_pop_time_datetime);
		Calendar calendar = Calendar.getInstance();
		// The date picker starts on today's date.
		dp_pop_date.setYear(calendar.get(Calendar.YEAR));
		dp_pop_date.setMonth(calendar.get(Calendar.MONTH));
		dp_pop_date.setDay(calendar.get(Calendar.DATE));
		Button cancel_pop_date = (Button) view1
				.findViewById(R.id.cancel_pop_datetime);
		cancel_pop_date.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop1.dismiss();
				rl_popup_date.clearAnimation();
			}
		});
		Button ok_pop_date = (Button) view1.findViewById(R.id.ok_pop_datetime);
		ok_pop_date.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// The picked values are joined into the commit pattern and parsed, and dvalue
					// is the distance from now in milliseconds. 1800000 ms is 30 minutes and
					// 1296000000 ms is 15 days. For example, a pick 20 minutes ahead gives
					// 1200000, which is shown the "half an hour" toast and clears time.
					time = dp_pop_date.getYear() + "-"
							+ dp_pop_date.getMonthString() + "-"
							+ dp_pop_date.getDayString() + " "
							+ tp_pop_date.getHourOfDay() + ":"
							+ tp_pop_date.getMinute();
					Date date = sdfCommit.parse(time);
					long dvalue = date.getTime() - System.currentTimeMillis();
					// 预约时间须在半小时之后、十五天之内
					if (dvalue < 1800000L) {
						toast("请选择半小时之后的时间");
						time = "";
					} else if (dvalue > 1296000000L) {
						toast("请预约在半个月之内");
						time = "";
					} else {
						tv_time_ar.setText(dp_pop_date.getYear() + "年"
								+ dp_pop_date.getMonthString() + "月"
								+ dp_pop_date.getDayString() + "日  "
								+ tp_pop_date.getHourOfDay() + ":"
								+ tp_pop_date.getMinute());
						// Only a pick inside the window reaches this point; time is rebuilt in the
						// same form and the popup closes, while rejected picks leave it open.
						time = dp_pop_date.getYear() + "-"
								+ dp_pop_date.getMonthString() + "-"
								+ dp_pop_date.getDayString() + " "
								+ tp_pop_date.getHourOfDay() + ":"
								+ tp_pop_date.getMinute();
						pop1.dismiss();
						rl_popup_date.clearAnimation();
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});

		// pop offers the picture sources: camera, local album or cancel. A tap on its backdrop
		// also dismisses it, and each choice clears ll_popup's animation.
		pop = new PopupWindow(this);
		View view = getLayoutInflater().inflate(R.layout.item_popupwindows,
				null);
		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);
		RelativeLayout parent2 = (RelativeLayout) view.findViewById(R.id.parent);
		Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
		Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
		Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
		parent2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Toast.makeText(AddRepairActivity.this, "照相机",
						Toast.LENGTH_LONG).show();
				photo();
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Toast.makeText(AddRepairActivity.this, "选择本地图片",
						Toast.LENGTH_LONG).show();
				Intent intent = new Intent(AddRepairActivity.this,
						AlbumListActivity.class);
				// AlbumListActivity is started without a result; any pictures it selects reach
				// this screen through the shared list and are shown in onResume.
				startActivity(intent);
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
	public void done(String msg, int what, String jsonData) {
		// Upload finished: the selection is dropped so the next report starts empty, and the
		// screen closes.
		super.done(msg, what, jsonData);
		hideProgressDialog();
		toast(msg);
		if (Bimp.tempSelectBitmap != null && Bimp.tempSelectBitmap.size() > 0) {
			Bimp.tempSelectBitmap.clear();
			Bimp.tempSelectBitmap = null;
		}
		finish();
	}

	@Override
	public void error(String errorMsg) {
		// On failure the screen and the selection stay, so the user can submit again.
		super.error(errorMsg);
		hideProgressDialog();
		toast(errorMsg);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// 报修类型
		case R.id.tv_type_ar:
			// 27 matches the case in onActivityResult that reads the chosen type.
			openActivityForResult(RepairTypeActivity.class, null, 27);
			break;
		case R.id.et_contnet_ar:
			et_contnet_ar.setFocusable(true);
			et_contnet_ar.setFocusableInTouchMode(true);
			break;
		// 预约时间选择
		case R.id.tv_time_ar:
			pop1.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
			break;
		// 提交
		case R.id.btn_commit_ar:
			// Checks stop at the first failure, in this order: type, non-empty trimmed text, at
			// most 200 characters, and a time in appointment mode. The picture check happens in
			// commit.
			if (type == null) {
				toast("请选择保修类型！");
				break;
			}
			String content = et_contnet_ar.getText().toString().trim();
			if (content == null || content.equals("")) {
				toast("请填写报修问题！");
				break;
			}
			if (content.length() > 200) {
				toast("报修问题内容不能超过200个字！");
				break;
			}
			if (state.equals("0") && (time == null || time.equals(""))) {
				toast("请选择预约时间！");
				break;
			}
			commit(content);
			break;
		default:
			break;
		}
	}

	private void commit(String content) {
		// Each picture whose file exists becomes a part named by list position, so a missing file
		// leaves a gap: if the second of three is gone, the keys are pictureUrl1 and pictureUrl3.
		Map<String, File> filemap = new HashMap<String, File>();
		if (Bimp.tempSelectBitmap != null && Bimp.tempSelectBitmap.size() > 0) {
			for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
				// 设置图片文件对象
				File f = new File(Bimp.tempSelectBitmap.get(i).getImagePath());
				if (f.exists()) {
					System.out.println("pictureUrl" + (i + 1) + "--->");
					filemap.put("pictureUrl" + (i + 1), f);
				}
			}
			Map<String, String> map = new HashMap<String, String>();
			System.out.println("employeeId-->" + Config.getUserID(this));
			System.out.println("userId-->" + uid);
			System.out.println("addressId-->" + addressId);
			System.out.println("repairId-->" + type.getRepair_id());
			System.out.println("repairType-->" + state);
			System.out.println("problemDesc-->" + content);
			System.out.println("reserveTime-->" + time);
			map.put("employeeId", Config.getUserID(this));
			map.put("userId", uid);
			map.put("addressId", addressId);
			map.put("repairId", type.getRepair_id());
			map.put("repairType", state);
			map.put("problemDesc", content);
			// reserveTime is sent only in appointment mode.
			if (state.equals("0"))
				map.put("reserveTime", time);
			HttpService
					.getInstance()
					.postMapFiles(
							Urls.API_EMPLOYEE_REPAIRWORKBILL,
							this, filemap, map, 0);
			// The dialog is opened after postMapFiles returns and is closed in done or error.
			showProgressDialog();
		} else {
			// With no pictures, nothing is sent.
			toast("请选择上传图片！");
		}
	}

	public void photo() {
		// Asks the camera for its default result, which onActivityResult reads from the "data"
		// extra.
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	@Override
	public void onGv_Comment_Pic_Adapter_DeleteClicked(int index) {
		System.out.println("====");
		// An index past the end of the list is ignored.
		if (Bimp.tempSelectBitmap.size() > index) {
			Bimp.tempSelectBitmap.remove(index);
			gpca.notifyDataSetChanged();
		}
	}

	private PopupWindow pop = null;
	private LinearLayout ll_popup;

	@Override
	public void onGv_Comment_Pic_Adapter_ImageViewClicked(int index) {
		// The keyboard is hidden only when the window's soft input mode is unspecified.
		if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
			// 隐藏软键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(parentView.getWindowToken(), 0);
		}
		// An index equal to the list size is the cell after the last picture, and it opens the
		// source popup. Other cells clear Bimp.flag and redraw the grid.
		if (Bimp.tempSelectBitmap == null
				|| index == Bimp.tempSelectBitmap.size()) {
			pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
		} else {
			Bimp.flag = false;
			gpca.notifyDataSetChanged();
		}
	}

	@Override
	public void onLongGv_Comment_Pic_Adapter_ImageViewClicked(int index) {
		// A long press on a picture sets Bimp.flag and redraws; a long press on the cell after the
		// last one does nothing.
		if (index == Bimp.tempSelectBitmap.size()) {
		} else {
			Bimp.flag = true;
			gpca.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The same cleanup as in done, so leaving without submitting also discards the selection.
		if (Bimp.tempSelectBitmap != null && Bimp.tempSelectBitmap.size() > 0) {
			Bimp.tempSelectBitmap.clear();
			Bimp.tempSelectBitmap = null;
		}
	}
}
