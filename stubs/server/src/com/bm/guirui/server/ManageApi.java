// Stand-in for the company's server: patrol, repair, daily-report and maintenance data for managers.
package com.bm.guirui.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.bm.guirui.server.Reply.fail;
import static com.bm.guirui.server.Reply.html;
import static com.bm.guirui.server.Reply.ok;
import static com.bm.guirui.server.Store.str;

/**
 * Lists: the staff patrol's lines, positions, points and scans (Patrols), the repair bills and
 * workers (Bills; a bill's managers' remarks are kept on it, "remarks"),
 * "manageServiceOrders" (cleaning kind 1 and security kind 2 orders, their days kept as daysAgo,
 * counted back from the day the server answers, so that "today" and "this year" always hold data).
 * An employee of level 4 sees every project, any other one his own. The maintenance data is
 * computed from the equipment lists ("equipmentDevices", "equipmentRecords").
 */
final class ManageApi {

	private static final Pattern DATE = Pattern.compile("(\\d{4})-(\\d{1,2})(?:-(\\d{1,2}))?");
	private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	private static final List<String> PENDING = Arrays.asList("prg_wait_worker", "prg_wait_material");
	private static final List<String> FINISHED = Arrays.asList("prg_finished", "prg_confirm");

	private ManageApi() {
	}

	static void register(StandInServer server) {
		Store db = server.store();

		// 巡更数据: a project's patrol lines, each position with its completion on the day
		server.on("property/employee/partrolList", p -> {
			LocalDate day = Patrols.day(p.get("query_date"));
			if (day == null) {
				return fail("日期格式错误");
			}
			JsonArray groups = new JsonArray();
			for (JsonObject g : Patrols.lines(db, p.get("project_id"))) {
				groups.add(Patrols.line(db, g, day, o -> true));
			}
			return ok(groups);
		});

		// the guards of a position, each with his completion there on the day
		server.on("property/employee/positionEmployeeList", p -> {
			LocalDate day = Patrols.day(p.get("query_date"));
			return day == null ? fail("日期格式错误") : ok(Patrols.guards(db, p.get("group_id"), p.get("position_id"), day));
		});

		// 查找: the project's positions and guards whose name holds the text
		server.on("property/employee/positionAndEmp", p -> {
			LocalDate day = Patrols.day(p.get("query_date"));
			if (day == null) {
				return fail("日期格式错误");
			}
			String query = p.getOrDefault("query_str", "").trim();
			JsonArray groups = new JsonArray();
			Map<String, int[]> guards = new LinkedHashMap<>(); // employeeId -> done, points
			for (JsonObject g : Patrols.lines(db, p.get("project_id"))) {
				JsonObject found = Patrols.line(db, g, day, o -> str(o, "positionName").contains(query));
				if (found.getAsJsonArray("positionList").size() > 0) {
					groups.add(found);
				}
				for (JsonObject o : Patrols.positions(db, g)) {
					for (String id : Patrols.guards(o)) {
						int[] sum = guards.computeIfAbsent(id, k -> new int[2]);
						sum[0] += Patrols.done(db, o, id, day);
						sum[1] += Patrols.points(db, o);
					}
				}
			}
			JsonArray staff = new JsonArray();
			for (Map.Entry<String, int[]> g : guards.entrySet()) {
				JsonObject e = db.find("employees", "employeeId", g.getKey());
				if (e != null && str(e, "fullName").contains(query)) {
					JsonObject o = new JsonObject();
					o.addProperty("employeeId", g.getKey());
					o.addProperty("fullName", str(e, "fullName"));
					o.addProperty("percentOfcomplete", Patrols.percent(g.getValue()[0], g.getValue()[1]));
					staff.add(o);
				}
			}
			JsonObject out = new JsonObject();
			out.add("positionRela", groups);
			out.add("employeeRela", staff);
			return ok(out);
		});

		// 人员巡更单: a guard's rounds on a day, by position, and his scans
		server.on("resources/wuye/P75.html", p -> {
			JsonObject e = db.find("employees", "employeeId", p.getOrDefault("user_id", ""));
			LocalDate day = Patrols.day(p.get("patrol_date"));
			StringBuilder body = new StringBuilder();
			if (e == null || day == null) {
				body.append("<p>没有该巡更记录</p>");
			} else {
				String id = str(e, "employeeId");
				body.append("<h3>").append(esc(str(e, "fullName"))).append(' ').append(day).append("</h3>");
				for (JsonObject o : db.select("patrolPositions", o -> Patrols.guards(o).contains(id))) {
					body.append("<p>").append(esc(str(o, "positionName"))).append("：已巡 ")
							.append(Patrols.done(db, o, id, day)).append('/').append(Patrols.points(db, o)).append("</p>");
				}
				for (JsonObject r : Patrols.scans(db, id, day)) {
					JsonObject point = db.find("watchPoints", "pointId", str(r, "pointId"));
					body.append("<p>").append(str(r, "recordTime").substring(11)).append(' ')
							.append(esc(point == null ? str(r, "pointId") : str(point, "pointName"))).append("</p>");
				}
			}
			return html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>人员巡更单</title></head><body>" + body
					+ "</body></html>");
		});

