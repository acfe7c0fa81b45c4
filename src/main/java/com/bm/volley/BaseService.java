/*
 * Wraps Volley so callers can send GET, form POST and multipart file requests and get results back
 * through ServiceResponseCallback. Every request goes onto one static RequestQueue that all
 * instances share. The public overloads only reshape their arguments before calling postJson,
 * getJson or one of the two postFileJson methods: a single callback becomes a list, a single file
 * becomes a list, and what defaults to 0. Each response handler turns the body into BaseResult and
 * treats status 0 as success. On success it passes msg, the caller's what and the data member as
 * text to done; any other outcome goes to error.
 */
package com.bm.volley;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bm.guirui.so.MyApplication;
import com.bm.guirui.so.utils.L;
import com.bm.volley.entity.BaseResult;
import com.google.gson.Gson;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseService {

	private static final String TAG = BaseService.class.getSimpleName();
	
	/**
	 * Created when the class first loads, so MyApplication.getInstance() must already return the
	 * application by then.
	 */
	private static final RequestQueue requestQueue = Volley.newRequestQueue(MyApplication.getInstance().getApplicationContext());

	/**
	 * A null callback is dropped, which leaves the list empty, so the reply is still logged but no
	 * one is told.
	 */
	public void postMap(String url, final ServiceResponseCallback serviceResponse, Map<String, String> map) {
		List<ServiceResponseCallback> serviceResponses = new ArrayList<ServiceResponseCallback>();
		if(serviceResponse != null)
			serviceResponses.add(serviceResponse);
		postJson(url, serviceResponses, map, 0);
	}

	/**
	 * The what value comes back unchanged in done, so one callback can tell several replies apart.
	 */
	public void postMap(String url, final ServiceResponseCallback serviceResponse, Map<String, String> map, final int what) {
		List<ServiceResponseCallback> serviceResponses = new ArrayList<ServiceResponseCallback>();
		if(serviceResponse != null)
			serviceResponses.add(serviceResponse);
		postJson(url, serviceResponses, map, what);
	}

	/**
	 * The map is appended straight after url by getString, so url needs to end in "?" or "&" for
	 * the result to be a valid query.
	 */
	public void getMap(String url, final ServiceResponseCallback serviceResponse, Map<String, String> map) {
		getJson(url, serviceResponse, map, 0);
	}

	public void getMap(String url, final ServiceResponseCallback serviceResponse, Map<String, String> map, final int what) {
		getJson(url, serviceResponse, map, what);
	}

	/**
	 * A null file gives an empty list rather than a list holding null.
	 */
	public void postFile(String url, final ServiceResponseCallback serviceResponse, String fileName, File file, Map<String, String> map,
						 int what) {
		List<File> listFile = new ArrayList<File>();
		if(file != null)
			listFile.add(file);
		postFileJson(url, serviceResponse, fileName, listFile, map, what);
	}
	
	public void postFiles(String url, final ServiceResponseCallback serviceResponse, String fileName, List<File> file, Map<String, String> map,
			int what) {
		postFileJson(url, serviceResponse, fileName, file, map, what);
	}

	public void postMapFiles(String url, final ServiceResponseCallback serviceResponse, Map<String, File> fileParams, Map<String, String> map,
			int what) {
		postFileJson(url, serviceResponse, fileParams, map, what);
	}

	/**
	 * post请求接口， 封装json对象
	 * 
	 * @param url
	 *            地址
	 * @param serviceResponses
	 * @param map
	 * @param what
	 */
	public void postJson(String url, final List<ServiceResponseCallback> serviceResponses,
			Map<String, String> map, final int what) {
		// Only the log line uses the query-string form; the POST itself sends map as form fields
		// through PostRequest.getParams.
		L.e(TAG, "request--------->" + getString(url + "?", map));
		PostRequest postRequest = new PostRequest(url, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				printResult(response);
				BaseResult baseResult = new Gson().fromJson(response.toString(), BaseResult.class);
				// Only status 0 counts as success. For example,
				// {"status":0,"msg":"ok","data":{"id":5}} gives done("ok", what, "{\"id\":5}").
				if (baseResult.status == 0) {
					try {
						for (ServiceResponseCallback serviceResponseCallback : serviceResponses) {
							if(serviceResponseCallback != null)
								serviceResponseCallback.done(baseResult.msg, what, response.get("data").toString());
						}
					} catch (JSONException e) {
						// response.get throws when there is no data key, so every callback gets
						// the error and none gets a partial success.
						e.printStackTrace();
						for (ServiceResponseCallback serviceResponseCallback : serviceResponses) {
							if(serviceResponseCallback != null)
								serviceResponseCallback.error(e.toString());
						}
					}
				} else {
					for (ServiceResponseCallback serviceResponseCallback : serviceResponses) {
						if(serviceResponseCallback != null)
							serviceResponseCallback.error(baseResult.msg);
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				for (ServiceResponseCallback serviceResponseCallback : serviceResponses) {
					if(serviceResponseCallback != null)
						serviceResponseCallback.error(error.getMessage());
				}
			}
		}, map);
		// add returns at once, and the listeners above run later when Volley delivers the reply.
		requestQueue.add(postRequest);
	}

	/**
	 * get请求接口， 封装json对象
	 * 
	 * @param url
	 *            地址
	 * @param what
	 */
	private void getJson(String url, final ServiceResponseCallback serviceResponse, Map<String, String> map, final int what) {
		// The request has no body. JsonObjectRequest parses the reply into a JSONObject before
		// onResponse runs, so a body that is not JSON reaches the error listener instead.
		String urlString = getString(url, map);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, urlString, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				printResult(response);
				BaseResult baseResult = new Gson().fromJson(response.toString(), BaseResult.class);
				if (baseResult.status == 0) {
					try {
						serviceResponse.done(baseResult.msg, what, response.get("data").toString());
					} catch (JSONException e) {
						serviceResponse.error(e.toString());
						e.printStackTrace();
					}
				} else {
					serviceResponse.error(baseResult.msg);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				serviceResponse.error(error.getMessage());
			}
		});
		requestQueue.add(jsonObjectRequest);
	}

	/**
	 * The multipart reply arrives as raw text, so it is parsed twice: once into a JSONObject to
	 * read data, and once by Gson into BaseResult for status and msg.
	 */
	private void postFileJson(String url, final ServiceResponseCallback serviceResponse, String fileParams, List<File> fileParamsIp,
			Map<String, String> map, final int what) {
		MultipartRequest request = new MultipartRequest(url, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Network errors on this path are passed to serviceResponse.error(), which tells the
				// user.
				serviceResponse.error(error.toString());
			}
		}, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				JSONObject jsonObject = null;
				try {
					// If the body is not JSON, the outer catch prints the trace and passes the
					// error to the callback.
					jsonObject = new JSONObject(response);
					BaseResult baseResult = new Gson().fromJson(response.toString(), BaseResult.class);
					if (baseResult.status == 0) {
						try {
							serviceResponse.done(baseResult.msg, what, jsonObject.get("data").toString());
						} catch (JSONException e) {
							serviceResponse.error(e.toString());
							e.printStackTrace();
						}
					} else {
						serviceResponse.error(baseResult.msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					serviceResponse.error(e.toString());
				}
			}
		}, fileParams, fileParamsIp, map);
		requestQueue.add(request);
	}

	/**
	 * Handles the reply the same way as the list variant, but the files arrive keyed in fileParams
	 * and both reply and error are also printed to standard out.
	 */
	private void postFileJson(String url, final ServiceResponseCallback serviceResponse, Map<String, File> fileParams, Map<String, String> map,
			final int what) {
		MultipartRequest request = new MultipartRequest(url, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				System.out.println("arg0.toString()-->" + error.toString());
				// Prints true when the error's text names TimeoutError, which is the case when the
				// request ran out of time.
				System.out.println(error.toString().contains("TimeoutError"));
				serviceResponse.error(error.toString());
			}
		}, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				System.out.println("response---->" + response);
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(response);
					BaseResult baseResult = new Gson().fromJson(response.toString(), BaseResult.class);
					if (baseResult.status == 0) {
						try {
							serviceResponse.done(baseResult.msg, what, jsonObject.get("data").toString());
						} catch (JSONException e) {
							serviceResponse.error(e.toString());
							e.printStackTrace();
						}
					} else {
						serviceResponse.error(baseResult.msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					serviceResponse.error(e.toString());
				}
			}
		}, fileParams, map);
		requestQueue.add(request);
	}

	/**
	 * 请求参数为get的时候，请求链接的拼接
	 * 
	 * @param urlStr
	 * @param params
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	public static String getString(String urlStr, Map<String, String> params) {
		if (params != null) {
			Iterator<?> it = params.entrySet().iterator();
			Map.Entry entry = null;
			while (it.hasNext()) {
				entry = (Map.Entry) it.next();
				try {
					urlStr += entry.getKey() + "=" + URLEncoder.encode((String) entry.getValue(), "utf-8") + "&";
				} catch (UnsupportedEncodingException e) {
					// If encoding fails, that entry is left out and the remaining entries are
					// still appended.
					e.printStackTrace();
				}
			}
		}
		return urlStr;
	}
	
	private void printResult(JSONObject response) {
		L.e(TAG, "response--------->" + response.toString());
	}
}
