// Stand-in for the company's server: machine-room patrol, staff patrol, inspections and feedback data.
package com.bm.guirui.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

import static com.bm.guirui.server.Reply.fail;
import static com.bm.guirui.server.Reply.ok;
import static com.bm.guirui.server.Store.str;

/**
 * Lists: roomPoints / roomChecks / roomResults (machine-room points, their check items, submitted
 * results, which the chat tour card reads), the staff patrol (Patrols), inspectTypes, and opinions:
 * employees' inspections (opinionType "0", filed by userId) and owners' feedback (opinionType "1",
 * sugOrGood 1 praise, 2 complaint, 3 suggestion). An opinion's state: 0 new, 1 a solution was
 * replied, 2 a result was replied; its filer then confirms it (confirmFinished "1").
 * A point is done (state "1") once it has a result or a scan today.
 */
final class PatrolApi {

	/** The feedback screens' type (0 suggestion, 1 praise, 2 complaint) as sugOrGood. */
	private static final String[] SUG_OR_GOOD = { "3", "1", "2" };

	private PatrolApi() {
	}

	static void register(StandInServer server) {
		Store db = server.store();

		server.on("property/employee/PropertyCompanyUser", p -> {
			JsonArray out = new JsonArray();
			Set<String> mine = projects(db, p.getOrDefault("employeeId", p.get("employee_id")));
			for (JsonElement e : db.list("projects")) {
				JsonObject project = e.getAsJsonObject();
				if (mine.contains(str(project, "projectId"))) {
					JsonObject o = new JsonObject();
					o.addProperty("project_id", str(project, "projectId"));
					o.addProperty("project_name", str(project, "projectName"));
					out.add(o);
				}
			}
			return ok(out);
		});

		server.on("property/employee/queryWatchCleanPoint",
				p -> ok(points(db, p, "roomPoints", "roomResults", o -> str(o, "projectId"))));

		server.on("property/employee/queryPatrolCheck", p -> ok(where(db.list("roomChecks"), "pointId", p.get("pointId"))));

		server.on("property/employee/addCheckResult", p -> {
			String pointId = p.getOrDefault("pointId", "");
			List<JsonObject> checks = where(db.list("roomChecks"), "pointId", pointId);
			if (checks.isEmpty()) {
				return fail("巡视点不存在");
			}
			JsonArray results = JsonParser.parseString(p.getOrDefault("checkResults", "[]")).getAsJsonArray();
			if (results.size() != checks.size()) {
				return fail("巡视项未填写完整");
			}
			for (JsonElement e : results) {
				if (checks.stream().noneMatch(c -> str(c, "checkId").equals(str(e.getAsJsonObject(), "checkId")))) {
					return fail("巡视项不存在");
				}
			}
			for (JsonElement e : results) {
				JsonObject r = e.getAsJsonObject().deepCopy();
				r.addProperty("pointId", pointId);
				r.addProperty("employeeId", p.getOrDefault("employeeId", ""));
				r.addProperty("longitude", p.getOrDefault("longitude", ""));
				r.addProperty("latitude", p.getOrDefault("latitude", ""));
				r.addProperty("recordTime", now("yyyy-MM-dd HH:mm:ss"));
				db.list("roomResults").add(r);
			}
			return ok(null, "提交成功");
		});

		server.on("property/employee/queryKeepWatchs",
				p -> ok(points(db, p, "watchPoints", "watchRecords", o -> Patrols.project(db, o))));

		server.on("property/employee/upLocation", p -> {
			String pointId = p.getOrDefault("pointId", "");
			if (db.find("watchPoints", "pointId", pointId) == null) {
				return fail("无效的巡更点：" + pointId);
			}
			JsonArray records = db.list("watchRecords");
			JsonObject r = new JsonObject();
			r.addProperty("recordId", String.valueOf(records.size() + 1));
			r.addProperty("pointId", pointId);
			r.addProperty("employeeId", p.getOrDefault("employeeId", ""));
			r.addProperty("longitude", p.getOrDefault("longitude", ""));
			r.addProperty("latitude", p.getOrDefault("latitude", ""));
			r.addProperty("recordTime", now("yyyy-MM-dd HH:mm:ss"));
			records.add(r);
			return ok(null, "提交成功");
		});

		server.on("property/employee/queryWatchDetail", p -> {
			String today = now("yyyy-MM-dd");
			List<JsonObject> out = where(db.list("watchRecords"), "pointId", p.get("pointId"));
			out.removeIf(r -> !str(r, "recordTime").startsWith(today));
			out.sort(Comparator.comparing(r -> str(r, "recordTime")));
			return ok(out);
		});

		server.on("property/employee/InspectionList", p -> ok(db.list("inspectTypes")));

		// state "0": the user's own inspections (the "我的" tab), "1": all of the user's projects
		server.on("property/employee/queryTourInspects", p -> {
			String userId = p.getOrDefault("userId", "");
			Set<String> mine = projects(db, userId);
			List<JsonObject> out = opinions(db, o -> str(o, "opinionType").equals("0")
					&& ("0".equals(p.get("state")) ? str(o, "userId").equals(userId) : mine.contains(str(o, "projectId"))));
			for (JsonObject o : out) {
				o.addProperty("isMy", str(o, "userId").equals(userId) ? "0" : "1");
			}
			return ok(page(out, p));
		});

		server.on("property/employee/addTourInspect", p -> {
			JsonObject employee = db.find("employees", "employeeId", p.getOrDefault("userId", ""));
			JsonObject type = db.find("inspectTypes", "typeId", p.getOrDefault("typeId", ""));
			if (employee == null || type == null || p.getOrDefault("opinionBody", "").trim().isEmpty()) {
				return fail(employee == null ? "用户不存在" : type == null ? "请选择类别" : "巡查内容不能为空！");
			}
			JsonArray opinions = db.list("opinions");
			JsonObject o = new JsonObject();
			o.addProperty("publicOpinionId", opinions.size() + 1);
			o.addProperty("opinionType", "0");
			o.addProperty("projectId", str(employee, "projectId"));
			o.addProperty("userId", str(employee, "employeeId"));
			o.addProperty("employeeName", str(employee, "fullName"));
			o.addProperty("opinionObject", str(type, "typeName"));
			o.addProperty("opinionBody", p.get("opinionBody").trim());
			JsonObject project = db.find("projects", "projectId", str(employee, "projectId"));
			o.addProperty("address", project == null ? "" : str(project, "projectName"));
			for (int i = 1; i <= 3; i++) {
				o.addProperty("pictureUrl" + i, p.getOrDefault("pictureUrl" + i, ""));
			}
			o.addProperty("state", 0);
			o.addProperty("ctime", now("yyyy-MM-dd HH:mm:ss"));
			o.addProperty("confirmFinished", "0");
			opinions.add(o);
			return ok(null, "提交成功");
		});

		server.on("property/employee/confirmFinished", p -> {
			JsonObject o = db.find("opinions", "publicOpinionId", p.getOrDefault("opinionId", ""));
			if (o == null || !str(o, "state").equals("2")) {
				return fail(o == null ? "巡查记录不存在" : "该巡查尚未处理完成");
			}
			o.addProperty("confirmFinished", "1");
			return ok(null, "确认成功");
		});

		server.on("property/employee/queryFeedBackData", p -> {
			String userId = p.getOrDefault("userId", "");
			Set<String> in = scope(db, userId, p.get("projectId"));
			JsonObject counts = new JsonObject();
			JsonObject employee = db.find("employees", "employeeId", userId);
			counts.addProperty("role", employee == null ? "" : str(employee, "role"));
			counts.addProperty("pollingData", count(db, in, "0", ""));
			counts.addProperty("goodData", count(db, in, "1", "1"));
			counts.addProperty("badData", count(db, in, "1", "2"));
			counts.addProperty("suggestData", count(db, in, "1", "3"));
			return ok(counts);
		});

		server.on("property/employee/queryPollingData", p -> {
			Set<String> in = scope(db, p.getOrDefault("userId", ""), p.get("projectId"));
			String from = p.getOrDefault("stime", "");
			String to = p.getOrDefault("etime", "");
			return ok(page(opinions(db, o -> str(o, "opinionType").equals("0") && in.contains(str(o, "projectId"))
					&& str(o, "ctime").compareTo(from) >= 0
					&& (to.isEmpty() || str(o, "ctime").substring(0, 10).compareTo(to) <= 0)), p));
		});

		server.on("property/employee/querySuggesAndGoodData", p -> {
			int type = Integer.parseInt(p.getOrDefault("type", "0"));
			if (type < 0 || type >= SUG_OR_GOOD.length) {
				return fail("类型错误");
			}
			Set<String> in = scope(db, p.getOrDefault("userId", ""), p.get("projectId"));
			return ok(page(opinions(db, o -> str(o, "opinionType").equals("1") && in.contains(str(o, "projectId"))
					&& str(o, "sugOrGood").equals(SUG_OR_GOOD[type])), p));
		});

		server.on("property/employee/replySolveScheme", p -> {
			JsonObject o = db.find("opinions", "publicOpinionId", p.getOrDefault("opinionId", ""));
			if (o == null || !str(o, "state").equals("0")) {
				return fail(o == null ? "意见不存在" : "已出具解决方案");
			}
			o.addProperty("state", 1);
			o.addProperty("replyContent1", p.getOrDefault("replyContent", ""));
			o.addProperty("replyTime1", now("yyyy-MM-dd HH:mm:ss"));
			o.addProperty("requireSolveTime", p.getOrDefault("requireSolveTime", ""));
			return ok(null, "提交成功");
		});

		server.on("property/employee/replySolveResult", p -> {
			JsonObject o = db.find("opinions", "publicOpinionId", p.getOrDefault("opinionId", ""));
			if (o == null || !str(o, "state").equals("1")) {
				return fail(o == null ? "意见不存在" : "请先出具解决方案");
			}
			o.addProperty("state", 2);
			o.addProperty("replyContent2", p.getOrDefault("replyContent", ""));
			o.addProperty("replyTime2", now("yyyy-MM-dd HH:mm:ss"));
			for (int i = 1; i <= 3; i++) {
				o.addProperty("solutionUrl" + i, p.getOrDefault("solutionUrl" + i, ""));
			}
			return ok(null, "提交成功");
		});
	}

