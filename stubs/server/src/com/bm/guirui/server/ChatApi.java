// Stand-in for the company's server: the address book and chat card data (issue "Chat tab").
package com.bm.guirui.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import static com.bm.guirui.server.Reply.fail;
import static com.bm.guirui.server.Reply.ok;
import static com.bm.guirui.server.Store.str;

/**
 * The address book groups the employees by the organisation of their project (each project's
 * orgName, of the property-management kind "orgType_pm"; the groupId sent is a projectId).
 * The cards a chat can carry are the day's machine-room tours ("chatTours"), the equipment
 * upkeeps ("chatUpkeeps"), the repair bills by address (Bills) and the staff patrol
 * lines with their points and walkers ("chatPatrolGroups"), by project ("" is every project).
 * Dated records carry daysAgo: 0 is today, 1 yesterday.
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

		server.on("property/employee/queryTourData", p -> {
			Predicate<JsonObject> day = onDay(p.get("ctime"));
			if (day == null) {
				return fail("日期格式错误");
			}
			JsonArray tours = new JsonArray();
			for (JsonElement e : db.list("chatTours")) {
				JsonObject tour = e.getAsJsonObject();
				if (inProject(tour, p.get("projectId")) && day.test(tour)) {
					tours.add(pick(tour, "employeeId", "pointId", "pointName"));
				}
			}
			return ok(tours);
		});

		// The machine-room tour card's page: the tours of the employee (user_id), newest first.
		server.on("resources/wuye/P57-2.html", p -> {
			JsonObject employee = db.find("employees", "employeeId", p.getOrDefault("user_id", ""));
			List<JsonObject> tours = new ArrayList<>();
			for (JsonElement e : db.list("chatTours")) {
				if (str(e.getAsJsonObject(), "employeeId").equals(p.get("user_id"))) {
					tours.add(e.getAsJsonObject());
				}
			}
			tours.sort(Comparator.comparing(ChatApi::date).reversed());
			StringBuilder rows = new StringBuilder();
			for (JsonObject tour : tours) {
				rows.append("<tr><td>").append(date(tour)).append("</td><td>").append(str(tour, "pointName")).append("</td></tr>");
			}
			return Reply.html("<html><head><meta charset=\"utf-8\"><title>机房巡视单</title></head><body><h3>"
					+ (employee == null ? "" : str(employee, "fullName")) + " 的机房巡视</h3><table>"
					+ (rows.length() == 0 ? "<tr><td>暂无巡视记录</td></tr>" : rows) + "</table></body></html>");
		});

		server.on("property/employee/queryUpkeepData", p -> {
			JsonArray upkeeps = new JsonArray();
			for (JsonElement e : db.list("chatUpkeeps")) {
				JsonObject upkeep = e.getAsJsonObject();
				if (inProject(upkeep, p.get("projectId"))) {
					upkeeps.add(pick(upkeep, "deviceId", "deviceName"));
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

		server.on("property/employee/queryPatrolData", p -> {
			JsonArray groups = new JsonArray();
			for (JsonElement e : db.list("chatPatrolGroups")) {
				JsonObject group = e.getAsJsonObject();
				if (inProject(group, p.get("projectId"))) {
					JsonObject g = pick(group, "groupId", "groupName");
					JsonArray points = new JsonArray();
					for (JsonElement point : group.getAsJsonArray("positionList")) {
						JsonObject o = pick(point.getAsJsonObject(), "positionId", "positionName", "percentOfcomplete");
						o.addProperty("groupId", str(group, "groupId"));
						points.add(o);
					}
					g.add("positionList", points);
					groups.add(g);
				}
			}
			return ok(groups);
		});

		server.on("property/employee/queryPositionEmployee", p -> {
			JsonObject group = db.find("chatPatrolGroups", "groupId", p.getOrDefault("groupId", ""));
			if (group == null) {
				return fail("巡更线不存在");
			}
			JsonArray walkers = new JsonArray();
			for (JsonElement point : group.getAsJsonArray("positionList")) {
				if (!str(point.getAsJsonObject(), "positionId").equals(p.get("positionId"))) {
					continue;
				}
				for (JsonElement w : point.getAsJsonObject().getAsJsonArray("walkers")) {
					JsonObject walker = w.getAsJsonObject();
					JsonObject employee = db.find("employees", "employeeId", str(walker, "employeeId"));
					JsonObject o = pick(walker, "employeeId", "percentOfcomplete");
					o.addProperty("fullName", employee == null ? "" : str(employee, "fullName"));
					walkers.add(o);
				}
			}
			return ok(walkers);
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

	private static LocalDate date(JsonObject record) {
		return LocalDate.now().minusDays(record.get("daysAgo").getAsLong());
	}

	/**
	 * Records of the day the app sends ("2016-05-03", or "2016-05-03-" from the date picker);
	 * every day when it sends none; null when the date can't be read.
	 */
	private static Predicate<JsonObject> onDay(String day) {
		if (day == null || day.trim().isEmpty()) {
			return r -> true;
		}
		try {
			String[] ymd = day.trim().split("-");
			LocalDate d = LocalDate.of(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]));
			return r -> date(r).equals(d);
		} catch (RuntimeException e) {
			return null;
		}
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
