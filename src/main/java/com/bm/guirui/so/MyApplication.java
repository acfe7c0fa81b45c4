/*
 * Starts app-wide services when the process starts: it stores itself as the static instance, gives
 * the image loader its default settings, keeps a new ChatHelper in a field and then starts the
 * push service.
 */
package com.bm.guirui.so;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用：启动时初始化图片加载、聊天的全局监听和推送
 */
public class MyApplication extends Application {

	private static MyApplication instance;

	private ChatHelper chatHelper;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance() returns null until this line has run.
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		chatHelper = new ChatHelper(this);
		JPushInterface.init(this);
	}
}
