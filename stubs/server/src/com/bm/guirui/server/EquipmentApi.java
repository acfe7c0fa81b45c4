// Stand-in for the company's server: notices, this month's maintenance and the equipment list.
package com.bm.guirui.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.bm.guirui.server.Reply.fail;
import static com.bm.guirui.server.Reply.html;
import static com.bm.guirui.server.Reply.ok;
import static com.bm.guirui.server.Store.str;

/**
 * Lists: "notices" (per projectId), "equipmentDevices" (per projectId; upkeepMonths: the months
 * of the year a device is due for maintenance) and "equipmentRecords" (maintenance records, per
 * deviceId; workTime yyyy-MM-dd). A device is due this month when the month is one of its
 * upkeepMonths and it has no record of this month yet.
 */
final class EquipmentApi {

	private static final Pattern DATE = Pattern.compile("^(\\d{4})-(\\d{1,2})-(\\d{1,2})");

	private EquipmentApi() {
	}

	static void register(StandInServer server) {
		Store db = server.store();

		// 公告栏: the notices of the employee's project, newest first
		server.on("resources/wuye/P5.html", p -> {
			JsonObject e = db.find("employees", "employeeId", p.getOrDefault("employee_id", ""));
			StringBuilder body = new StringBuilder();
			if (e == null) {
				body.append("<p>没有该员工</p>");
			} else {
				List<JsonObject> notices = db.select("notices", n -> str(n, "projectId").equals(str(e, "projectId")));
				notices.sort(Comparator.comparing((JsonObject n) -> str(n, "time")).reversed());
				for (JsonObject n : notices) {
					body.append("<div><h3>").append(esc(str(n, "title"))).append("</h3><p>")
							.append(esc(str(n, "publisher"))).append(' ').append(esc(str(n, "time")))
							.append("</p><p>").append(esc(str(n, "content"))).append("</p></div>");
				}
				if (notices.isEmpty()) {
					body.append("<p>暂无公告</p>");
				}
			}
			return page("通知", body);
		});

		// 当月保养: the devices of the employee's project still due this month, by category
		server.on("property/employee/curMonthUpkeeper", p -> {
			JsonObject e = db.find("employees", "employeeId", p.getOrDefault("employee_id", ""));
			if (e == null) {
				return fail("员工不存在");
			}
			YearMonth now = YearMonth.now();
			return ok(byCategory(db.select("equipmentDevices", d -> str(d, "projectId").equals(str(e, "projectId"))
					&& Arrays.asList(str(d, "upkeepMonths").split(",")).contains(String.valueOf(now.getMonthValue()))
					&& db.select("equipmentRecords", r -> str(r, "deviceId").equals(str(d, "deviceId"))
							&& now.equals(month(str(r, "workTime")))).isEmpty()), "curMonDevices"));
		});

		// the maintenance staff to pick from: the employees of the employee's project
		server.on("property/employee/upkeepEmployList", p -> {
			JsonObject e = db.find("employees", "employeeId", p.getOrDefault("employee_id", ""));
			if (e == null) {
				return fail("员工不存在");
			}
			JsonArray staff = new JsonArray();
			for (JsonObject o : db.select("employees", o -> str(o, "projectId").equals(str(e, "projectId")))) {
				JsonObject s = new JsonObject();
				for (String f : new String[] { "employeeId", "projectId", "fullName" }) {
					s.addProperty(f, str(o, f));
				}
				staff.add(s);
			}
			return ok(staff);
		});

		// a maintenance record of a device, with up to three photos
		server.on("property/employee/addRecord", p -> {
			JsonObject device = db.find("equipmentDevices", "deviceId", p.getOrDefault("device_id", ""));
			Matcher date = DATE.matcher(p.getOrDefault("work_time", ""));
			if (device == null) {
				return fail("设备不存在");
			}
			if (p.getOrDefault("employee_ids", "").trim().isEmpty()) {
				return fail("请选择保养人员");
			}
			if (!date.find()) {
				return fail("保养时间不正确");
			}
			JsonArray records = db.list("equipmentRecords");
			int id = 1;
			for (JsonElement r : records) {
				id = Math.max(id, Integer.parseInt(str(r.getAsJsonObject(), "recordId")) + 1);
			}
			String day = String.format("%s-%02d-%02d", date.group(1), Integer.parseInt(date.group(2)),
					Integer.parseInt(date.group(3)));
			JsonObject r = new JsonObject();
			r.addProperty("recordId", String.valueOf(id));
			r.addProperty("recordCode", String.format("BY%s%03d", day.replace("-", ""), id));
			r.addProperty("deviceId", str(device, "deviceId"));
			r.addProperty("userId", p.getOrDefault("user_id", ""));
			r.addProperty("workTime", day);
			r.addProperty("employeeIds", p.get("employee_ids"));
			r.addProperty("workContent", p.getOrDefault("work_content", ""));
			for (String f : new String[] { "pictureUrl1", "pictureUrl2", "pictureUrl3" }) {
				if (p.containsKey(f)) {
					r.addProperty(f, p.get(f));
				}
			}
			records.add(r);
			return ok("保养记录提交成功", "提交成功");
		});

		// 设备列表: the devices of a project ("" or none: every project the employee sees), by category
		server.on("property/employee/propertyList", p -> {
			String project = p.getOrDefault("project_id", "");
			Set<String> mine = PatrolApi.projects(db, p.get("employeeId"));
			JsonObject list = new JsonObject();
			list.add("propertyList", byCategory(db.select("equipmentDevices",
					d -> project.isEmpty() ? mine.contains(str(d, "projectId")) : str(d, "projectId").equals(project)), "devices"));
			return ok(list);
		});

		// 查找: the devices of a project ("": every project) whose number or name holds the text
		server.on("property/employee/getPropertyDetail", p -> {
			String project = p.getOrDefault("project_id", "");
			String query = p.getOrDefault("query_str", "").trim().toLowerCase();
			JsonArray found = new JsonArray();
			for (JsonObject d : db.select("equipmentDevices", d -> (project.isEmpty() || str(d, "projectId").equals(project))
					&& (str(d, "deviceSeqNo") + " " + str(d, "deviceName")).toLowerCase().contains(query))) {
				found.add(device(d));
			}
			return ok(found);
		});

		// 保养记录: a device's records, newest first, by month
		server.on("property/employee/maintainDataList", p -> {
			List<JsonObject> records = db.select("equipmentRecords", r -> str(r, "deviceId").equals(p.get("device_id")));
			records.sort(Comparator.comparing((JsonObject r) -> str(r, "workTime")).reversed());
			Map<String, JsonArray> months = new LinkedHashMap<>();
			for (JsonObject r : records) {
				YearMonth m = month(str(r, "workTime"));
				JsonObject code = new JsonObject();
				code.addProperty("recordId", str(r, "recordId"));
				code.addProperty("recordCode", str(r, "recordCode"));
				months.computeIfAbsent(m.getYear() + "年" + m.getMonthValue() + "月", k -> new JsonArray()).add(code);
			}
			JsonArray groups = new JsonArray();
			for (Map.Entry<String, JsonArray> m : months.entrySet()) {
				JsonObject g = new JsonObject();
				g.addProperty("month", m.getKey());
				g.add("deviceRecords", m.getValue());
				groups.add(g);
			}
			return ok(groups);
		});

		// 工作单: one maintenance record
		server.on("resources/wuye/P68.html", p -> {
			JsonObject r = db.find("equipmentRecords", "recordId", p.getOrDefault("record_id", ""));
			if (r == null) {
				return page("工作单", new StringBuilder("<p>工作单不存在</p>"));
			}
			JsonObject d = db.find("equipmentDevices", "deviceId", str(r, "deviceId"));
			JsonObject writer = db.find("employees", "employeeId", str(r, "userId"));
			List<String> staff = new ArrayList<>();
			for (String id : str(r, "employeeIds").split(",")) {
				JsonObject s = db.find("employees", "employeeId", id.trim());
				if (s != null) {
					staff.add(str(s, "fullName"));
				}
			}
			StringBuilder body = new StringBuilder();
			row(body, "工作单号", str(r, "recordCode"));
			row(body, "设备", d == null ? "" : str(d, "deviceSeqNo") + " " + str(d, "deviceName"));
			row(body, "保养时间", str(r, "workTime"));
			row(body, "保养人员", String.join("、", staff));
			row(body, "填写人", writer == null ? "" : str(writer, "fullName"));
			row(body, "保养内容", str(r, "workContent"));
			for (String f : new String[] { "pictureUrl1", "pictureUrl2", "pictureUrl3" }) {
				if (!str(r, f).isEmpty()) {
					body.append("<img src=\"/img").append(esc(str(r, f))).append("\" width=\"30%\">");
				}
			}
			return page("工作单", body);
		});
	}

