/*
 * Shows a folder's pictures in a grid from the static dataList and lets the user toggle them into
 * the shared Bimp.tempSelectBitmap list. With the "flag" extra set, one picture may be chosen, and
 * the right button sends it to the system crop action; the cropped bitmap that comes back replaces
 * the whole selection. Otherwise up to Bimp.max pictures may be chosen, and the right button just
 * closes the screen. dataList is handed to the adapter at creation, so it must be filled before
 * this screen starts.
 */
package com.bm.guirui.so.ohousekeeper;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.bm.guirui.so.R;
import com.bm.guirui.so.adapter.AlbumGridViewAdapter;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.model.Bimp;
import com.bm.guirui.so.model.ImageItem;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AlbumActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code for the crop intent; onActivityResult matches on it.
	 */
	int PHOTO_REQUEST_CUT = 1004;
	public static ArrayList<ImageItem> dataList = new ArrayList<ImageItem>();
	AlbumGridViewAdapter agva;
	GridView gv_photo_album;
	Button barOk_album, btn_barback_album;
	TextView tv_bartitle_album;
	/**
	 * Single-picture crop mode, read from the intent and false by default.
	 */
	boolean flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.activity_album);
		flag = getIntent().getBooleanExtra("flag", false);
		String folderName = getIntent().getStringExtra("folderName");
		// A missing or empty name falls back to "相册". A name longer than 8 characters keeps its
		// first 9 followed by "...", so a 12-character name shows as 9 characters plus "...".
		if (folderName == null || folderName.equals("")) {
			folderName = "相册";
		} else if (folderName.length() > 8) {
			folderName = folderName.substring(0, 9) + "...";
		}
		setTitleName(folderName);
		setRightName("完成");
		gv_photo_album = (GridView) findViewById(R.id.gv_photo_album);
		agva = new AlbumGridViewAdapter(this, dataList, Bimp.tempSelectBitmap);
		gv_photo_album.setAdapter(agva);
		agva.setOnItemClickListener(new AlbumGridViewAdapter.OnItemClickListener() {
			public void onItemClick(final ToggleButton toggleButton,
					int position, boolean isChecked, Button chooseBt) {
				// Checking an item at the limit (1 in crop mode, Bimp.max otherwise) undoes the
				// toggle, hides the marker and returns without changing the list. Unchecking an
				// item is never blocked.
				if (flag) {
					if (Bimp.tempSelectBitmap.size() >= 1 && isChecked) {
						chooseBt.setVisibility(View.GONE);
						toggleButton.setChecked(false);
						Toast.makeText(AlbumActivity.this, "超出可选图片张数", Toast.LENGTH_LONG)
								.show();
						return;
					}
				} else {
					if (Bimp.tempSelectBitmap.size() >= Bimp.max && isChecked) {
						chooseBt.setVisibility(View.GONE);
						toggleButton.setChecked(false);
						Toast.makeText(AlbumActivity.this, "超出可选图片张数", Toast.LENGTH_LONG)
								.show();
						return;
					}
				}
				if (isChecked) {
					chooseBt.setVisibility(View.VISIBLE);
					// Items are added and removed as the same objects that are held in dataList.
					Bimp.tempSelectBitmap.add(dataList.get(position));
				} else {
					chooseBt.setVisibility(View.GONE);
					Bimp.tempSelectBitmap.remove(dataList.get(position));
				}
			}
		});
	}

	@Override
	public void clickRight() {
		super.clickRight();
		 if(flag){
			 // The first selected item's thumbnail path is parsed as the Uri to crop; with nothing
			 // selected the screen simply closes.
			 if (Bimp.tempSelectBitmap != null &&
			 Bimp.tempSelectBitmap.size() > 0) {
					crop(Uri.parse(Bimp.tempSelectBitmap.get(0)
							.getThumbnailPath()));
			 } else{
				 finish();
			 }
		}else{
			 finish();
		 }
		
	}

	@SuppressLint("SdCardPath")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only crop results that carry an intent are handled, and the cropped bitmap is read from
		// the "data" extra. The path goes under DCIM/Camera if DCIM exists, or under Camera
		// otherwise, and is named by a yyyyMMddHHmmss timestamp. If the folder cannot be created,
		// the path stays null.
		if (requestCode == PHOTO_REQUEST_CUT && data != null) {
			Bitmap bitmap = data.getParcelableExtra("data");
			String picPath = null;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			Date date = new Date();
			String str = sdf.format(date);
			File file = new File("/mnt/sdcard/DCIM");
			if (!file.exists()) {
				File file1 = new File("/mnt/sdcard/Camera");
				if (!file1.exists()) {
					boolean after = file1.mkdirs();
					if (after) {
						picPath = "/mnt/sdcard/Camera/" + str + ".jpg";
					}
				} else {
					picPath = "/mnt/sdcard/Camera/" + str + ".jpg";
				}

			} else {
				File file2 = new File("/mnt/sdcard/DCIM/Camera");
				if (!file2.exists()) {
					boolean after = file2.mkdirs();
					if (after) {
						picPath = "/mnt/sdcard/DCIM/Camera/" + str + ".jpg";
					}
				} else {
					picPath = "/mnt/sdcard/DCIM/Camera/" + str + ".jpg";
				}
			}

			ImageItem ii = new ImageItem();
			ii.setImagePath(picPath);
			ii.setBitmap(bitmap);
			// The crop replaces the whole selection with the single cropped item before the screen
			// closes.
			if (Bimp.tempSelectBitmap != null
					&& Bimp.tempSelectBitmap.size() > 0) {
				Bimp.tempSelectBitmap.clear();
			}
			Bimp.tempSelectBitmap.add(ii);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	private void crop(Uri uri) {
		// Asks for a 300 by 300 JPEG crop, with return-data set so the bitmap comes back in the
		// result intent read above.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("scale", true);
		intent.putExtra("outputFormat", "JPEG");// 图片格式
		intent.putExtra("noFaceDetection", true);// 取消人脸识别
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	/**
	 * 裁剪图片方法
	 * 
	 * @param data
	 */
	protected void doCropPhoto(Bitmap data) {
		Intent intent = getCropImageIntent(data);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);

	}

	/**
	 * Builds a crop request that carries the bitmap itself rather than a Uri and sets return-data
	 * to false; doCropPhoto starts it with the same request code as crop.
	 */
	public static Intent getCropImageIntent(Bitmap data) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setType("image/*");
		intent.putExtra("data", data);
		intent.putExtra("crop", "true");
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", "JPEG");// 图片格式
		intent.putExtra("noFaceDetection", true);// 取消人脸识别
		return intent;
	}

}
