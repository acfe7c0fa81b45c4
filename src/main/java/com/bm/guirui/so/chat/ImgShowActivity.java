/*
 * Full-screen image viewer. With isLoad true, the path is loaded through ImageLoader, and only
 * after a successful load is the bitmap kept and the save button shown. With isLoad false, the
 * file is decoded locally and downsampled toward the screen width. The progress view is hidden
 * once either path finishes.
 */
package com.bm.guirui.so.chat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.utils.FileUtils;
import com.bm.guirui.so.utils.ScreenUtils;
import com.bm.guirui.so.utils.Util;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 全屏看一张图：isLoad 为 true 时 path 是网络地址（可保存），false 时是本机文件。点图片关闭。
 */
public class ImgShowActivity extends BaseActivity {

	private ImageView photo;
	private View progress;
	private Button bt_save_photo_fragment;
	/** 加载好的网络图片，保存用 */
	private Bitmap loaded;

	@Override
	protected void initView() {
		super.initView();
		hideTopBar();
		contentView(R.layout.fragment_photo);
		photo = findImageViewById(R.id.photo);
		progress = findViewById(R.id.progress);
		bt_save_photo_fragment = findButtonById(R.id.bt_save_photo_fragment);
		photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bt_save_photo_fragment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (loaded != null) {
					// The current time in milliseconds becomes the file name, so each save gets a
					// new name unless two happen in the same millisecond.
					FileUtils.saveBitmap(loaded, String.valueOf(System.currentTimeMillis()));
					toast("图片已保存到" + FileUtils.SDPATH);
				}
			}
		});

		boolean isLoad = getIntent().getBooleanExtra("isLoad", false);
		String path = getNullData(getIntent().getStringExtra("path"));
		// Hidden until onLoadingComplete supplies a bitmap, so a local file or a failed load never
		// offers saving.
		bt_save_photo_fragment.setVisibility(View.GONE);
		if (isLoad) {
			ImageLoader.getInstance().displayImage(path, photo, Util.getListViewDisplayImageOptions(),
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							progress.setVisibility(View.GONE);
							loaded = loadedImage;
							bt_save_photo_fragment.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							progress.setVisibility(View.GONE);
							toast("图片加载失败");
						}
					});
		} else {
			progress.setVisibility(View.GONE);
			Bitmap bitmap = decodeFile(path);
			if (bitmap != null) {
				photo.setImageBitmap(bitmap);
			} else {
				toast("找不到图片");
			}
		}
	}

	/**
	 * 按屏幕宽度缩小读入本机图片
	 */
	private Bitmap decodeFile(String path) {
		// An empty or blank path returns null, which initView reports as a missing image.
		if (path.trim().equals("")) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int width = ScreenUtils.getScreenWidth(this);
		int scale = 1;
		// Doubles the scale while the halved width still reaches the screen width. Example: a 4000
		// px image on a 1080 px screen: 4000/2=2000≥1080 gives 2, then 4000/4=1000<1080 stops, so
		// inSampleSize is 2, about 2000 px wide. A screen width of 0 keeps scale 1.
		while (width > 0 && opts.outWidth / (scale * 2) >= width) {
			scale *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = scale;
		return BitmapFactory.decodeFile(path, opts);
	}
}
