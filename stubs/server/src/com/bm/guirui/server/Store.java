// Stand-in for the company's server: its data, held in memory as Gson trees, seeded from the seed folder at start.
package com.bm.guirui.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * The seed folder holds JSON files, each one object of named arrays ("employees", "projects"…),
 * merged in file-name order (a list is in one file only). A list is read and changed in place
 * through list(name); the server runs every handler synchronized on the store.
 * <p>
 * Seeded times are counted back from the day the store is (re)set, so that "today" and "this
 * year" always hold data: a string "today-N HH:mm" (or "today-N HH:mm:ss", or "today-N" alone)
 * reads as that time N days back, written "yyyy-MM-dd HH:mm"; prefixed "ms:" it is written as
 * epoch milliseconds, the form the app reads a bill's report time in.
 */
public final class Store {

	private static final Pattern RELATIVE = Pattern.compile("^(ms:)?today-(\\d+)((?: \\d{2}:\\d{2}(?::\\d{2})?)?)$");

	private final Path seed;
	private JsonObject root;

	private Store(Path seed) throws IOException {
		this.seed = seed;
		reset();
	}

	public static Store load(Path seed) throws IOException {
		return new Store(seed);
	}

	/** Back to the seed files' data, dropping every change. */
	public synchronized void reset() throws IOException {
		JsonObject merged = new JsonObject();
		try (Stream<Path> files = Files.list(seed)) {
			for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".json")).sorted()::iterator) {
				try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
					for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(in).getAsJsonObject().entrySet()) {
						merged.add(e.getKey(), dated(e.getValue()));
					}
				}
			}
		}
		root = merged;
	}

	/** The element with each relative seeded time (see the class comment) made a real one. */
	private static JsonElement dated(JsonElement e) {
		if (e.isJsonArray()) {
			JsonArray out = new JsonArray();
			e.getAsJsonArray().forEach(item -> out.add(dated(item)));
			return out;
		}
		if (e.isJsonObject()) {
			JsonObject out = new JsonObject();
			e.getAsJsonObject().entrySet().forEach(f -> out.add(f.getKey(), dated(f.getValue())));
			return out;
		}
		Matcher m = RELATIVE.matcher(e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() ? e.getAsString() : "");
		if (!m.find()) {
			return e;
		}
		LocalDate day = LocalDate.now().minusDays(Long.parseLong(m.group(2)));
		if (m.group(1) == null) {
			return new JsonPrimitive(day + m.group(3));
		}
		LocalDateTime time = LocalDateTime.parse(day + (m.group(3).isEmpty() ? " 00:00" : m.group(3)).replace(' ', 'T'));
		return new JsonPrimitive(String.valueOf(time.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()));
	}

	/** The named list; an absent one is created empty. */
	public synchronized JsonArray list(String name) {
		if (!root.has(name)) {
			root.add(name, new JsonArray());
		}
		return root.getAsJsonArray(name);
	}

	/** The entries of the list that pass, in its order. */
	public synchronized List<JsonObject> select(String list, Predicate<JsonObject> keep) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : list(list)) {
			if (keep.test(e.getAsJsonObject())) {
				out.add(e.getAsJsonObject());
			}
		}
		return out;
	}

	/** The first entry of the list whose field reads value, or null. */
	public synchronized JsonObject find(String list, String field, String value) {
		for (JsonElement e : list(list)) {
			if (e.isJsonObject() && str(e.getAsJsonObject(), field).equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The field as a string, "" when missing or null. */
	public static String str(JsonObject o, String field) {
		JsonElement e = o.get(field);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}
}