	/** The projects an employee sees: every one at level 4, else the employee's own. */
	static Set<String> projects(Store db, String employeeId) {
		Set<String> out = new HashSet<>();
		JsonObject e = employeeId == null ? null : db.find("employees", "employeeId", employeeId);
		for (JsonElement project : db.list("projects")) {
			String id = str(project.getAsJsonObject(), "projectId");
			if (e != null && (str(e, "level").equals("4") || str(e, "projectId").equals(id))) {
				out.add(id);
			}
		}
		return out;
	}

	/** The one project asked for, if the employee sees it; all the employee's projects when none is. */
	private static Set<String> scope(Store db, String employeeId, String projectId) {
		Set<String> mine = projects(db, employeeId);
		if (projectId == null || projectId.isEmpty()) {
			return mine;
		}
		mine.retainAll(Set.of(projectId));
		return mine;
	}

	/** The points of a project (or of all the employee's projects), each with its state for today. */
	private static List<JsonObject> points(Store db, Map<String, String> p, String pointList, String recordList,
			Function<JsonObject, String> projectOf) {
		Set<String> in = scope(db, p.get("employeeId"), p.get("projectId"));
		String today = now("yyyy-MM-dd");
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : db.list(pointList)) {
			JsonObject point = e.getAsJsonObject();
			if (in.contains(projectOf.apply(point))) {
				JsonObject o = point.deepCopy();
				boolean done = where(db.list(recordList), "pointId", str(point, "pointId")).stream()
						.anyMatch(r -> str(r, "recordTime").startsWith(today));
				o.addProperty("state", done ? "1" : "0");
				out.add(o);
			}
		}
		return out;
	}

	private static List<JsonObject> where(JsonArray list, String field, String value) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : list) {
			if (str(e.getAsJsonObject(), field).equals(value)) {
				out.add(e.getAsJsonObject());
			}
		}
		return out;
	}

	/** Copies of the opinions that match, newest first. */
	private static List<JsonObject> opinions(Store db, Predicate<JsonObject> match) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : db.list("opinions")) {
			if (match.test(e.getAsJsonObject())) {
				out.add(e.getAsJsonObject().deepCopy());
			}
		}
		out.sort(Comparator.comparing((JsonObject o) -> str(o, "ctime")).reversed());
		return out;
	}

	private static String count(Store db, Set<String> in, String opinionType, String sugOrGood) {
		return String.valueOf(opinions(db, o -> in.contains(str(o, "projectId")) && str(o, "opinionType").equals(opinionType)
				&& str(o, "sugOrGood").equals(sugOrGood)).size());
	}

	/** Page pageNo (from 0) of pageSize items. */
	private static List<JsonObject> page(List<JsonObject> all, Map<String, String> p) {
		int size = Integer.parseInt(p.getOrDefault("pageSize", "10"));
		int from = Math.min(all.size(), Integer.parseInt(p.getOrDefault("pageNo", "0")) * size);
		return all.subList(from, Math.min(all.size(), from + size));
	}

	private static String now(String format) {
		return new SimpleDateFormat(format).format(new Date());
	}
}
