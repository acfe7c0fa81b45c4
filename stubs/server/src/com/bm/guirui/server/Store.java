// Stand-in for the company's server: its data, held in memory as Gson trees, seeded from the seed folder at start.
package com.bm.guirui.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.stream.Stream;

/**
 * The seed folder holds JSON files, each one object of named arrays ("employees", "projects"…),
 * merged in file-name order (a list is in one file only). A list is read and changed in place
 * through list(name); the server runs every handler synchronized on the store.
 */
public final class Store {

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
						merged.add(e.getKey(), e.getValue());
					}
				}
			}
		}
		root = merged;
	}

	/** The named list; an absent one is created empty. */
	public synchronized JsonArray list(String name) {
		if (!root.has(name)) {
			root.add(name, new JsonArray());
		}
		return root.getAsJsonArray(name);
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
