// Stand-in for the company's server: the staff patrol lines, positions, points and scans, as every area reads them.
package com.bm.guirui.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.bm.guirui.server.Store.str;

/**
 * A project's patrol lines ("patrolLines", groupId) hold positions ("patrolPositions", per groupId;
 * employeeIds: its guards); a position's points ("watchPoints", per positionId) are what its guards
 * scan on their rounds, each scan a "watchRecords" entry (recordTime yyyy-MM-dd HH:mm:ss). A guard's
 * completion at a position on a day is the share of its points he scanned that day; a position's,
 * that of all its guards together. The staff patrol, 巡更数据, P75 and the chat patrol card read these.
 */
final class Patrols {

	private static final Pattern DAY = Pattern.compile("(\\d{4})\\D(\\d{1,2})\\D(\\d{1,2})");

	private Patrols() {
	}

	/** The lines of a project ("" or none: every project). */
	static List<JsonObject> lines(Store db, String projectId) {
		return db.select("patrolLines", l -> projectId == null || projectId.isEmpty() || str(l, "projectId").equals(projectId));
	}

	static List<JsonObject> positions(Store db, JsonObject line) {
		return db.select("patrolPositions", o -> str(o, "groupId").equals(str(line, "groupId")));
	}

	static List<String> guards(JsonObject position) {
		List<String> out = new ArrayList<>();
		position.getAsJsonArray("employeeIds").forEach(id -> out.add(id.getAsString()));
		return out;
	}

	static int points(Store db, JsonObject position) {
		return db.select("watchPoints", o -> str(o, "positionId").equals(str(position, "positionId"))).size();
	}

	/** The project of a point, through its position and line; "" when it has none. */
	static String project(Store db, JsonObject point) {
		JsonObject position = db.find("patrolPositions", "positionId", str(point, "positionId"));
		JsonObject line = position == null ? null : db.find("patrolLines", "groupId", str(position, "groupId"));
		return line == null ? "" : str(line, "projectId");
	}

	/** The guard's scans of the day, oldest first. */
	static List<JsonObject> scans(Store db, String employeeId, LocalDate day) {
		List<JsonObject> out = db.select("watchRecords", r -> str(r, "employeeId").equals(employeeId)
				&& str(r, "recordTime").startsWith(day.toString()));
		out.sort((a, b) -> str(a, "recordTime").compareTo(str(b, "recordTime")));
		return out;
	}

	/** How many of the position's points the guard scanned on the day. */
	static int done(Store db, JsonObject position, String employeeId, LocalDate day) {
		Set<String> scanned = new HashSet<>();
		for (JsonObject r : scans(db, employeeId, day)) {
			JsonObject point = db.find("watchPoints", "pointId", str(r, "pointId"));
			if (point != null && str(point, "positionId").equals(str(position, "positionId"))) {
				scanned.add(str(point, "pointId"));
			}
		}
		return scanned.size();
	}

	/** A line as the patrol lists read it (PatrolDataInfo), with those of its positions that pass and their completion. */
	static JsonObject line(Store db, JsonObject line, LocalDate day, Predicate<JsonObject> keep) {
		JsonArray list = new JsonArray();
		for (JsonObject o : positions(db, line)) {
			if (keep.test(o)) {
				int done = 0;
				for (String id : guards(o)) {
					done += done(db, o, id, day);
				}
				JsonObject c = new JsonObject();
				c.addProperty("groupId", str(line, "groupId"));
				c.addProperty("positionId", str(o, "positionId"));
				c.addProperty("positionName", str(o, "positionName"));
				c.addProperty("percentOfcomplete", percent(done, points(db, o) * guards(o).size()));
				list.add(c);
			}
		}
		JsonObject out = new JsonObject();
		out.addProperty("groupId", str(line, "groupId"));
		out.addProperty("groupName", str(line, "groupName"));
		out.add("positionList", list);
		return out;
	}

	/** The guards of a position of the line, each with his completion there on the day. */
	static JsonArray guards(Store db, String groupId, String positionId, LocalDate day) {
		JsonObject position = db.find("patrolPositions", "positionId", positionId == null ? "" : positionId);
		JsonArray out = new JsonArray();
		if (position != null && str(position, "groupId").equals(groupId)) {
			for (String id : guards(position)) {
				JsonObject e = db.find("employees", "employeeId", id);
				JsonObject o = new JsonObject();
				o.addProperty("employeeId", id);
				o.addProperty("fullName", e == null ? "" : str(e, "fullName"));
				o.addProperty("percentOfcomplete", percent(done(db, position, id, day), points(db, position)));
				out.add(o);
			}
		}
		return out;
	}

	/** A whole percentage, as the patrol lists read it. */
	static String percent(int done, int of) {
		return String.valueOf(of == 0 ? 0 : Math.round(done * 100f / of));
	}

	/**
	 * The day the app sends: "2016-05-03", the picker's "2016-05-03-" or the label's "2016年05月03日";
	 * today when it sends none; null when it can't be read.
	 */
	static LocalDate day(String s) {
		if (s == null || s.trim().isEmpty()) {
			return LocalDate.now();
		}
		Matcher m = DAY.matcher(s);
		try {
			return m.find() ? LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)))
					: null;
		} catch (RuntimeException e) {
			return null;
		}
	}

}
