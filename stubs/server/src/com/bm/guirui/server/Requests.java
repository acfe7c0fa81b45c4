// Stand-in for the company's server: reads a request's parameters (query string, url-encoded form, multipart form with files).
package com.bm.guirui.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Query and body parameters are merged into one map (the body wins). An uploaded file is saved in
 * the upload folder and its parameter reads "/upload/<saved name>", the path under /img/ that
 * serves it back; several files under one name read as a comma-separated list.
 */
final class Requests {

	private Requests() {
	}

	static Map<String, String> params(HttpExchange ex, Path uploadDir) throws IOException {
		Map<String, String> params = new LinkedHashMap<>();
		putEncoded(params, ex.getRequestURI().getRawQuery());
		byte[] body;
		try (InputStream in = ex.getRequestBody()) {
			body = in.readAllBytes();
		}
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type == null ? "" : type);
		if (type != null && type.toLowerCase().startsWith("multipart/form-data") && boundary.find()) {
			putMultipart(params, body, boundary.group(1), uploadDir);
		} else {
			putEncoded(params, new String(body, StandardCharsets.UTF_8));
		}
		return params;
	}

	private static void putEncoded(Map<String, String> params, String encoded) {
		if (encoded == null) {
			return;
		}
		for (String pair : encoded.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	private static void putMultipart(Map<String, String> params, byte[] body, String boundary, Path uploadDir)
			throws IOException {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, delimiter, 0);
		while (at >= 0) {
			int start = at + delimiter.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break; // closing delimiter
			}
			start += 2; // CRLF after the delimiter
			int next = indexOf(body, delimiter, start);
			int split = indexOf(body, headEnd, start);
			if (next < 0 || split < 0 || split > next) {
				break;
			}
			String head = new String(body, start, split - start, StandardCharsets.UTF_8);
			int from = split + headEnd.length;
			int to = Math.max(from, next - 2); // CRLF before the next delimiter
			String name = attribute(head, "name");
			String fileName = attribute(head, "filename");
			if (name != null && fileName == null) {
				params.put(name, new String(body, from, to - from, StandardCharsets.UTF_8));
			} else if (name != null) {
				String saved = UUID.randomUUID().toString().substring(0, 8) + "-"
						+ fileName.replaceAll("[^A-Za-z0-9._-]", "_");
				Files.createDirectories(uploadDir);
				Files.write(uploadDir.resolve(saved), Arrays.copyOfRange(body, from, to));
				params.merge(name, "/upload/" + saved, (a, b) -> a + "," + b);
			}
			at = next;
		}
	}

	private static String attribute(String head, String key) {
		Matcher m = Pattern.compile("\\b" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