		// 维修数据: the counts of the bills of a project (none: every project seen) and day (none: every day)
		server.on("property/employee/queryMaintainData", p -> {
			List<JsonObject> bills = bills(db, p.get("userId"), p.get("projectId"), p.get("ctime"), p.get("ctime"));
			LocalDate day = p.containsKey("ctime") ? date(p.get("ctime")) : LocalDate.now();
			int finished = count(bills, b -> FINISHED.contains(progress(b)));
			JsonObject o = new JsonObject();
			o.addProperty("waitRobOrder", String.valueOf(count(bills, b -> progress(b).equals("prg_no"))));
			o.addProperty("isRobOrder", String.valueOf(count(bills, b -> progress(b).equals("prg_received"))));
			o.addProperty("maintingCount", String.valueOf(count(bills, b -> progress(b).equals("prg_doing"))));
			o.addProperty("dayNotMaintain", String.valueOf(count(bills, b -> PENDING.contains(progress(b)) && reportDay(b).equals(day))));
			o.addProperty("allNotMaintain", String.valueOf(count(bills, b -> PENDING.contains(progress(b)))));
			o.addProperty("isMaintainCount", String.valueOf(finished));
			o.addProperty("workBillCount", String.valueOf(bills.size()));
			o.addProperty("complete", bills.isEmpty() ? "0" : String.format(Locale.ROOT, "%.1f", finished * 100.0 / bills.size()));
			return ok(o);
		});

		// the owners' good and bad marks on the same bills
		server.on("property/employee/queryWorkBillEvaluateData", p -> {
			String[][] marks = { { "quality", "ownerEvaluation", "qualityAccess" }, { "manner", "ownerEvaluation", "mannerAccess" },
					{ "timely", "ownerEvaluation", "timelyAccess" }, { "housekeeperServe", "ownerEvaluation", "evaluateResult" },
					{ "chargeServe", "supervisorEvaluation", "evaluateResult" } };
			JsonObject o = new JsonObject();
			for (String[] m : marks) {
				int good = 0;
				int bad = 0;
				for (JsonObject b : bills(db, p.get("userId"), p.get("projectId"), p.get("ctime"), p.get("ctime"))) {
					if (b.has(m[1])) {
						if (str(b.getAsJsonObject(m[1]), m[2]).equals("1")) {
							bad++;
						} else {
							good++;
						}
					}
				}
				o.addProperty(m[0] + "IsGood", good);
				o.addProperty(m[0] + "IsBad", bad);
			}
			return ok(o);
		});

		// the bills in a state (see inState), newest first, by page
		server.on("property/employee/queryWorkBills", p -> {
			String state = p.getOrDefault("state", "");
			boolean dated = !p.getOrDefault("stime", "").isEmpty() || !p.getOrDefault("etime", "").isEmpty()
					|| p.containsKey("ctime");
			String reason = p.getOrDefault("pendingReason", "");
			String type = p.getOrDefault("repairId", "");
			List<JsonObject> bills = bills(db, p.get("userId"), p.get("projectId"),
					p.getOrDefault("ctime", p.get("stime")), p.getOrDefault("ctime", p.get("etime")));
			bills.removeIf(b -> !inState(b, state) || state.equals("3") && !dated && !reportDay(b).equals(LocalDate.now())
					|| reason.equals("待料") && !progress(b).equals("prg_wait_material")
					|| reason.equals("待工") && !progress(b).equals("prg_wait_worker")
					|| !type.isEmpty() && !type.equals("0") && !str(b, "repairId").equals(type)
					|| !str(b, "repairBillCode").contains(p.getOrDefault("keyword", "")));
			bills.sort((a, b) -> Bills.reported(b).compareTo(Bills.reported(a)));
			int size = Integer.parseInt(p.getOrDefault("pageSize", "10"));
			int from = Integer.parseInt(p.getOrDefault("pageNo", "0")) * size;
			JsonArray out = new JsonArray();
			for (JsonObject b : bills.subList(Math.min(from, bills.size()), Math.min(from + size, bills.size()))) {
				out.add(Bills.row(b));
			}
			return ok(out);
		});

