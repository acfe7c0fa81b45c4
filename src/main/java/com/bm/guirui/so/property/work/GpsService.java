/*
 * Runs a repeating task on the main looper that posts the device position every INTERVAL while
 * Constant.startedGPS is true. Each start command removes any queued run and runs the task at
 * once. When the flag is cleared, the next run stops the service, and onDestroy removes any
 * pending run.
 */
package com.bm.guirui.so.property.work;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.bm.guirui.so.Config;
import com.bm.guirui.so.Constant;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.utils.L;
import com.bm.guirui.so.utils.MapUtils;
import com.bm.volley.ServiceResponseCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 抢单后维修人员在途的定位上报：每隔 INTERVAL 把设备位置和员工id发给服务器。
 * 没有位置时跳过这一次；stopService 或 Constant.startedGPS 为 false 时停止。
 */
public class GpsService extends Service implements ServiceResponseCallback {

	/** 上报间隔，毫秒 */
	private static final long INTERVAL = 60 * 1000;

	/**
	 * Bound to the main looper, so each run, including the HTTP call, starts on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Runnable sendTask = new Runnable() {
		@Override
		public void run() {
			if (!Constant.startedGPS) {
				stopSelf();
				return;
			}
			sendPosition();
			// Reschedules even when no location was available, so reporting resumes once a fix
			// exists.
			handler.postDelayed(this, INTERVAL);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 再次启动时从头计时，不会并行两个上报
		handler.removeCallbacks(sendTask);
		handler.post(sendTask);
		// With START_NOT_STICKY, the system does not recreate the service after killing its
		// process.
		return START_NOT_STICKY;
	}

	private void sendPosition() {
		String[] location = MapUtils.getLocation();
		if (location == null) {
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("employeeId", Config.getUserID(this));
		// Element 0 is sent as longitude and element 1 as latitude.
		map.put("longitude", location[0]);
		map.put("latitude", location[1]);
		HttpService.getInstance().postMap(Urls.API_SENDGPS, this, map, 0);
	}

	@Override
	public void done(String msg, int what, String jsonData) {
	}

	@Override
	public void error(String errorMsg) {
		L.e("GpsService", "send position failed: " + errorMsg);
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(sendTask);
		super.onDestroy();
	}
}
