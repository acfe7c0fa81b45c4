package com.bm.volley;

/**
 * 网络请求结果回调：BaseService 在主线程上调用
 */
public interface ServiceResponseCallback {

	/**
	 * 服务器返回 status 为 0
	 *
	 * @param msg      服务器的 msg
	 * @param what     发请求时传入的标记
	 * @param jsonData data 字段的 JSON 文本
	 */
	void done(String msg, int what, String jsonData);

	/**
	 * 服务器返回错误，或网络出错
	 *
	 * @param errorMsg 服务器的 msg 或错误描述，可能为空
	 */
	void error(String errorMsg);
}
