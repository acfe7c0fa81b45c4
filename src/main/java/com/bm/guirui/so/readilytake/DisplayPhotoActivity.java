/*
 * Full-screen pager over the urls extra, starting at the position extra. The position field
 * follows the selected page and drives both the "n / total" counter and which URL save loads. save
 * fetches the image through ImageLoader and writes it to FileUtils.SDPATH under a time-based name.
 * Each page inflates its own view, shows a progress view until its image loads or fails, and
 * closes the activity when tapped.
 */
package com.bm.guirui.so.readilytake;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.utils.FileUtils;
import com.bm.guirui.so.utils.Util;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 看大图：左右滑动浏览 urls（String[]）里的图片，从第 position 张开始，可保存当前一张
 */
public class DisplayPhotoActivity extends BaseActivity {

	ViewPager viewPager_display_photo;
	Button btn_back_display_photo, btn_save_display_photo;
	TextView tv_title_display_photo, tv_total_display_photo;
	String[] urls;
	int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideTopBar();
		contentView(R.layout.activity_display_photo);
		urls = getIntent().getStringArrayExtra("urls");
		// A missing extra becomes an empty array, so getCount, the counter and save all handle
		// zero images without null checks.
		if (urls == null) {
			urls = new String[0];
		}
		position = getIntent().getIntExtra("position", 0);
		// Out-of-range start positions fall back to the first page: position 5 with 3 URLs shows
		// page 1 of 3.
		if (position < 0 || position >= urls.length) {
			position = 0;
		}

		btn_back_display_photo = findButtonById(R.id.btn_back_display_photo);
		btn_back_display_photo.setOnClickListener(this);
		btn_save_display_photo = findButtonById(R.id.btn_save_display_photo);
		btn_save_display_photo.setOnClickListener(this);
		tv_title_display_photo = findTextViewById(R.id.tv_title_display_photo);
		tv_total_display_photo = findTextViewById(R.id.tv_total_display_photo);

		viewPager_display_photo = (ViewPager) findViewById(R.id.viewPager_display_photo);
		viewPager_display_photo.setAdapter(new PhotoPagerAdapter());
		viewPager_display_photo.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// Keeps position matching the visible page for save and showIndex.
				position = arg0;
				showIndex();
			}
		});
		viewPager_display_photo.setCurrentItem(position);
		// showIndex is also called directly, so the counter is set even when no page change is
		// reported for the start page.
		showIndex();
	}

	/** 第几张 / 共几张 */
	private void showIndex() {
		// With no images the counter reads "0" and "/0". Otherwise position is zero-based, so
		// position 2 of 5 shows "3" and "/5".
		tv_title_display_photo.setText(urls.length == 0 ? "0" : String.valueOf(position + 1));
		tv_total_display_photo.setText("/" + urls.length);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_back_display_photo:
			finish();
			break;
		case R.id.btn_save_display_photo:
			// The empty case is skipped because urls[position] would be out of range.
			if (urls.length > 0) {
				save(urls[position]);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 把图片存到 FileUtils.SDPATH
	 */
	private void save(String url) {
		ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// The file name is the current time in milliseconds, so each save writes a new
				// file.
				FileUtils.saveBitmap(loadedImage, String.valueOf(System.currentTimeMillis()));
				toast("图片已保存到" + FileUtils.SDPATH);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				toast("保存失败");
			}
		});
	}

	class PhotoPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@SuppressLint("InflateParams")
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = getLayoutInflater().inflate(R.layout.fragment_photo, null);
			ImageView photo = (ImageView) view.findViewById(R.id.photo);
			final View progress = view.findViewById(R.id.progress);
			// 这里用页面上方的保存按钮
			view.findViewById(R.id.bt_save_photo_fragment).setVisibility(View.GONE);
			photo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// Both success and failure hide the progress view, so a page that fails to load does
			// not keep showing progress.
			ImageLoader.getInstance().displayImage(urls[position], photo, Util.getListViewDisplayImageOptions(),
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							progress.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							progress.setVisibility(View.GONE);
						}
					});
			container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// instantiateItem returns the page view itself, which is why isViewFromObject compares
			// the two directly and why this cast holds.
			container.removeView((View) object);
		}
	}
}
