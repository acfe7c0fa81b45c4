/*
 * Returns the newest last-known location among the enabled providers, read from the application
 * context's LocationManager.
 */
package com.bm.guirui.so.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.bm.guirui.so.MyApplication;

/**
 * 位置
 */
public class MapUtils {

	/**
	 * 设备最近一次得到的位置，取各定位方式（GPS、网络等）中最新的一个。
	 *
	 * @return {经度, 纬度}；没有位置或没有定位权限时返回 null
	 */
	public static String[] getLocation() {
		LocationManager lm = (LocationManager) MyApplication.getInstance().getApplicationContext()
				.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return null;
		}
		Location best = null;
		try {
			// getProviders(true) lists only enabled providers, and getLastKnownLocation asks for
			// no new fix, so the result can be old.
			for (String provider : lm.getProviders(true)) {
				Location location = lm.getLastKnownLocation(provider);
				// The newest fix wins by its time in milliseconds.
				if (location != null && (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			}
		} catch (SecurityException e) {
			e.printStackTrace();
			return null;
		}
		if (best == null) {
			return null;
		}
		// Longitude comes first, then latitude, both as decimal text.
		return new String[] { String.valueOf(best.getLongitude()), String.valueOf(best.getLatitude()) };
	}
}