	/** [{categoryName, <children>: [{deviceId, deviceSeqNo}]}], categories in the order they first come. */
	private static JsonArray byCategory(List<JsonObject> devices, String children) {
		Map<String, JsonArray> groups = new LinkedHashMap<>();
		for (JsonObject d : devices) {
			groups.computeIfAbsent(str(d, "categoryName"), k -> new JsonArray()).add(device(d));
		}
		JsonArray out = new JsonArray();
		for (Map.Entry<String, JsonArray> g : groups.entrySet()) {
			JsonObject o = new JsonObject();
			o.addProperty("categoryName", g.getKey());
			o.add(children, g.getValue());
			out.add(o);
		}
		return out;
	}

	private static JsonObject device(JsonObject d) {
		JsonObject o = new JsonObject();
		o.addProperty("deviceId", str(d, "deviceId"));
		o.addProperty("deviceSeqNo", str(d, "deviceSeqNo"));
		return o;
	}

	private static YearMonth month(String day) {
		Matcher m = DATE.matcher(day);
		return m.find() ? YearMonth.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))) : null;
	}

	private static void row(StringBuilder body, String label, String value) {
		body.append("<p>").append(label).append("：").append(esc(value)).append("</p>");
	}

	private static Reply page(String title, StringBuilder body) {
		return html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
				+ body + "</body></html>");
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
