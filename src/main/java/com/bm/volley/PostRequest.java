/*
 * Volley POST request that sends a string map as form parameters and delivers the reply as a
 * JSONObject. getParams returns the constructor's map, from which Volley builds the URL-encoded
 * body. parseNetworkResponse decodes the bytes with the charset named in the response headers and
 * parses them. Bad encoding or bad JSON becomes a ParseError for the error listener.
 */
package com.bm.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PostRequest extends Request<JSONObject> {

	private Response.Listener<JSONObject> mListener;
	
	private Map<String, String> mMap;

	public PostRequest(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, Map<String, String> map) {
		super(Method.POST, url, errorListener);
		// 180 s timeout, no retries
		this.setRetryPolicy(new DefaultRetryPolicy(180000, 0, 1.0f));
		mListener = listener;
		mMap = map;
	}
	
	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return mMap;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		Response<JSONObject> result;
		try {
			String resultstr = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			result = Response.success(new JSONObject(resultstr),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			result = Response.error(new ParseError(e));
		} catch (JSONException je) {
			result = Response.error(new ParseError(je));
		}
		return result;
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		mListener.onResponse(response);
	}
}
