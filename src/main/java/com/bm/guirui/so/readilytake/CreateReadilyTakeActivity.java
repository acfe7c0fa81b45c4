/*
 * Form for a quick-report entry. Picked images live in the static Bimp.tempSelectBitmap list
 * shared with the album pages. The chosen address comes back through the static
 * SelectPublicAreaActivity.address, which onResume copies and then clears. The repair type comes
 * back through request code 27, and camera photos through TAKE_PICTURE. clickRight checks the
 * address, the repair type for repair categories, content of 1 to 200 characters and at least one
 * image, then commit posts everything as multipart; done and onDestroy both empty the shared image
 * list.
 */
package com.bm.guirui.so.readilytake;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.guirui.so.Config;
import com.bm.guirui.so.R;
import com.bm.guirui.so.adapter.Gv_Comment_Pic_Adapter;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.model.Bimp;
import com.bm.guirui.so.model.HouseKeeperRepairTypeInfo;
import com.bm.guirui.so.model.ImageItem;
import com.bm.guirui.so.model.PublicAreaInfo;
import com.bm.guirui.so.myview.NoScrollGridView;
import com.bm.guirui.so.ohousekeeper.AlbumListActivity;
import com.bm.guirui.so.ohousekeeper.RepairTypeActivity;
import com.bm.guirui.so.ohousekeeper.SelectPublicAreaActivity;
import com.bm.guirui.so.utils.FileUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 随手拍：选了类别（type_code、type_name）之后填地址、内容，拍照或选图，提交。
 * 类别是报修（名称含“修”）时还要选报修类型。
 */
