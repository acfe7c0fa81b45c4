// Stand-in for the company's server: the repair bills and repair workers, as every area reads them.
package com.bm.guirui.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import static com.bm.guirui.server.Store.str;

/**
 * The bills ("repairBills") are the one list that the repair, housekeeper, manager, charge and
 * chat paths read and write. A bill keeps its state in "status" (see RepairApi), its report time
 * in epoch milliseconds, the worker who has it in "employeeId" and those who help in "helpers",
 * and the evaluations of the repair: the owner's ("ownerEvaluation"), the housekeeper's
 * ("stewardEvaluation") and the supervisor's ("supervisorEvaluation"). A repair worker is an
 * employee of level 0 (工程).
 */
final class Bills {

	/** The managers' names of the states, by status. */
	private static final String[] PROGRESS = { "prg_no", "prg_received", "prg_doing", "prg_finished", "prg_confirm",
			"prg_wait_worker", "prg_wait_material", "prg_closed", "prg_doing" };
	private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

	private Bills() {
	}

	static JsonObject find(Store db, String id) {
		return db.find("repairBills", "repairBillId", id == null ? "" : id);
	}

	static List<JsonObject> select(Store db, Predicate<JsonObject> which) {
		return db.select("repairBills", which);
	}

	static LocalDateTime reported(JsonObject b) {
		return Instant.ofEpochMilli(Long.parseLong(str(b, "reportTime"))).atZone(ZoneId.systemDefault()).toLocalDateTime();
	}

	/** The state as the managers' screens name it. */
	static String progress(JsonObject b) {
		return PROGRESS[b.get("status").getAsInt()];
	}

	/** Whether the employee has the bill or helps on it. */
	static boolean works(JsonObject b, String employeeId) {
		return str(b, "employeeId").equals(employeeId) || b.getAsJsonArray("helpers").contains(new JsonPrimitive(employeeId));
	}

	/** The worker who has the bill, then those who help. */
	static List<String> workerIds(JsonObject b) {
		List<String> ids = new ArrayList<>();
		if (!str(b, "employeeId").isEmpty()) {
			ids.add(str(b, "employeeId"));
		}
		b.getAsJsonArray("helpers").forEach(h -> ids.add(h.getAsString()));
		return ids;
	}

	/** Whether the owner marked any part of the repair bad. */
	static boolean bad(JsonObject b) {
		JsonObject e = b.getAsJsonObject("ownerEvaluation");
		return e != null && (str(e, "qualityAccess") + str(e, "mannerAccess") + str(e, "timelyAccess") + str(e, "evaluateResult"))
				.contains("1");
	}

	/** A bill as the managers' lists show it (RepairOrderListInfo). */
	static JsonObject row(JsonObject b) {
		JsonObject o = new JsonObject();
		for (String f : new String[] { "repairBillId", "repairBillCode", "address", "repairAddress", "problemDesc", "repair_type" }) {
			o.addProperty(f, str(b, f));
		}
		o.addProperty("repairProgress", progress(b));
		o.addProperty("status", progress(b));
		o.addProperty("reportTime", MINUTE.format(reported(b)));
		return o;
	}

	/** The repair workers of a project. */
	static List<JsonObject> workers(Store db, String projectId) {
		return db.select("employees", o -> str(o, "level").equals("0") && str(o, "projectId").equals(projectId));
	}
}
