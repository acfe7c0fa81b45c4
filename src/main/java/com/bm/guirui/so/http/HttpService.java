/*
 * Keeps one lazily created HttpService, built on the first getInstance call and returned on every
 * later call.
 */
package com.bm.guirui.so.http;

import com.bm.volley.BaseService;

/**
 * 功能描述：网络访问服务（单例）
 */
public class HttpService extends BaseService {

	private static HttpService mService;

	private HttpService() {

	}

	public static HttpService getInstance() {
		if (mService == null)
			mService = new HttpService();
		return mService;
	}
}
