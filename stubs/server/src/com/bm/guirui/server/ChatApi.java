// Stand-in for the company's server: the address book and chat card data.
package com.bm.guirui.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static com.bm.guirui.server.Reply.fail;
import static com.bm.guirui.server.Reply.ok;
import static com.bm.guirui.server.Store.str;

/**
 * The address book groups the employees by the organisation of their project (each project's
 * orgName, of the property-management kind "orgType_pm"; the groupId sent is a projectId).
 * The cards a chat can carry are the day's machine-room tours (from "roomResults"), the equipment
 * upkeeps (the devices' newest "equipmentRecords"), the repair bills by address (Bills) and the
 * staff patrol lines with their positions and guards (Patrols), by project ("" is every project).
 */
final class ChatApi {

	private ChatApi() {
	}

	static void register(StandInServer server) {
		Store db = server.store();

		server.on("property/employee/queryAddressBookData", p -> {
			if (db.find("employees", "employeeId", p.getOrDefault("employeeId", "")) == null) {
				return fail("员工不存在");
			}
			String name = p.getOrDefault("userName", "").trim();
			JsonArray orgs = new JsonArray();
			for (JsonElement e : db.list("projects")) {
				JsonObject org = e.getAsJsonObject();
				if (!"orgType_pm".equals(p.get("orgType"))
						|| !p.getOrDefault("groupId", "").isEmpty() && !str(org, "projectId").equals(p.get("groupId"))) {
					continue;
				}
				JsonArray employees = new JsonArray();
				for (JsonElement m : db.list("employees")) {
					JsonObject employee = m.getAsJsonObject();
					if (str(employee, "projectId").equals(str(org, "projectId"))
							&& !str(employee, "employeeId").equals(p.get("employeeId"))
							&& str(employee, "fullName").contains(name)) {
						employees.add(pick(employee, "employeeId", "uuid", "fullName", "headPortraitUrl"));
					}
				}
				if (employees.size() > 0) {
					JsonObject o = new JsonObject();
					o.addProperty("orgName", str(org, "orgName"));
					o.add("employees", employees);
					orgs.add(o);
				}
			}
			return ok(page(orgs, p.getOrDefault("pageNo", "0"), p.getOrDefault("pageSize", "20")));
		});

		server.on("property/employee/queryUserInfoByUuid", p -> {
			JsonArray users = new JsonArray();
			for (String uuid : p.getOrDefault("uuids", "").split(",")) {
				JsonObject employee = db.find("employees", "uuid", uuid.trim());
				if (employee != null) {
					JsonObject user = new JsonObject();
					user.addProperty("nickName", str(employee, "fullName"));
					user.addProperty("headPortraitUrl", str(employee, "headPortraitUrl"));
					users.add(user);
				}
			}
			return ok(users);
		});

		// the machine-room tours of the day: each employee and point with results that day
		server.on("property/employee/queryTourData", p -> {
			LocalDate day = Patrols.day(p.get("ctime"));
			if (day == null) {
				return fail("日期格式错误");
			}
			JsonArray tours = new JsonArray();
			for (JsonElement e : db.list("roomResults")) {
				JsonObject result = e.getAsJsonObject();
				JsonObject point = db.find("roomPoints", "pointId", str(result, "pointId"));
				if (point == null || !inProject(point, p.get("projectId")) || !str(result, "recordTime").startsWith(day.toString())) {
					continue;
				}
				JsonObject tour = pick(result, "employeeId", "pointId");
				tour.addProperty("pointName", str(point, "pointName"));
				if (!tours.contains(tour)) {
					tours.add(tour);
				}
			}
			return ok(tours);
		});

		// The machine-room tour card's page: the results of the employee (user_id), newest first.
		server.on("resources/wuye/P57-2.html", p -> {
			JsonObject employee = db.find("employees", "employeeId", p.getOrDefault("user_id", ""));
			List<JsonObject> results = new ArrayList<>();
			for (JsonElement e : db.list("roomResults")) {
				if (str(e.getAsJsonObject(), "employeeId").equals(p.get("user_id"))) {
					results.add(e.getAsJsonObject());
				}
			}
			results.sort(Comparator.comparing((JsonObject r) -> str(r, "recordTime")).reversed());
			StringBuilder rows = new StringBuilder();
			for (JsonObject r : results) {
				JsonObject point = db.find("roomPoints", "pointId", str(r, "pointId"));
				JsonObject check = db.find("roomChecks", "checkId", str(r, "checkId"));
				rows.append("<tr><td>").append(str(r, "recordTime")).append("</td><td>")
						.append(point == null ? "" : str(point, "pointName")).append("</td><td>")
						.append(check == null ? "" : str(check, "patrolContent")).append("</td><td>")
						.append(str(r, "isNormal").equals("0") ? "正常" : "异常 " + str(r, "statusDesc")).append("</td></tr>");
			}
			return Reply.html("<html><head><meta charset=\"utf-8\"><title>机房巡视单</title></head><body><h3>"
					+ (employee == null ? "" : str(employee, "fullName")) + " 的机房巡视</h3><table>"
					+ (rows.length() == 0 ? "<tr><td>暂无巡视记录</td></tr>" : rows) + "</table></body></html>");
		});

		// the project's devices that have a maintenance record, each under the id of its newest record (P68's record_id)
		server.on("property/employee/queryUpkeepData", p -> {
			JsonArray upkeeps = new JsonArray();
			for (JsonElement e : db.list("equipmentDevices")) {
				JsonObject device = e.getAsJsonObject();
				JsonObject newest = null;
				for (JsonElement r : db.list("equipmentRecords")) {
					JsonObject record = r.getAsJsonObject();
					if (str(record, "deviceId").equals(str(device, "deviceId"))
							&& (newest == null || str(record, "workTime").compareTo(str(newest, "workTime")) >= 0)) {
						newest = record;
					}
				}
				if (newest != null && inProject(device, p.get("projectId"))) {
					JsonObject o = pick(device, "deviceName");
					o.addProperty("deviceId", str(newest, "recordId"));
					upkeeps.add(o);
				}
			}
			return ok(upkeeps);
		});

		// the repair bills reported on the day (none sent: any day) by address: a room's, or a public area's
		server.on("property/employee/queryAddressData", p -> {
			LocalDate day = RepairApi.date(p.get("time"));
			if (day == null && !p.getOrDefault("time", "").trim().isEmpty()) {
				return fail("日期格式错误");
			}
			JsonArray rooms = new JsonArray();
			for (JsonObject bill : Bills.select(db, b -> inProject(b, p.get("projectId"))
					&& (day == null || Bills.reported(b).toLocalDate().equals(day)))) {
				JsonObject room = null;
				for (JsonElement r : rooms) {
					if (pick(r.getAsJsonObject(), "roomId", "address").equals(pick(bill, "roomId", "address"))) {
						room = r.getAsJsonObject();
					}
				}
				if (room == null) {
					room = pick(bill, "roomId", "address");
					room.add("ids", new JsonArray());
					rooms.add(room);
				}
				JsonObject id = pick(bill, "repairBillId");
				id.addProperty("reportTime", Bills.reported(bill).toLocalDate().toString());
				room.getAsJsonArray("ids").add(id);
			}
			return ok(rooms);
		});

		// the patrol lines of a project, each position with its completion on the day sent
		server.on("property/employee/queryPatrolData", p -> {
			LocalDate day = Patrols.day(p.get("time"));
			if (day == null) {
				return fail("日期格式错误");
			}
			JsonArray groups = new JsonArray();
			for (JsonObject line : Patrols.lines(db, p.get("projectId"))) {
				groups.add(Patrols.line(db, line, day, o -> true));
			}
			return ok(groups);
		});

		// the guards of a position, each with his completion there today
		server.on("property/employee/queryPositionEmployee", p -> {
			if (db.find("patrolLines", "groupId", p.getOrDefault("groupId", "")) == null) {
				return fail("巡更线不存在");
			}
			return ok(Patrols.guards(db, p.get("groupId"), p.get("positionId"), LocalDate.now()));
		});
	}

	/** The named fields of a record, as strings. */
	private static JsonObject pick(JsonObject record, String... fields) {
		JsonObject o = new JsonObject();
		for (String field : fields) {
			o.addProperty(field, str(record, field));
		}
		return o;
	}

	private static boolean inProject(JsonObject record, String projectId) {
		return projectId == null || projectId.isEmpty() || str(record, "projectId").equals(projectId);
	}

	/** Page pageNo (from 0) of pageSize entries. */
	private static JsonArray page(JsonArray all, String pageNo, String pageSize) {
		int size = Integer.parseInt(pageSize);
		JsonArray page = new JsonArray();
		for (int i = Integer.parseInt(pageNo) * size; i >= 0 && i < all.size() && page.size() < size; i++) {
			page.add(all.get(i));
		}
		return page;
	}
}
