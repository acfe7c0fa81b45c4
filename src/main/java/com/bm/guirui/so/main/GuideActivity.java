/*
 * Builds a paged walkthrough from a JSON array of GuideInfo passed as extra "json", with one page
 * per entry and a row of dots showing the current page. Each page image comes from
 * Urls.BASE_IMAGE_URL plus the entry's path and is set as the page background when loading
 * completes. Page swipes and dot taps keep currentIndex, the dot images and the pager in step
 * through setCurDot and setCurView. Every exit goes through goMain, which clears the first-run
 * flag, opens LoginActivity with isf=true and finishes. JSON that is null or empty after parsing
 * goes straight to goMain.
 */
package com.bm.guirui.so.main;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.guirui.so.Config;
import com.bm.guirui.so.R;
import com.bm.guirui.so.adapter.GuideViewPagerAdapter;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.model.GuideInfo;
import com.bm.guirui.so.utils.DensityUtils;
import com.bm.guirui.so.utils.JsonUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener {

	private ViewPager vp;
	private GuideViewPagerAdapter vpAdapter;
	private List<View> views;
	LinearLayout ll;
	private GuideInfo[] ginfo;
	private String jsonData;
	/**
	 * 底部小点图片
	 */
	private ImageView[] dots;
	/**
	 * Replaced by the number of parsed entries before the dots and pages are built.
	 */
	private int count = 4;
	/**
	 * 记录当前选中位置
	 */
	private int currentIndex;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void initView() {
		super.initView();
		contentView(R.layout.activity_guide);
		hideTopBar();
		vp = (ViewPager) findViewById(R.id.viewpager);
		jsonData = getIntent().getStringExtra("json");
		ginfo = JsonUtil.getModle(jsonData, GuideInfo[].class);
		// With nothing to show, the user is sent on to login and no pages or dots are built.
		if (ginfo == null || ginfo.length == 0) {
			goMain();
		} else {
			count = ginfo.length;
			/**
			 * 初始化底部小点
			 */
			initDots();
			views = new ArrayList<View>();

			for (int i = 0; i < count; i++) {
				View view = View.inflate(this, R.layout.item_viewpager_guide,
						null);
				final ImageView img = (ImageView) view
						.findViewById(R.id.iv_guide_ima);
				initImg(img, Urls.BASE_IMAGE_URL + ginfo[i].getStartup_page_url());
				TextView tvGo = (TextView) view.findViewById(R.id.tv_guide_go);
				TextView tvJump = (TextView) view
						.findViewById(R.id.tv_guide_jump);
				tvGo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						goMain();
					}
				});
				tvJump.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						goMain();
					}
				});
				// The last page shows only the go button and the other pages only the jump button;
				// both call goMain.
				if (i == count - 1) {
					tvGo.setVisibility(View.VISIBLE);
					tvJump.setVisibility(View.INVISIBLE);
				} else {
					tvGo.setVisibility(View.INVISIBLE);
					tvJump.setVisibility(View.VISIBLE);
				}
				views.add(view);
			}
			vpAdapter = new GuideViewPagerAdapter(views);
			vp.setAdapter(vpAdapter);
			vp.setOnPageChangeListener(this);
		}
	}

	private void goMain() {
		System.out.println("====>");
		// Clearing the first-run flag here covers every exit path.
		Config.setIsFirst(GuideActivity.this, false);
		Bundle bundle = new Bundle();
		bundle.putBoolean("isf", true);
		openActivity(LoginActivity.class, bundle);
		finish();
	}

	/**
	 * 初始化小圆点
	 */
	private void initDots() {
		// The dots are appended to ll, so getChildAt(i) below returns the view just added only
		// while ll starts empty.
		ll = (LinearLayout) findViewById(R.id.ll);

		dots = new ImageView[count];

		// 循环取得小点图片
		for (int i = 0; i < count; i++) {
			ImageView view = new ImageView(GuideActivity.this);
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			view.setPadding(DensityUtils.dp2px(10), DensityUtils.dp2px(10),
					DensityUtils.dp2px(10), DensityUtils.dp2px(10));
			ll.addView(view);

			dots[i] = (ImageView) ll.getChildAt(i);
			dots[i].setImageResource(R.drawable.p_normal);// 都设为未选中状态
			// The activity's onClick reads the Integer tag set on the next line to pick the page.
			dots[i].setOnClickListener(this);
			dots[i].setTag(i);// 设置位置tag，方便取出与当前位置对应
		}

		currentIndex = 0;
		// Dot 0 starts selected to match page 0.
		dots[currentIndex].setImageResource(R.drawable.p_select);// 设置为选中状态
	}

	/**
	 * 设置当前view
	 * 
	 * @param position
	 */
	private void setCurView(int position) {
		// Ignores positions outside 0..count-1, so a bad tag cannot move the pager.
		if (position < 0 || position >= count) {
			return;
		}
		vp.setCurrentItem(position);
	}

	/**
	 * 设置当前指示点
	 * 
	 * @param positon
	 */
	private void setCurDot(int positon) {
		// Out-of-range positions and re-selecting the current dot are ignored. For example, with
		// currentIndex 0 and positon 2, dot 2 is selected, dot 0 is cleared and currentIndex
		// becomes 2.
		if (positon < 0 || positon > count - 1 || currentIndex == positon) {
			return;
		}
		dots[positon].setImageResource(R.drawable.p_select);
		dots[currentIndex].setImageResource(R.drawable.p_normal);

		currentIndex = positon;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		setCurDot(arg0);
		System.out.println(arg0 == count - 1);
		// The dot row is hidden on the last page; with count 3, selecting page 2 hides it and
		// going back to page 1 shows it again.
		if (arg0 == count - 1) {
			ll.setVisibility(View.GONE);
		} else {
			ll.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// In this file only the dots register this listener, and each carries an Integer tag.
		int position = (Integer) v.getTag();
		setCurView(position);
		// If the pager's selection callback has already moved the dot, this call returns early
		// through the same-index guard.
		setCurDot(position);
	}

	private void initImg(final ImageView imageView, String url) {
		// Images are cached in memory and on disk, downsampled by a whole-number factor, and
		// decoded as RGB_565, which takes 2 bytes per pixel.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)

				.showImageOnLoading(R.drawable.loading_ima)
				.showImageForEmptyUri(R.drawable.loading_ima)
				.showImageOnFail(R.drawable.loading_ima).build();
		ImageLoader
				.getInstance()
				.loadImage(url, options,
						new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri,
									View view) {

							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {

							}

							@SuppressWarnings("deprecation")
							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {

								// The bitmap is set as the background, so it is stretched to the
								// view bounds; a failed load leaves the view as it was.
								imageView.setBackgroundDrawable(new BitmapDrawable(loadedImage));
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {

							}
						});
	}
}