		// 维修单: a bill with its workers, service steps, evaluations and remarks
		server.on("property/employee/queryRepairBillDetail", p -> {
			JsonObject b = Bills.find(db, p.get("repairBillId"));
			JsonObject e = db.find("employees", "employeeId", p.getOrDefault("employeeId", ""));
			if (b == null || e == null) {
				return fail("维修单不存在");
			}
			JsonObject vo = Bills.row(b);
			vo.addProperty("isShowChange", over(b) ? 0 : str(b, "employeeId").isEmpty() ? 1 : 2);
			vo.addProperty("isLock", str(b, "isLock"));
			vo.addProperty("reserveTime", str(b, "reserveTime"));
			JsonObject o = new JsonObject();
			o.add("workBillVO", vo);
			if (b.get("maintenanceType").isJsonObject()) {
				JsonObject detail = b.getAsJsonObject("maintenanceType").deepCopy();
				o.add("types", detail.remove("types"));
				o.add("detail", detail);
			}
			o.add("serves", b.has("serves") ? b.get("serves") : new JsonArray());
			JsonArray workers = new JsonArray();
			for (String id : Bills.workerIds(b)) {
				JsonObject w = db.find("employees", "employeeId", id);
				JsonObject worker = new JsonObject();
				worker.addProperty("employeeId", id);
				worker.addProperty("name", w == null ? "" : str(w, "fullName"));
				worker.addProperty("mobile", w == null ? "" : str(w, "mobile"));
				worker.addProperty("img", "");
				workers.add(worker);
			}
			o.add("worker", workers);
			o.add("ownerInfo", b.get("ownerInfo"));
			long evaluated = Bills.reported(b).plusHours(8).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
			String[][] evals = { { "owner", "ownerEvaluation" }, { "housekeeper", "stewardEvaluation" },
					{ "ownerCharge", "supervisorEvaluation" } };
			for (String[] ev : evals) {
				if (b.has(ev[1])) {
					JsonObject c = b.getAsJsonObject(ev[1]).deepCopy();
					c.addProperty("evaluateTime", String.valueOf(evaluated));
					o.add(ev[0], c);
				}
			}
			// the latest remark of each kind
			for (JsonElement r : b.has("remarks") ? b.getAsJsonArray("remarks") : new JsonArray()) {
				o.add(str(r.getAsJsonObject(), "state").equals("0") ? "charge" : "projectRemark", r);
			}
			o.addProperty("isCharge", str(e, "level").equals("1") ? "1" : "0");
			o.addProperty("isPro", str(e, "level").equals("3") ? "1" : "0");
			return ok(o);
		});

		// the repair workers of the bill's project, but the one it has
		server.on("property/employee/queryRepairWorkerData", p -> {
			JsonObject b = Bills.find(db, p.get("repairBillId"));
			if (b == null) {
				return fail("维修单不存在");
			}
			JsonArray out = new JsonArray();
			for (JsonObject w : db.select("employees", w -> Bills.workers(db, str(b, "projectId")).contains(w)
					&& !str(w, "employeeId").equals(p.getOrDefault("workerId", "")))) {
				JsonObject o = new JsonObject();
				o.addProperty("employeeId", str(w, "employeeId"));
				o.addProperty("fullName", str(w, "fullName"));
				out.add(o);
			}
			return ok(out);
		});

		server.on("property/employee/sendOrder", p -> assign(db, p, false));

		server.on("property/employee/changeSendOrder", p -> assign(db, p, true));

