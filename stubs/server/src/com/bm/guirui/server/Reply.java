// Stand-in for the company's server: one HTTP answer; ok/fail build the app's envelope {"status","msg","data"}.
package com.bm.guirui.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

public final class Reply {

	/** Nulls are written, so "data" is always present: the app reads it on every success. */
	static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

	final int code;
	final String type;
	final byte[] body;

	public Reply(int code, String type, byte[] body) {
		this.code = code;
		this.type = type;
		this.body = body;
	}

	/** Success: status 0; data is a Gson tree or any object Gson can write (null gives "data":null). */
	public static Reply ok(Object data, String msg) {
		return envelope(0, msg, data);
	}

	public static Reply ok(Object data) {
		return ok(data, "成功");
	}

	/** Error: the app shows msg to the user. */
	public static Reply fail(String msg) {
		return envelope(1, msg, null);
	}

	/** A page for the app's WebView. */
	public static Reply html(String html) {
		return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	static Reply notFound() {
		return new Reply(404, "text/plain; charset=utf-8", "404 Not Found".getBytes(StandardCharsets.UTF_8));
	}

	private static Reply envelope(int status, String msg, Object data) {
		JsonObject o = new JsonObject();
		o.addProperty("status", status);
		o.addProperty("msg", msg);
		o.add("data", data == null ? JsonNull.INSTANCE : GSON.toJsonTree(data));
		return new Reply(200, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
	}
}
