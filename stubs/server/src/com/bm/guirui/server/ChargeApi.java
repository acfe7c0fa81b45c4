// Stand-in for the company's server: charges, people, projects, satisfaction and work orders for managers.
package com.bm.guirui.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.Year;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import static com.bm.guirui.server.Reply.fail;
import static com.bm.guirui.server.Reply.ok;
import static com.bm.guirui.server.Store.str;

/**
 * Charges are counted from the rooms, fee standards and fees (see Fees). Lists (seed charge.json):
 * <ul>
 * <li>chargeOrders: work orders; kind 1 housekeeping, 2 cleaning, 3 security (the repairs, kind 0, are the
 * bills, see Bills, with a worker's "hours" on a repair); state 0 new, 1 accepted,
 * 2 done; flag 1 answered by a supervisor (chargId), 2 by the project manager (principalId); evaluateResult
 * "0" good, "1" bad, "" none; stewards: the housekeepers on it and the owner's marks of them;</li>
 * <li>chargeEvaluations: owners' evaluations of housekeepers.</li>
 * </ul>
 * Seeded times ("MM-dd HH:mm") and months are of the current year, so the data stays this year's. A period
 * runs from start_time to end_time: "yyyy-MM" months, both counted, or "yyyy" years, the end's not counted
 * (the app sends a year and the next). A project_id of "" or "0" stands for every project.
 */
final class ChargeApi {

	/** The position each employee level holds, as the people list groups them. */
	private static final String[] POSITIONS = { "工程", "主管", "管家", "区域经理", "运营主任" };
	/** The kinds of work orders, by kind, as the satisfaction list names them. */
	private static final String[] KINDS = { "维修工单", "管家服务", "保洁工单", "安保工单" };
	private static final Pattern BOUND = Pattern.compile("^(\\d{4})(?:-(\\d{1,2}))?");

	private ChargeApi() {
	}

