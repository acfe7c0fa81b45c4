package com.bm.guirui.so.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 解析服务器返回的 json（BaseService 交给回调的 data 部分）
 */
public class JsonUtil {

	private static final Gson gson = new Gson();

	/**
	 * json 转成对象。json 为空、"null" 或格式不对时返回 null，不抛异常。
	 * 传入数组类型（如 GuideInfo[].class）时得到数组。
	 */
	public static <T> T getModle(String json, Class<T> cls) {
		if (json == null || json.trim().length() == 0) {
			return null;
		}
		try {
			return gson.fromJson(json, cls);
		} catch (JsonParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * json 数组转成 List，例如 getListModle(json, OrderInfo[].class)。
	 * 无法解析时返回 null；否则是可以继续 add 的 ArrayList。
	 */
	public static <T> List<T> getListModle(String json, Class<T[]> cls) {
		T[] array = getModle(json, cls);
		if (array == null) {
			return null;
		}
		return new ArrayList<T>(Arrays.asList(array));
	}

	/**
	 * 取 json 对象里 key 的值：字符串、数字、布尔给出其文字，数组和对象给出其 json 文字
	 * （可再交给 getListModle / getModle）。没有该 key、值为 null 或 json 不是对象时返回 null。
	 */
	public static String getString(String json, String key) {
		if (json == null || key == null) {
			return null;
		}
		try {
			JsonElement root = JsonParser.parseString(json);
			if (!root.isJsonObject()) {
				return null;
			}
			JsonElement value = ((JsonObject) root).get(key);
			if (value == null || value.isJsonNull()) {
				return null;
			}
			return value.isJsonPrimitive() ? value.getAsString() : value.toString();
		} catch (JsonParseException e) {
			e.printStackTrace();
			return null;
		}
	}
}