		// 添加备注: state 0 the supervisor's remark, 1 the project manager's; up to three photos
		server.on("property/employee/insertRemark", p -> {
			JsonObject b = Bills.find(db, p.get("repairBillId"));
			String state = p.getOrDefault("state", "");
			if (b == null) {
				return fail("维修单不存在");
			}
			if (!state.equals("0") && !state.equals("1")) {
				return fail("您无权添加备注");
			}
			if (p.getOrDefault("remark", "").trim().isEmpty()) {
				return fail("请填写评论");
			}
			if (!b.has("remarks")) {
				b.add("remarks", new JsonArray());
			}
			JsonArray remarks = b.getAsJsonArray("remarks");
			JsonObject r = new JsonObject();
			r.addProperty("state", state);
			r.addProperty("employeeId", p.getOrDefault("employeeId", ""));
			r.addProperty("remark", p.get("remark"));
			r.addProperty("remarkTime", String.valueOf(System.currentTimeMillis()));
			for (int i = 1; i <= 3; i++) {
				if (p.containsKey("img" + i)) {
					r.addProperty("pictureUrl" + i, p.get("img" + i));
				}
			}
			remarks.add(r);
			return ok(null, "备注成功");
		});

		// 日常报表: state 0 the repair bills, 1 cleaning, 2 security; today's and this year's counts
		server.on("property/employee/reportList", p -> {
			Set<String> mine = projects(db, p.get("employee_id"));
			LocalDate today = LocalDate.now();
			JsonArray out = new JsonArray();
			JsonObject now = new JsonObject();
			JsonObject liking = new JsonObject();
			if (p.getOrDefault("state", "0").equals("0")) {
				List<JsonObject> year = Bills.select(db, b -> mine.contains(str(b, "projectId"))
						&& reportDay(b).getYear() == today.getYear());
				List<JsonObject> rated = new ArrayList<>(year);
				rated.removeIf(b -> !b.has("ownerEvaluation"));
				int finished = count(year, b -> FINISHED.contains(progress(b)));
				now.addProperty("totalNumber", String.valueOf(count(year, b -> reportDay(b).equals(today))));
				now.addProperty("t_unfinished", String.valueOf(count(year, b -> PENDING.contains(progress(b)) && reportDay(b).equals(today))));
				now.addProperty("l_unfinished", String.valueOf(count(year, b -> PENDING.contains(progress(b)))));
				now.addProperty("finished", String.valueOf(finished));
				now.addProperty("finishedRatio", ratio(finished, year.size()));
				now.addProperty("totalWorkingCount", String.valueOf(count(year, b -> progress(b).equals("prg_doing"))));
				now.addProperty("prgNo", String.valueOf(count(year, b -> progress(b).equals("prg_no"))));
				now.addProperty("prgReceived", String.valueOf(count(year, b -> progress(b).equals("prg_received"))));
				int bad = count(rated, b -> inState(b, "5"));
				liking.addProperty("badRation", ratio(bad, rated.size()));
				liking.addProperty("goodRation", ratio(rated.size() - bad, rated.size()));
				JsonObject timely = new JsonObject();
				timely.addProperty("timeRation", ratio(count(rated, b -> !str(b.getAsJsonObject("ownerEvaluation"), "timelyAccess").equals("1")),
						rated.size()));
				out.add(report("情况", now));
				out.add(report("满意度", liking));
				out.add(report("及时率", timely));
			} else {
				String kind = p.get("state");
				List<JsonObject> year = db.select("manageServiceOrders", o -> mine.contains(str(o, "projectId"))
						&& str(o, "kind").equals(kind) && day(o).getYear() == today.getYear());
				int finished = count(year, o -> str(o, "finished").equals("1"));
				now.addProperty("totalNumber", String.valueOf(count(year, o -> day(o).equals(today))));
				now.addProperty("t_unfinished", String.valueOf(count(year, o -> day(o).equals(today) && !str(o, "finished").equals("1"))));
				now.addProperty("l_unfinished", String.valueOf(year.size() - finished));
				now.addProperty("finished", String.valueOf(finished));
				now.addProperty("finishedRatio", ratio(finished, year.size()));
				liking.addProperty("goodNumber", String.valueOf(count(year, o -> str(o, "feedback").equals("praise"))));
				liking.addProperty("badNumber", String.valueOf(count(year, o -> str(o, "feedback").equals("complaint"))));
				out.add(report("情况", now));
				out.add(report("满意度", liking));
			}
			return ok(out);
		});

