package com.bm.guirui.so.utils;

import java.util.List;

/**
 * List 工具
 */
public class ListUtils {

	/**
	 * 用 separator 把各项连成一个字符串，如 ["a","b"] 和 "," 得到 "a,b"；null 或空列表得到 ""
	 */
	public static String listToString(List<String> list, String separator) {
		StringBuilder sb = new StringBuilder();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				if (i > 0) {
					sb.append(separator);
				}
				sb.append(list.get(i));
			}
		}
		return sb.toString();
	}
}
