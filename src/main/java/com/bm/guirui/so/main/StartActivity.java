/*
 * Splash screen that decides where the app goes next. It shows any cached splash image from
 * Config, then requests splash settings with code 0. A usable reply saves the image path, sets
 * DELAY_TIME from the stay seconds and loads the image. When that load finishes or fails, isFisrt
 * requests guide data (code 1) on first run or otherwise schedules login. No network, an empty
 * reply or an error go straight to login. The counters count and count1 let that branching and the
 * login handoff each run at most once.
 */
package com.bm.guirui.so.main;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bm.guirui.so.Config;
import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseInstrumentedActivity;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.model.StartInfo;
import com.bm.guirui.so.utils.JsonUtil;
import com.bm.guirui.so.utils.NeteworkUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 启动activity
 */
public class StartActivity extends BaseInstrumentedActivity {
	private String url;
	private ProgressBar bar;
	private RelativeLayout layout;

	/**
	 * Milliseconds to wait before leaving the splash. The default is 5000, replaced by the
	 * server's stay seconds times 1000, so 3 seconds becomes 3000.
	 */
	long DELAY_TIME = 5000;

	@Override
	protected void initView() {

		super.initView();

		contentView(R.layout.activity_start);
		hideTopBar();
		bar = (ProgressBar) findViewById(R.id.progressBar1);
		layout = (RelativeLayout) findViewById(R.id.rl_start);
		// The cached image's load also ends in isFisrt, so when both a cached and a fresh image
		// load, the count guard keeps only the first.
		if (!Config.getStart(this).equals("")) {
			initImg(Urls.BASE_IMAGE_URL + Config.getStart(this));
		}
		getLoadImg();
	}

	/**
	 * 获取登陆界面的加载页
	 */
	private void getLoadImg() {
		if (NeteworkUtils.isNetworkAvailable(this)
				&& NeteworkUtils.checkNetState(StartActivity.this)) {
			HttpService.getInstance().postMap(
					Urls.API_START, this,
					null, 0);
		} else {
		  toast("无网络连接或连接不稳定。");
			// With no network, login is scheduled without waiting for any reply.
			login();
		}
	}

	/**
	 * 登陆
	 */
	private void login() {
		// Login can be reached from error(), an empty reply and isFisrt; only the first call
		// schedules the handoff.
		if (count1 == 0) {
			count1++;
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Bundle bundle = new Bundle();
					bundle.putBoolean("isf", true);
					openActivity(LoginActivity.class, bundle);
					// Finishing removes the splash from the back stack after the handoff.
					finish();
				}
			}, DELAY_TIME);

		}

	}

	/**
	 * 获取引导页
	 */
	private void getGuid() {
		HttpService.getInstance().postMap(
				Urls.API_GUIDE, this,
				null, 1);
	}

	@Override
	public void done(String msg, int what, final String jsonData) {
		super.done(msg, what, jsonData);
		System.out.println("jsonData--->" + jsonData);
		switch (what) {
		case 0:
			StartInfo[] info = JsonUtil
					.getModle(jsonData, StartInfo[].class);
			// A null or empty array goes straight to login.
			if (info != null && info.length != 0) {
				if (info[0].getStartup_page_url() != null) {
					Config.saveStart(this,
							info[0].getStartup_page_url());
					url = Urls.BASE_IMAGE_URL
							+ info[0].getStartup_page_url();
					System.out.println("url-->" + url);
					// For example, a stay_seconds of 4 gives a delay of 4000 ms for the later
					// handoff.
					DELAY_TIME = info[0].getStay_seconds() * 1000;
					initImg(url);
				} else {
					isFisrt("启动页为空");
				}
				bar.setVisibility(View.GONE);
			} else {
				bar.setVisibility(View.GONE);
				login();
			}

			break;

		case 1:
			// The guide opens after the same delay and receives the raw reply JSON under the key
			// json.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Bundle bundle = new Bundle();
					bundle.putString("json", jsonData);
					openActivity(GuideActivity.class, bundle);
					finish();
				}
			}, DELAY_TIME);

			break;
		}
	}

	@Override
	public void error(String errorMsg) {
		System.out.println("error---->" + errorMsg);
	  toast(
				null == errorMsg || errorMsg.trim().equals("") ? "连接服务器出错"
						: errorMsg);
		// Any error still moves on to login after the delay.
		login();
	}

	private void initImg(String urlImage) {
		// RGB_565 uses two bytes per pixel. The same placeholder is shown while loading, for an
		// empty URI and on failure.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.loading_ima)
				.showImageForEmptyUri(R.drawable.loading_ima)
				.showImageOnFail(R.drawable.loading_ima).build();
		ImageLoader.getInstance().loadImage(urlImage, options,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						isFisrt("启动页加载失败");
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// The loaded bitmap becomes the background of the root layout.
						layout.setBackgroundDrawable(new BitmapDrawable(
								loadedImage));
						isFisrt("启动页加载成功");
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
	}

	int count = 0;
	int count1 = 0;

	private void isFisrt(String type) {
		System.out.println("type-->" + type);
		// The first call decides the next screen; later calls are ignored.
		if (count == 0) {
			count++;
			System.out.println("-------");
			// On first run the guide data is fetched; otherwise the app goes to login.
			if (Config.isFirst(this)) {
				getGuid();
			} else {
				login();
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back ends the whole process rather than only the splash, so no pending delayed
			// handoff runs.
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.println("count--->" + count);

	}

}