	static void register(StandInServer server) {
		Store db = server.store();

		// 收费统计: every project's charges, with the totals
		server.on("property/employee/charge", p -> {
			if (db.find("employees", "employeeId", p.getOrDefault("employee_id", "")) == null) {
				return fail("员工不存在");
			}
			return ok(totals(items(db, i -> true), new Period(p), false, "project_id", "project_name"));
		});

		// 项目收费数据: a project's charges by building (state 0), fee standard (1) or housekeeper (2)
		server.on("property/employee/buildingNo", p -> {
			String[][] by = { { "building_id", "building_name" }, { "standard_id", "fee_name" }, { "employee_id", "full_name" } };
			int state = Integer.parseInt(p.getOrDefault("state", "0"));
			return ok(totals(items(db, i -> in(i, p.get("project_id"))), new Period(p), false, by[state][0], by[state][1]));
		});

		// a building's charges by fee standard
		server.on("property/employee/oneFloorCharge", p -> ok(totals(items(db,
				i -> str(i, "building_id").equals(p.get("building_id"))), new Period(p), false, "standard_id", "fee_name")
				.get("resList")));

		// a fee standard's charges by building
		server.on("property/employee/kindFeeType", p -> ok(totals(items(db,
				i -> str(i, "standard_id").equals(p.get("standard_id"))), new Period(p), false, "building_id", "building_name")
				.get("resList")));

		// the buildings, fee standards and housekeepers of a project, to choose from
		server.on("property/employee/seekFloor", p -> ok(pick(items(db, i -> in(i, p.get("project_id"))),
				"building_id", "building_id", "building_name", "building_name")));
		server.on("property/employee/CostLists", p -> ok(pick(items(db, i -> in(i, p.get("project_id"))),
				"standard_id", "standard_id", "fee_name", "fee_name")));
		server.on("property/employee/seekSteward", p -> ok(pick(items(db, i -> in(i, p.get("project_id"))),
				"employee_id", "employeeId", "full_name", "fullName")));

		// 缴费数据 of a housekeeper, by fee standard and by address (building, then room)
		server.on("property/employee/payMentByType", p -> {
			JsonObject t = totals(items(db, i -> str(i, "employee_id").equals(p.get("employee_id"))), new Period(p), false,
					"standard_id", "fee_name");
			t.add("feeArrearageHisListBuild", t.remove("resList"));
			return ok(t);
		});
		server.on("property/employee/payMentByAddr", p -> {
			Period period = new Period(p);
			Sum all = new Sum(null);
			Map<String, Map<String, Sum>> buildings = new LinkedHashMap<>();
			for (JsonObject i : items(db, i -> str(i, "employee_id").equals(p.get("employee_id")))) {
				all.add(i, period, false);
				buildings.computeIfAbsent(str(i, "building_id"), k -> new LinkedHashMap<>())
						.computeIfAbsent(str(i, "roomId"), k -> new Sum(i)).add(i, period, false);
			}
			JsonArray floors = new JsonArray();
			for (Map<String, Sum> rooms : buildings.values()) {
				JsonObject floor = new JsonObject();
				JsonArray builds = new JsonArray();
				for (Sum room : rooms.values()) {
					floor.addProperty("buildId", str(room.of, "building_id"));
					floor.addProperty("buildNum", str(room.of, "building_name"));
					JsonObject r = new JsonObject();
					r.addProperty("roomId", str(room.of, "roomId"));
					r.addProperty("roomName", str(room.of, "roomName"));
					r.addProperty("percent", num(room.percent()));
					builds.add(r);
				}
				floor.add("builds", builds);
				floors.add(floor);
			}
			JsonObject o = new JsonObject();
			o.add("top", all.amounts("duesALL", "paidAll", "unpaidAll", "percentileAll"));
			o.add("floorList", floors);
			return ok(o);
		});

		// 人员管理: the people of a project, by position, the highest first
		server.on("property/employee/projectCount", p -> {
			JsonArray groups = new JsonArray();
			for (int level = POSITIONS.length - 1; level >= 0; level--) {
				String l = String.valueOf(level);
				JsonArray people = new JsonArray();
				rows(db, "employees").filter(e -> str(e, "projectId").equals(p.get("project_id")) && str(e, "level").equals(l))
						.forEach(e -> {
							JsonObject o = new JsonObject();
							o.addProperty("employee_id", str(e, "employeeId"));
							o.addProperty("full_name", str(e, "fullName"));
							people.add(o);
						});
				if (people.size() > 0) {
					JsonObject g = new JsonObject();
					g.addProperty("position", POSITIONS[level]);
					g.add("resList", people);
					groups.add(g);
				}
			}
			return ok(groups);
		});

		// a worker's repairs in a period (position_id 3), or a project's figures in it (managers)
		server.on("property/employee/projectManger", p -> {
			String projectId = p.getOrDefault("project_id", "");
			Period period = new Period(p);
			List<JsonObject> orders = orders(db, o -> in(o, projectId) && period.has(when(str(o, "reportTime"))));
			JsonObject o = new JsonObject();
			List<JsonObject> repairs = Bills.select(db, b -> in(b, projectId) && period.has(Bills.reported(b)));
			if ("3".equals(p.get("position_id"))) {
				List<JsonObject> work = repairs.stream().filter(b -> Bills.works(b, p.getOrDefault("employee_id", "")))
						.collect(Collectors.toList());
				List<JsonObject> rated = ownerEvaluations(work);
				o.addProperty("workNumber", String.valueOf(work.size()));
				o.addProperty("totalNurepair_time_lengthmber", String.valueOf(work.stream()
						.mapToInt(b -> b.has("hours") ? b.get("hours").getAsInt() : 0).sum()));
				marks(o, rated, "evaluateResult", "goodNumber", "badNumber");
				marks(o, rated, "qualityAccess", "qualityGood", "qualityBad");
				marks(o, rated, "mannerAccess", "mannerGood", "mannerBad");
				marks(o, rated, "timelyAccess", "timelyGood", "timelyBad");
				return ok(o);
			}
			JsonObject project = db.find("projects", "projectId", projectId);
			if (project == null) {
				return fail("项目不存在");
			}
			double staff = rows(db, "employees").filter(e -> str(e, "projectId").equals(projectId)).count();
			double area = project.get("area").getAsDouble();
			double cost = project.get("cost").getAsDouble();
			Sum income = new Sum(null);
			items(db, i -> in(i, projectId)).forEach(i -> income.add(i, period, false));
			o.addProperty("property_right_area", str(project, "area"));
			o.addProperty("totalNumber", String.valueOf((int) staff));
			o.addProperty("profits", num(income.paid));
			o.addProperty("avgArea", num(staff == 0 ? 0 : area / staff));
			o.addProperty("avgprofits", num(staff == 0 ? 0 : income.paid / staff));
			o.addProperty("avgCost", num(staff == 0 ? 0 : cost / staff));
			marks(o, ownerEvaluations(repairs), "evaluateResult", "serviceGood", "serviceBad");
			marks(o, kind(orders, 2), "evaluateResult", "purifierGood", "purifierBad");
			marks(o, kind(orders, 3), "evaluateResult", "securityGood", "securityBad");
			marks(o, evaluations(db, e -> in(e, projectId) && period.has(when(str(e, "time")))), "evaluateResult", "butlerGood",
					"butlerBad");
			o.addProperty("ratio", income.paid == 0 ? "" : num(cost * 100 / income.paid));
			return ok(o);
		});

		// a housekeeper's charges in a period by fee standard (state 0), the arrears of earlier years (1), or
		// the marks owners gave him on work orders and of his own (2)
		server.on("property/employee/housekeepingPayment", p -> {
			String projectId = p.get("project_id");
			String keeper = p.getOrDefault("employee_id", "");
			Period period = new Period(p);
			String state = p.getOrDefault("state", "0");
			if (!state.equals("2")) {
				boolean arrears = state.equals("1");
				return ok(totals(items(db, i -> in(i, projectId) && str(i, "employee_id").equals(keeper) && (!arrears || i.has("arrears"))),
						period, arrears, "standard_id", "fee_name"));
			}
			List<JsonObject> service = new ArrayList<>();
			for (JsonObject o : orders(db, o -> in(o, projectId) && period.has(when(str(o, "reportTime"))) && o.has("stewards"))) {
				for (JsonElement s : o.getAsJsonArray("stewards")) {
					if (str(s.getAsJsonObject(), "employeeId").equals(keeper)) {
						service.add(s.getAsJsonObject());
					}
				}
			}
			List<JsonObject> owner = evaluations(db, e -> in(e, projectId) && str(e, "employeeId").equals(keeper)
					&& period.has(when(str(e, "time"))));
			List<JsonObject> both = new ArrayList<>(service);
			both.addAll(owner);
			JsonObject data = new JsonObject();
			marks(data, both, "evaluateResult", "goodNumber", "badNumber");
			marks(data, service, "evaluateResult", "serviceGoodNumber", "serviceBadNumber");
			marks(data, owner, "evaluateResult", "ownerGoodNumber", "ownerBadNumber");
			JsonObject o = new JsonObject();
			marks(o, both, "evaluateResult", "goodNumber", "badNumber");
			int good = Integer.parseInt(str(o, "goodNumber"));
			int total = good + Integer.parseInt(str(o, "badNumber"));
			o.addProperty("totalNumber", String.valueOf(total));
			o.addProperty("ratio", num(total == 0 ? 0 : good * 100.0 / total));
			o.add("data", data);
			return ok(o);
		});

		// what a housekeeper's rooms owe and paid for a fee standard in a period
		server.on("property/employee/waterRateUser", p -> {
			JsonObject top = totals(items(db, i -> in(i, p.get("project_id")) && str(i, "employee_id").equals(p.get("employee_id"))
					&& str(i, "standard_id").equals(p.get("standard_id"))), new Period(p), false, "standard_id").getAsJsonObject("top");
			JsonObject o = new JsonObject();
			o.addProperty("dues", str(top, "duesALL"));
			o.addProperty("paid", str(top, "paidAll"));
			return ok(o);
		});

		// 项目工程管理: a project's repair bills counted by repair type (the types of RepairApi)
		server.on("property/employee/projectTypeList", p -> {
			List<JsonObject> repairs = Bills.select(db, b -> in(b, p.get("project_id")));
			JsonArray types = new JsonArray();
			for (JsonElement g : db.list("repairTypes")) {
				for (JsonElement t : g.getAsJsonObject().getAsJsonArray("likeListInfo")) {
					String id = str(t.getAsJsonObject(), "repairId");
					JsonObject o = new JsonObject();
					o.addProperty("repairTypeid", id);
					o.addProperty("repairTypeName", str(t.getAsJsonObject(), "repairType"));
					o.addProperty("repairTypeCount", String.valueOf(repairs.stream().filter(b -> str(b, "repairId").equals(id)).count()));
					o.addProperty("generAll", String.valueOf(repairs.size()));
					types.add(o);
				}
			}
			return ok(types);
		});

		// 满意度: the share of good (state 0) or bad (1) marks of the repairs, each kind of work order, and of housekeepers
		server.on("property/employee/satisfactionList", p -> {
			String state = p.getOrDefault("state", "0");
			JsonArray rows = new JsonArray();
			for (int kind = 0; kind < KINDS.length; kind++) {
				List<JsonObject> marked = kind == 0 ? repairMarks(Bills.select(db, b -> in(b, p.get("project_id"))))
						: kind == 1 ? evaluations(db, e -> in(e, p.get("project_id")))
						: kind(orders(db, o -> in(o, p.get("project_id")) && !str(o, "evaluateResult").isEmpty()), kind);
				long hits = marked.stream().filter(o -> str(o, "evaluateResult").equals(state)).count();
				JsonObject row = new JsonObject();
				row.addProperty("bill_type", KINDS[kind]);
				row.addProperty("ration", num(marked.isEmpty() ? 0 : hits * 100.0 / marked.size()) + "%");
				row.addProperty("flag", kind);
				rows.add(row);
			}
			return ok(rows);
		});

		// 好评/差评管家: the housekeepers of a project with their count of good or bad marks, the most first
		server.on("property/employee/managerEvaluateList", p -> {
			String name = p.getOrDefault("houkeeName", "");
			Map<String, Long> counts = evaluations(db, e -> in(e, p.get("project_id"))
					&& str(e, "evaluateResult").equals(p.get("evaluate_result"))).stream()
					.collect(Collectors.groupingBy(e -> str(e, "employeeId"), LinkedHashMap::new, Collectors.counting()));
			JsonArray keepers = new JsonArray();
			counts.entrySet().stream().sorted(Map.Entry.<String, Long>comparingByValue().reversed()).forEach(c -> {
				JsonObject e = db.find("employees", "employeeId", c.getKey());
				if (e != null && str(e, "fullName").contains(name)) {
					JsonObject o = new JsonObject();
					o.addProperty("employee_id", c.getKey());
					o.addProperty("full_name", str(e, "fullName"));
					o.addProperty("head_portrait_url", str(e, "headPortraitUrl"));
					o.addProperty("totalNumber", String.valueOf(c.getValue()));
					keepers.add(o);
				}
			});
			return ok(keepers);
		});

		// a housekeeper's good or bad marks from owners, the newest first
		server.on("property/employee/evaluateList", p -> {
			JsonArray comments = new JsonArray();
			evaluations(db, e -> in(e, p.get("project_id")) && str(e, "employeeId").equals(p.get("employee_id"))
					&& str(e, "evaluateResult").equals(p.get("evaluate_result"))).stream()
					.sorted(Comparator.comparing((JsonObject e) -> str(e, "time")).reversed()).forEach(e -> {
						JsonObject o = new JsonObject();
						o.addProperty("realname", str(e, "realname"));
						o.addProperty("evaluate_comment", str(e, "comment"));
						o.addProperty("evaluate_time", String.valueOf(millis(str(e, "time"))));
						o.addProperty("evaluateResult", str(e, "evaluateResult"));
						comments.add(o);
					});
			return ok(comments);
		});

		// 好评/差评保洁、安保工单 (opinionObject 1 cleaning, 0 security), a page of them
		server.on("property/employee/securityList", p -> {
			int kind = "1".equals(p.get("opinionObject")) ? 2 : 3;
			JsonArray out = new JsonArray();
			for (JsonObject o : page(newest(kind(orders(db, o -> in(o, p.get("project_id"))
					&& str(o, "evaluateResult").equals(p.get("evaluate_result"))), kind)), p.get("pageNo"), p.get("pageSize"))) {
				out.add(summary(o, "address", when(str(o, "reportTime")).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))));
			}
			return ok(out);
		});

		// 工单管理: a page of the work orders in a state (0 new, 1 accepted, 2 done) of the employee's project (level 4:
		// of every project) that hold the keyword
		server.on("property/employee/orderLists", p -> {
			JsonObject e = db.find("employees", "employeeId", p.getOrDefault("employeeId", ""));
			if (e == null) {
				return fail("员工不存在");
			}
			String keyword = p.getOrDefault("keyword", "").trim();
			JsonArray out = new JsonArray();
			for (JsonObject o : page(newest(orders(db, o -> (str(e, "level").equals("4") || in(o, str(e, "projectId")))
					&& str(o, "state").equals(p.get("state"))
					&& (str(o, "repairBillCode") + str(o, "address") + str(o, "problemDesc")).contains(keyword))),
					p.get("pageIndex"), p.get("pageSize"))) {
				out.add(summary(o, "addressName", String.valueOf(millis(str(o, "reportTime")))));
			}
			return ok(out);
		});

		// 工单详情: a work order with its housekeepers, supervisor and project manager
		server.on("property/employee/queryOrderInfo", p -> {
			JsonObject o = db.find("chargeOrders", "repairBillId", p.getOrDefault("repairBillId", ""));
			if (o == null) {
				return fail("工单不存在");
			}
			JsonObject d = summary(o, "address", "");
			d.remove("reportTime");
			d.addProperty("workOrderNo", str(o, "repairBillCode"));
			for (String f : new String[] { "state", "isReply", "flag" }) {
				d.addProperty(f, str(o, f));
			}
			JsonArray stewards = new JsonArray();
			if (o.has("stewards")) {
				for (JsonElement s : o.getAsJsonArray("stewards")) {
					JsonObject steward = person(db, str(s.getAsJsonObject(), "employeeId"), "fullName");
					for (String f : new String[] { "isUrge", "urgeMsg", "urgeNum", "evaluateResult", "evaluateContent" }) {
						steward.addProperty(f, str(s.getAsJsonObject(), f));
					}
					stewards.add(steward);
				}
			}
			d.add("stewardInfos", stewards);
			if (!str(o, "chargId").isEmpty()) {
				JsonObject charge = person(db, str(o, "chargId"), "chargName");
				charge.addProperty("chargFlag", o.get("kind").getAsInt() == 3 ? "1" : "0");
				charge.addProperty("replyComment", str(o, "replyComment"));
				d.add("chargInfo", charge);
			}
			if (!str(o, "principalId").isEmpty()) {
				JsonObject principal = person(db, str(o, "principalId"), "fullName");
				principal.addProperty("replyComment", str(o, "replyComment"));
				d.add("principalInfo", principal);
			}
			return ok(d);
		});

		// 受理: a new work order is accepted
		server.on("property/employee/AcceptanceStatus", p -> {
			JsonObject o = db.find("chargeOrders", "repairBillId", p.getOrDefault("repairBillId", ""));
			if (o == null || !str(o, "state").equals("0")) {
				return fail(o == null ? "工单不存在" : "工单已受理");
			}
			o.addProperty("state", "1");
			return ok(null, "受理成功");
		});

		// 回复: the answer to an accepted work order
		server.on("property/employee/ReplyEmployee", p -> {
			JsonObject o = db.find("chargeOrders", "repairBillId", p.getOrDefault("repairBillId", ""));
			if (o == null) {
				return fail("工单不存在");
			}
			if (p.getOrDefault("replyContent", "").trim().isEmpty()) {
				return fail("回复内容不能为空");
			}
			o.addProperty("isReply", "1");
			o.addProperty("replyComment", p.get("replyContent"));
			o.addProperty("replyEmployee", p.getOrDefault("replyEmployee", ""));
			return ok(null, "回复成功");
		});
	}

	/**
	 * The fees, each with its room, building, project, fee standard and housekeeper fields merged in, under
	 * the names the app reads; those the filter keeps.
	 */
	private static List<JsonObject> items(Store db, Predicate<JsonObject> keep) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject item : rows(db, "fees").collect(Collectors.toList())) {
			JsonObject i = item.deepCopy();
			JsonObject room = db.find("rooms", "roomId", str(item, "roomId"));
			JsonObject project = db.find("projects", "projectId", str(room, "projectId"));
			JsonObject keeper = db.find("employees", "employeeId", str(room, "employeeId"));
			i.addProperty("roomName", str(room, "roomName"));
			i.addProperty("building_id", str(room, "buildingId"));
			i.addProperty("building_name", str(room, "buildingName"));
			i.addProperty("project_id", str(project, "projectId"));
			i.addProperty("project_name", str(project, "projectName"));
			i.addProperty("fee_name", str(db.find("feeStandards", "standard_id", str(item, "standard_id")), "fee_name"));
			i.addProperty("employee_id", keeper == null ? "" : str(keeper, "employeeId"));
			i.addProperty("full_name", keeper == null ? "" : str(keeper, "fullName"));
			if (keep.test(i)) {
				out.add(i);
			}
		}
		return out;
	}

	/**
	 * {top: the items' totals, resList: a row of totals for each value of the key field, with the name
	 * fields of its first item}; items whose key is "" count in the top only.
	 */
	private static JsonObject totals(List<JsonObject> items, Period period, boolean arrears, String key, String... names) {
		Sum all = new Sum(null);
		Map<String, Sum> groups = new LinkedHashMap<>();
		for (JsonObject i : items) {
			all.add(i, period, arrears);
			if (!str(i, key).isEmpty()) {
				groups.computeIfAbsent(str(i, key), k -> new Sum(i)).add(i, period, arrears);
			}
		}
		JsonArray rows = new JsonArray();
		for (Sum s : groups.values()) {
			JsonObject row = s.amounts("dues", "paid", "unpaid", "percentile");
			row.addProperty(key, str(s.of, key));
			for (String name : names) {
				row.addProperty(name, str(s.of, name));
			}
			rows.add(row);
		}
		JsonObject o = new JsonObject();
		o.add("top", all.amounts("duesALL", "paidAll", "unpaidAll", "percentileAll"));
		o.add("resList", rows);
		return o;
	}

	/** One entry for each value of the key field: {idAs: key, nameAs: name}, in the items' order. */
	private static JsonArray pick(List<JsonObject> items, String key, String idAs, String name, String nameAs) {
		Map<String, JsonObject> found = new LinkedHashMap<>();
		for (JsonObject i : items) {
			if (!str(i, key).isEmpty() && !found.containsKey(str(i, key))) {
				JsonObject o = new JsonObject();
				o.addProperty(idAs, str(i, key));
				o.addProperty(nameAs, str(i, name));
				found.put(str(i, key), o);
			}
		}
		JsonArray out = new JsonArray();
		found.values().forEach(out::add);
		return out;
	}

	/** Whether the record is of the project asked for ("" or "0": of any). */
	private static boolean in(JsonObject record, String projectId) {
		return projectId == null || projectId.isEmpty() || projectId.equals("0")
				|| projectId.equals(str(record, record.has("project_id") ? "project_id" : "projectId"));
	}

	private static List<JsonObject> orders(Store db, Predicate<JsonObject> keep) {
		return rows(db, "chargeOrders").filter(keep).collect(Collectors.toList());
	}

	private static List<JsonObject> kind(List<JsonObject> orders, int kind) {
		return orders.stream().filter(o -> o.get("kind").getAsInt() == kind).collect(Collectors.toList());
	}

	/** The owners' evaluations of the bills that have one. */
	private static List<JsonObject> ownerEvaluations(List<JsonObject> bills) {
		return bills.stream().filter(b -> b.has("ownerEvaluation")).map(b -> b.getAsJsonObject("ownerEvaluation"))
				.collect(Collectors.toList());
	}

	/** The owners' marks of the rated bills as one evaluateResult each: "1" when any part was marked bad. */
	private static List<JsonObject> repairMarks(List<JsonObject> bills) {
		return bills.stream().filter(b -> b.has("ownerEvaluation")).map(b -> {
			JsonObject o = new JsonObject();
			o.addProperty("evaluateResult", Bills.bad(b) ? "1" : "0");
			return o;
		}).collect(Collectors.toList());
	}

	private static List<JsonObject> evaluations(Store db, Predicate<JsonObject> keep) {
		return rows(db, "chargeEvaluations").filter(keep).collect(Collectors.toList());
	}

	/** Counts the records whose field reads "0" (good) and "1" (bad) into o under the two names. */
	private static void marks(JsonObject o, List<JsonObject> records, String field, String good, String bad) {
		o.addProperty(good, String.valueOf(records.stream().filter(r -> str(r, field).equals("0")).count()));
		o.addProperty(bad, String.valueOf(records.stream().filter(r -> str(r, field).equals("1")).count()));
	}

	private static List<JsonObject> newest(List<JsonObject> orders) {
		orders.sort(Comparator.comparing((JsonObject o) -> str(o, "reportTime")).reversed());
		return orders;
	}

	/** Page number index (from 0) of the given size (10 when not sent). */
	private static List<JsonObject> page(List<JsonObject> all, String index, String size) {
		int n = size == null || size.isEmpty() ? 10 : Integer.parseInt(size);
		int from = Math.min(all.size(), (index == null || index.isEmpty() ? 0 : Integer.parseInt(index)) * n);
		return all.subList(from, Math.min(all.size(), from + n));
	}

	/** A work order's row: its id, code, problem, pictures, address under the given name and the time given. */
	private static JsonObject summary(JsonObject order, String addressAs, String time) {
		JsonObject o = new JsonObject();
		for (String f : new String[] { "repairBillId", "repairBillCode", "problemDesc", "pictureUrl1", "pictureUrl2", "pictureUrl3" }) {
			o.addProperty(f, str(order, f));
		}
		o.addProperty(addressAs, str(order, "address"));
		o.addProperty("reportTime", time);
		return o;
	}

	/** An employee's name (under the given field), phone and head picture. */
	private static JsonObject person(Store db, String employeeId, String nameAs) {
		JsonObject e = db.find("employees", "employeeId", employeeId);
		JsonObject o = new JsonObject();
		o.addProperty(nameAs, e == null ? "" : str(e, "fullName"));
		o.addProperty("phone", e == null ? "" : str(e, "mobile"));
		o.addProperty("headPortraitUrl", e == null ? "" : str(e, "headPortraitUrl"));
		return o;
	}

	private static Stream<JsonObject> rows(Store db, String list) {
		return StreamSupport.stream(db.list(list).spliterator(), false).map(JsonElement::getAsJsonObject);
	}

	/** A seeded time "MM-dd HH:mm" of the current year. */
	private static LocalDateTime when(String time) {
		return LocalDateTime.parse(Year.now() + "-" + time, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
	}

	private static long millis(String time) {
		return when(time).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	private static String num(double value) {
		return String.format("%.2f", value);
	}

	/** The months from start_time to end_time (see the class comment); a missing end leaves that side open. */
	private static final class Period {
		final YearMonth from;
		final YearMonth to;

		Period(Map<String, String> p) {
			from = bound(p.get("start_time"), true);
			to = bound(p.get("end_time"), false);
		}

		boolean has(YearMonth m) {
			return (from == null || !m.isBefore(from)) && (to == null || !m.isAfter(to));
		}

		boolean has(LocalDateTime time) {
			return has(YearMonth.from(time));
		}

		/** The months of the current year in the period. */
		TreeSet<Integer> months() {
			TreeSet<Integer> months = new TreeSet<>();
			for (int m = 1; m <= 12; m++) {
				if (has(Year.now().atMonth(m))) {
					months.add(m);
				}
			}
			return months;
		}

		private static YearMonth bound(String value, boolean start) {
			Matcher m = BOUND.matcher(value == null ? "" : value.trim());
			if (!m.find()) {
				return null;
			}
			int year = Integer.parseInt(m.group(1));
			if (m.group(2) != null) {
				return YearMonth.of(year, Integer.parseInt(m.group(2)));
			}
			return start ? YearMonth.of(year, 1) : YearMonth.of(year - 1, 12);
		}
	}

	/** The dues and paid amounts of fees over a period; "of" is the first item added. */
	private static final class Sum {
		final JsonObject of;
		double dues;
		double paid;

		Sum(JsonObject of) {
			this.of = of;
		}

		/** The item's months in the period, or, for arrears, what earlier years left, if the period reaches this year. */
		void add(JsonObject item, Period period, boolean arrears) {
			TreeSet<Integer> months = period.months();
			double monthly = item.get("monthly").getAsDouble();
			if (arrears) {
				if (!months.isEmpty() && item.has("arrears")) {
					dues += item.get("arrears").getAsDouble();
					paid += item.get("arrearsPaid").getAsDouble();
				}
			} else {
				dues += monthly * months.size();
				paid += monthly * months.headSet(item.get("paidMonths").getAsInt(), true).size();
			}
		}

		double percent() {
			return dues == 0 ? 0 : paid * 100 / dues;
		}

		/** {dues, paid, unpaid, percent} under the given names. */
		JsonObject amounts(String dues, String paid, String unpaid, String percent) {
			JsonObject o = new JsonObject();
			o.addProperty(dues, num(this.dues));
			o.addProperty(paid, num(this.paid));
			o.addProperty(unpaid, num(this.dues - this.paid));
			o.addProperty(percent, num(percent()));
			return o;
		}
	}
}