		// 设备类型: the categories of a project's ("0" or none: every project's) devices due in the month
		server.on("property/employee/maintainPropertyType", p -> {
			Set<String> names = new HashSet<>();
			JsonArray out = new JsonArray();
			for (JsonObject d : due(db, p.get("project_id"), p.get("query_date"), "")) {
				if (names.add(str(d, "categoryName"))) {
					JsonObject o = new JsonObject();
					o.addProperty("categoryId", str(d, "categoryName"));
					o.addProperty("categoryName", str(d, "categoryName"));
					out.add(o);
				}
			}
			return ok(out);
		});

		// 保养数据: of the devices due in the month, those maintained, and who maintained how many
		server.on("property/employee/maintainData", p -> {
			YearMonth month = month(p.get("time"));
			List<JsonObject> devices = due(db, p.get("project_id"), p.get("time"), p.getOrDefault("device_type", ""));
			int complete = 0;
			Map<String, Integer> people = new LinkedHashMap<>();
			for (JsonObject d : devices) {
				List<JsonObject> records = db.select("equipmentRecords", r -> str(r, "deviceId").equals(str(d, "deviceId"))
						&& month != null && month.equals(month(str(r, "workTime"))));
				complete += records.isEmpty() ? 0 : 1;
				for (JsonObject r : records) {
					for (String id : str(r, "employeeIds").split(",")) {
						people.merge(id.trim(), 1, Integer::sum);
					}
				}
			}
			JsonArray persons = new JsonArray();
			for (Map.Entry<String, Integer> m : people.entrySet()) {
				JsonObject e = db.find("employees", "employeeId", m.getKey());
				JsonObject o = new JsonObject();
				o.addProperty("employeeName", e == null ? "" : str(e, "fullName"));
				o.addProperty("maintainCount", String.valueOf(m.getValue()));
				persons.add(o);
			}
			JsonObject o = new JsonObject();
			o.addProperty("percentageOfcomplete", devices.isEmpty() ? "0"
					: String.format(Locale.ROOT, "%.1f", complete * 100.0 / devices.size()));
			o.addProperty("completeCount", String.valueOf(complete));
			o.addProperty("totalCount", String.valueOf(devices.size()));
			o.add("persons", persons);
			return ok(o);
		});
	}

	/**
	 * States of queryWorkBills: 0 waiting to be grabbed, 1 grabbed, 2 under repair, 3 (of the day)
	 * and 4 unfinished waiting for work or material, 5 rated bad by the owner, 6 rated good, 7 under
	 * repair or unfinished, 8 finished and not rated; none: every bill.
	 */
	private static boolean inState(JsonObject b, String state) {
		String progress = progress(b);
		boolean rated = b.has("ownerEvaluation");
		boolean bad = Bills.bad(b);
		switch (state) {
		case "0":
			return progress.equals("prg_no");
		case "1":
			return progress.equals("prg_received");
		case "2":
			return progress.equals("prg_doing");
		case "3":
		case "4":
			return PENDING.contains(progress);
		case "5":
			return bad;
		case "6":
			return rated && !bad;
		case "7":
			return progress.equals("prg_doing") || PENDING.contains(progress);
		case "8":
			return FINISHED.contains(progress) && !rated;
		default:
			return true;
		}
	}

	/** 派单 (a bill without a worker) or 改派 (one that has one) to a worker of the bill's project, who is told by a push. */
	private static Reply assign(Store db, Map<String, String> p, boolean change) {
		JsonObject b = Bills.find(db, p.get("repairBillId"));
		if (b == null) {
			return fail("维修单不存在");
		}
		JsonObject w = db.find("employees", "employeeId", p.getOrDefault("employeeId", ""));
		if (w == null || !Bills.workers(db, str(b, "projectId")).contains(w)) {
			return fail("请选择维修工");
		}
		if (over(b) || str(b, "employeeId").isEmpty() == change) {
			return fail(change ? "该维修单不能改派" : "该维修单已派单");
		}
		b.addProperty("employeeId", str(w, "employeeId"));
		if (!change) {
			b.addProperty("status", 1);
			b.addProperty("repairProgress", "0");
		}
		if (!b.has("serves")) {
			b.add("serves", new JsonArray());
		}
		JsonObject step = new JsonObject();
		step.addProperty("msg", (change ? "改派给" : "派单给") + str(w, "fullName"));
		step.addProperty("time", MINUTE.format(LocalDateTime.now()));
		b.getAsJsonArray("serves").add(step);
		Pushes.send(db, str(w, "employeeId"), "维修派单", "您有新的维修单：" + str(b, "repairAddress"), "type", "2",
				"repairBillId", str(b, "repairBillId"));
		return ok(null, change ? "改派成功" : "派单成功");
	}

	/** The bills of the projects the employee sees, of one project if given, reported from and to (inclusive) if given. */
	private static List<JsonObject> bills(Store db, String employeeId, String projectId, String from, String to) {
		Set<String> mine = projects(db, employeeId);
		LocalDate start = date(from);
		LocalDate end = date(to);
		return Bills.select(db, b -> mine.contains(str(b, "projectId"))
				&& (projectId == null || projectId.isEmpty() || projectId.equals(str(b, "projectId")))
				&& (start == null || !reportDay(b).isBefore(start)) && (end == null || !reportDay(b).isAfter(end)));
	}

	/** Whether the bill is finished or closed. */
	private static boolean over(JsonObject b) {
		return FINISHED.contains(progress(b)) || progress(b).equals("prg_closed");
	}

	/** The devices of a project ("0" or none: all) due in the month (none: any), of a category (none: any). */
	private static List<JsonObject> due(Store db, String projectId, String date, String category) {
		YearMonth month = month(date);
		return db.select("equipmentDevices", d -> (projectId == null || projectId.isEmpty() || projectId.equals("0")
				|| projectId.equals(str(d, "projectId")))
				&& (month == null || Arrays.asList(str(d, "upkeepMonths").split(",")).contains(String.valueOf(month.getMonthValue())))
				&& (category.isEmpty() || category.equals(str(d, "categoryName"))));
	}

	/** Level 4 sees every project, any other employee his own; an unknown one none. */
	private static Set<String> projects(Store db, String employeeId) {
		JsonObject e = db.find("employees", "employeeId", employeeId == null ? "" : employeeId);
		Set<String> out = new HashSet<>();
		for (JsonObject project : db.select("projects", o -> e != null
				&& (str(e, "level").equals("4") || str(e, "projectId").equals(str(o, "projectId"))))) {
			out.add(str(project, "projectId"));
		}
		return out;
	}

	private static int count(List<JsonObject> all, Predicate<JsonObject> which) {
		int n = 0;
		for (JsonObject o : all) {
			n += which.test(o) ? 1 : 0;
		}
		return n;
	}

	private static List<String> ids(JsonObject o, String field) {
		List<String> out = new ArrayList<>();
		for (JsonElement id : o.getAsJsonArray(field)) {
			out.add(id.getAsString());
		}
		return out;
	}

	private static String progress(JsonObject b) {
		return Bills.progress(b);
	}

	private static LocalDate reportDay(JsonObject b) {
		return Bills.reported(b).toLocalDate();
	}

	private static LocalDate day(JsonObject o) {
		return LocalDate.now().minusDays(o.get("daysAgo").getAsLong());
	}

	/** A day the app sends as yyyy-MM-dd, with or without the picker's trailing "-"; null when none. */
	private static LocalDate date(String s) {
		Matcher m = DATE.matcher(s == null ? "" : s);
		return m.find() && m.group(3) != null ? LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)),
				Integer.parseInt(m.group(3))) : null;
	}

	private static YearMonth month(String s) {
		Matcher m = DATE.matcher(s == null ? "" : s);
		return m.find() ? YearMonth.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))) : null;
	}

	/** A percentage as the daily report shows it, e.g. "33.3%". */
	private static String ratio(int part, int of) {
		return (of == 0 ? "0" : String.format(Locale.ROOT, "%.1f", part * 100.0 / of)) + "%";
	}

	private static JsonObject report(String name, JsonObject data) {
		JsonObject o = new JsonObject();
		o.addProperty("name", name);
		o.add("data", data);
		return o;
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
