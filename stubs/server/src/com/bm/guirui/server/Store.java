// Stand-in for the company's server: its data, held in memory as Gson trees, seeded from seed.json at start.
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

/**
 * The seed file is one object of named arrays ("employees", "projects"…). A list is read and
 * changed in place through list(name); the server runs every handler synchronized on the store.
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

	/** Back to the seed file's data, dropping every change. */
	public synchronized void reset() throws IOException {
		try (Reader in = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
			root = JsonParser.parseReader(in).getAsJsonObject();
		}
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