public class CreateReadilyTakeActivity extends BaseActivity implements
		Gv_Comment_Pic_Adapter.Gv_Comment_Pic_AdapterClickListener {
	/**
	 * Request code for the system camera, matched in onActivityResult.
	 */
	private static final int TAKE_PICTURE = 1;
	View parentView;
	String typeCode, typeName;
	TextView tv_type_crt, tv_address_crt, tv_repairtype_crt;
	RelativeLayout rl_address_crt, rl_type_crt;
	LinearLayout ll_type_crt;
	EditText et_content_crt;
	NoScrollGridView gv_img_crt;
	Gv_Comment_Pic_Adapter gpca;
	/** 选中的地址 */
	PublicAreaInfo address;
	/** 选中的报修类型 */
	HouseKeeperRepairTypeInfo repairType;
	/**
	 * Set once in onCreate from typeName. It decides whether the repair type row is shown, whether
	 * a repair type is required, and whether repairId is sent.
	 */
	boolean isRepair;

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleName("随手拍");
		setRightName("提交");
		parentView = getLayoutInflater().inflate(R.layout.activity_create_readily_take, null);
		contentView(parentView);
		typeCode = getIntent().getStringExtra("type_code");
		typeName = getNullData(getIntent().getStringExtra("type_name"));
		// The list is static and other pages fill it, so it is only created here when absent and
		// is otherwise kept.
		if (Bimp.tempSelectBitmap == null) {
			Bimp.tempSelectBitmap = new ArrayList<ImageItem>();
		}
		// 上次进报修地址页留下的选择不算
		SelectPublicAreaActivity.address = null;

		tv_type_crt = findTextViewById(R.id.tv_type_crt);
		tv_type_crt.setText(typeName);
		rl_address_crt = findRelativeLayoutById(R.id.rl_address_crt);
		rl_address_crt.setOnClickListener(this);
		tv_address_crt = findTextViewById(R.id.tv_address_crt);
		ll_type_crt = findLinearLayoutById(R.id.ll_type_crt);
		rl_type_crt = findRelativeLayoutById(R.id.rl_type_crt);
		rl_type_crt.setOnClickListener(this);
		tv_repairtype_crt = findTextViewById(R.id.tv_repairtype_crt);
		et_content_crt = findEditTextById(R.id.et_content_crt);
		// typeName has already passed through getNullData before contains is called on it.
		isRepair = typeName.contains("修");
		ll_type_crt.setVisibility(isRepair ? View.VISIBLE : View.GONE);

		gv_img_crt = (NoScrollGridView) findViewById(R.id.gv_img_crt);
		gpca = new Gv_Comment_Pic_Adapter(this, this);
		gv_img_crt.setAdapter(gpca);
		gv_img_crt.setSelector(R.color.transparent);
		initPop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The address page stores its selection in a static field instead of returning a result.
		// Copying and then clearing it here stops a later onResume from applying the same choice
		// again.
		if (SelectPublicAreaActivity.address != null) {
			address = SelectPublicAreaActivity.address;
			tv_address_crt.setText(address.getAddressName());
			SelectPublicAreaActivity.address = null;
		}
		// Refreshing on every resume picks up images that the album pages, opened with
		// startActivity, added to the shared list.
		if (gpca != null) {
			gpca.notifyDataSetChanged();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case TAKE_PICTURE:
			// A photo is only added while the shared list is below Bimp.max. The bitmap saved is
			// the one the camera returns in the "data" extra, since no output file is requested.
			if (Bimp.tempSelectBitmap.size() < Bimp.max && resultCode == RESULT_OK && data != null
					&& data.getExtras() != null) {
				// The current time in milliseconds names the file. The stored path is SDPATH +
				// name + ".JPEG", which commit later opens as a File.
				String fileName = String.valueOf(System.currentTimeMillis());
				Bitmap bm = (Bitmap) data.getExtras().get("data");
				if (bm != null) {
					FileUtils.saveBitmap(bm, fileName);
					ImageItem takePhoto = new ImageItem();
					takePhoto.setImagePath(FileUtils.SDPATH + fileName + ".JPEG");
					takePhoto.setBitmap(bm);
					Bimp.tempSelectBitmap.add(takePhoto);
				}
			}
			break;
		// 27 is the request code used when opening RepairTypeActivity from rl_type_crt.
		case 27:
			if (resultCode == RESULT_OK && data != null) {
				Serializable result = data.getSerializableExtra("result");
				// Any other result, or a missing one, keeps the previous repair type.
				if (result instanceof HouseKeeperRepairTypeInfo) {
					repairType = (HouseKeeperRepairTypeInfo) result;
					tv_repairtype_crt.setText(repairType.getRepair_type());
				}
			}
			break;
		default:
			break;
		}
	}

	private PopupWindow pop = null;
	private LinearLayout ll_popup;

	@SuppressLint("InflateParams")
	private void initPop() {
		pop = new PopupWindow(this);
		View view = getLayoutInflater().inflate(R.layout.item_popupwindows, null);
		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		// The background drawable is set together with focusable and outside-touchable, so that a
		// touch outside dismisses the popup.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);
		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
		Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
		Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
		// Tapping the popup's outer layout closes it just as the cancel button does.
		parent.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				photo();
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The album page is started without a request code, so nothing comes back through
				// onActivityResult; the grid is refreshed in onResume instead.
				Intent intent = new Intent(CreateReadilyTakeActivity.this, AlbumListActivity.class);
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

	public void photo() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// 地址
		case R.id.rl_address_crt:
			Bundle b = new Bundle();
			b.putString("id", Config.getUserID(this));
			// Opened without a request code; the selection is read back in onResume.
			openActivity(SelectPublicAreaActivity.class, b);
			break;
		// 报修类型
		case R.id.rl_type_crt:
			openActivityForResult(RepairTypeActivity.class, null, 27);
			break;
		default:
			break;
		}
	}

	/** 提交 */
	@Override
	public void clickRight() {
		if (address == null) {
			toast("请选择地址！");
			return;
		}
		if (isRepair && repairType == null) {
			toast("请选择报修类型！");
			return;
		}
		String content = et_content_crt.getText().toString().trim();
		if (content.equals("")) {
			toast("请填写内容！");
			return;
		}
		// The length is counted after trimming, so 200 characters pass and 201 are rejected.
		if (content.length() > 200) {
			toast("内容不能超过200个字！");
			return;
		}
		if (Bimp.tempSelectBitmap.size() == 0) {
			toast("请选择上传图片！");
			return;
		}
		commit(content);
	}

	private void commit(String content) {
		Map<String, File> filemap = new HashMap<String, File>();
		// Keys use the image's list index plus one, and a path that no longer exists is skipped.
		// Keys can therefore skip numbers: if the second file is missing, the map holds
		// pictureUrl1 and pictureUrl3.
		for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
			File f = new File(Bimp.tempSelectBitmap.get(i).getImagePath());
			if (f.exists()) {
				filemap.put("pictureUrl" + (i + 1), f);
			}
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("employee_id", Config.getUserID(this));
		map.put("type_code", getNullData(typeCode));
		// typeName is sent as opinionObject. repairId is sent only for repair categories, matching
		// the check in clickRight.
		map.put("opinionObject", typeName);
		map.put("opinionBody", content);
		map.put("addressId", getNullData(address.getAddressId()));
		if (isRepair) {
			map.put("repairId", getNullData(repairType.getRepair_id()));
		}
		showProgressDialog();
		HttpService.getInstance().postMapFiles(Urls.API_EMPLOYEE_ADDPROJECTSERVICE, this, filemap, map, 0);
	}

	@Override
	public void done(String msg, int what, String jsonData) {
		super.done(msg, what, jsonData);
		toast(msg);
		// Clearing the static list keeps the next form from starting with these images.
		Bimp.tempSelectBitmap.clear();
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onGv_Comment_Pic_Adapter_DeleteClicked(int index) {
		// Indices past the end of the list, such as the add cell, are ignored.
		if (Bimp.tempSelectBitmap.size() > index) {
			Bimp.tempSelectBitmap.remove(index);
			gpca.notifyDataSetChanged();
		}
	}

	@Override
	public void onGv_Comment_Pic_Adapter_ImageViewClicked(int index) {
		// 隐藏软键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(parentView.getWindowToken(), 0);
		// The cell at index equal to the list size is the add cell and opens the camera/album
		// popup. Tapping an image instead sets Bimp.flag to false and redraws the grid.
		if (index == Bimp.tempSelectBitmap.size()) {
			pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
		} else {
			Bimp.flag = false;
			gpca.notifyDataSetChanged();
		}
	}

	@Override
	public void onLongGv_Comment_Pic_Adapter_ImageViewClicked(int index) {
		// Long-pressing an image, but not the add cell, sets Bimp.flag to true and redraws the
		// grid.
		if (index != Bimp.tempSelectBitmap.size()) {
			Bimp.flag = true;
			gpca.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving the page without submitting also drops the picked images from the shared list.
		Bimp.tempSelectBitmap.clear();
	}
}
