/*
 * Builds a Volley POST whose body is multipart/form-data: all text parameters first, then each
 * file, every part opened by the fixed boundary and the whole closed by the boundary with a
 * trailing "--". getBody builds the body in memory on every call, reading each file whole into one
 * byte array. The response bytes are decoded as text with the charset from the headers and handed
 * to the listener.
 */
package com.bm.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 上传文件的请求：文本参数和文件一起以 multipart/form-data 发出，返回服务器的原始文本
 */
public class MultipartRequest extends Request<String> {

	/**
	 * The same string goes into the Content-Type header and the body, and it must not occur inside
	 * any part's content.
	 */
	private static final String BOUNDARY = "----guiruiFormBoundary7MA4YWxkTrZu0gW";
	/**
	 * Multipart headers and delimiters need CRLF line endings.
	 */
	private static final String LINE_END = "\r\n";

	private final Response.Listener<String> mListener;
	/** 字段名和文件，一个字段名可对应多个文件 */
	private final List<Map.Entry<String, File>> mFiles = new ArrayList<Map.Entry<String, File>>();
	/**
	 * May be null, and then the body has no text parts.
	 */
	private final Map<String, String> mParams;

	/**
	 * 多个文件用同一个字段名上传
	 */
	public MultipartRequest(String url, Response.ErrorListener errorListener, Response.Listener<String> listener,
			String fileParam, List<File> files, Map<String, String> params) {
		super(Method.POST, url, errorListener);
		mListener = listener;
		mParams = params;
		if (files != null) {
			for (File file : files) {
				// Every file gets the same field name: field "img" with three files gives three
				// parts named "img".
				mFiles.add(new AbstractMap.SimpleEntry<String, File>(fileParam, file));
			}
		}
		// A 180000 ms timeout (three minutes) and 0 retries, so an upload is never sent twice; the
		// backoff multiplier has no effect without retries.
		setRetryPolicy(new DefaultRetryPolicy(180000, 0, 1.0f));
	}

	/**
	 * 每个字段名一个文件
	 */
	public MultipartRequest(String url, Response.ErrorListener errorListener, Response.Listener<String> listener,
			Map<String, File> fileParams, Map<String, String> params) {
		super(Method.POST, url, errorListener);
		mListener = listener;
		mParams = params;
		if (fileParams != null) {
			// Entries come from a copy, so the files keep the caller map's order and later changes
			// to that map do not reach this request.
			for (Map.Entry<String, File> entry : new LinkedHashMap<String, File>(fileParams).entrySet()) {
				mFiles.add(entry);
			}
		}
		setRetryPolicy(new DefaultRetryPolicy(180000, 0, 1.0f));
	}

	@Override
	public String getBodyContentType() {
		// The body's delimiter lines add "--" in front of this boundary.
		return "multipart/form-data; boundary=" + BOUNDARY;
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			// Each text part is a delimiter line, a disposition with the name, a text content
			// type, a blank line, then the value and CRLF; a null value is sent as empty.
			if (mParams != null) {
				for (Map.Entry<String, String> entry : mParams.entrySet()) {
					write(bos, "--" + BOUNDARY + LINE_END);
					write(bos, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END);
					write(bos, "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END);
					write(bos, (entry.getValue() == null ? "" : entry.getValue()) + LINE_END);
				}
			}
			for (Map.Entry<String, File> entry : mFiles) {
				File file = entry.getValue();
				// A null, missing or non-regular file gets no part, and nothing reports it.
				if (file == null || !file.isFile()) {
					continue;
				}
				write(bos, "--" + BOUNDARY + LINE_END);
				write(bos, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\""
						+ file.getName() + "\"" + LINE_END);
				// Every file is sent as generic binary whatever its real type.
				write(bos, "Content-Type: application/octet-stream" + LINE_END + LINE_END);
				// A file that cannot be opened throws an IOException, which the catch below turns
				// into AuthFailureError.
				InputStream in = new FileInputStream(file);
				try {
					byte[] buffer = new byte[8192];
					int len;
					while ((len = in.read(buffer)) != -1) {
						bos.write(buffer, 0, len);
					}
				} finally {
					// The stream is closed even if a read fails partway.
					in.close();
				}
				// CRLF ends the file bytes before the next delimiter.
				write(bos, LINE_END);
			}
			// The closing delimiter is the boundary followed by "--".
			write(bos, "--" + BOUNDARY + "--" + LINE_END);
		} catch (IOException e) {
			e.printStackTrace();
			// getBody may throw only AuthFailureError, so I/O failures are wrapped in it.
			throw new AuthFailureError("Failed to build multipart body", e);
		}
		return bos.toByteArray();
	}

	private static void write(ByteArrayOutputStream bos, String s) throws IOException {
		// Header and value text is sent as UTF-8 bytes.
		bos.write(s.getBytes("UTF-8"));
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			// The charset comes from the response Content-Type, with UTF-8 when none is given.
			parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// An unknown charset name falls back to the platform default.
			parsed = new String(response.data);
		}
		// Cache metadata is taken from the response headers.
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response) {
		// mListener must not be null, or this call throws NullPointerException.
		mListener.onResponse(response);
	}
}
