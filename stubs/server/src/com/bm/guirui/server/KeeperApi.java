// Stand-in for the company's server: owners' repairs, filing a repair, work orders and messages for housekeepers.
package com.bm.guirui.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Year;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static com.bm.guirui.server.Reply.fail;
import static com.bm.guirui.server.Reply.ok;
import static com.bm.guirui.server.Store.str;

/**
 * An owner's repair is a bill of "repairBills" (see RepairApi for its states) that also names its
 * room ("roomId"), owner ("userId") and housekeeper ("stewardId"), his service records ("serves")
 * and the evaluations of the repair: the owner's ("ownerEvaluation"), the housekeeper's
 * ("stewardEvaluation", three marks) and then the supervisor's ("supervisorEvaluation"), which
 * finishes it. A housekeeper's work order is one of "chargeOrders" (see ChargeApi) that lists him
 * among its "stewards", where his urges and his evaluation are kept.
 */
final class KeeperApi {

	private static final List<String> UNFINISHED = Arrays.asList("0", "1", "2", "5", "6", "8");
	private static final String[] STATES = { "未接单", "已接单", "正在维修", "待评价", "已完成", "未完待修", "未完待料", "关闭", "正在维修" };
	private static final String[] ORDER_STATES = { "待受理", "处理中", "已完成" };
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

	private KeeperApi() {
	}

	static void register(StandInServer server) {
		Store db = server.store();

		// 业主报修: the housekeeper's bills, of one room if roomId is sent; condition 1 unfinished, 2 to evaluate
		server.on("property/employee/repairDetailedList", p -> rows(db, p,
				b -> str(b, "stewardId").equals(p.get("employeeId")) && listed(b, p.getOrDefault("roomId", ""))));

		// the bills of an owner's room
		server.on("property/employee/WarrantyList", p -> rows(db, p,
				b -> !p.getOrDefault("roomId", "").isEmpty() && listed(b, p.get("roomId"))));

		// a finished or closed bill leaves the housekeeper's lists
		server.on("property/employee/DeleteBillEmployee", p -> {
			JsonObject b = Bills.find(db, p.get("repair_bill_id"));
			if (b == null || !row(b).equals("3")) {
				return fail("该维修单不能删除");
			}
			b.addProperty("keeperDeleted", true);
			return ok("删除成功", "删除成功");
		});

		server.on("property/employee/queryDetailData", p -> {
			JsonObject b = Bills.find(db, p.get("repairBillId"));
			if (b == null) {
				return fail("维修单不存在");
			}
			JsonObject vo = b.deepCopy();
			vo.addProperty("flag", b.get("status").getAsInt());
			vo.addProperty("is_timeout", timedOut(b) ? 1 : 0);
			vo.addProperty("reportTime", time(b));
			JsonObject d = new JsonObject();
			d.add("workBillVO", vo);
			if (b.get("maintenanceType").isJsonObject()) {
				JsonObject m = b.getAsJsonObject("maintenanceType").deepCopy();
				d.add("types", m.remove("types"));
				d.add("detail", m);
			}
			d.add("serves", b.has("serves") ? b.get("serves") : new JsonArray());
			JsonArray workers = new JsonArray();
			for (String id : Bills.workerIds(b)) {
				JsonObject s = db.find("employees", "employeeId", id);
				JsonObject w = new JsonObject();
				w.addProperty("name", s == null ? "" : str(s, "fullName"));
				w.addProperty("mobile", s == null ? "" : str(s, "mobile"));
				w.addProperty("img", "");
				workers.add(w);
			}
			d.add("worker", workers);
			d.add("owner", b.get("ownerEvaluation"));
			d.add("housekeeper", b.get("stewardEvaluation"));
			return ok(d);
		});

		// the housekeeper hurries an unfinished bill; kept among its service records
		server.on("property/employee/addHousekeeperPush", p -> {
			JsonObject b = Bills.find(db, p.get("repair_bill_id"));
			if (b == null || !UNFINISHED.contains(str(b, "status"))) {
				return fail("该维修单无需催促");
			}
			if (!b.has("serves")) {
				b.add("serves", new JsonArray());
			}
			JsonObject serve = new JsonObject();
			serve.addProperty("msg", "管家已催促维修");
			serve.addProperty("time", LocalDateTime.now().format(TIME));
			b.getAsJsonArray("serves").add(serve);
			return ok("已催促维修人员", "已催促维修人员");
		});

		// a bill to evaluate: flag 0 the housekeeper's three marks, flag 1 then the supervisor's, which finishes it
		server.on("property/employee/evaluateWorkBill", p -> {
			JsonObject b = Bills.find(db, p.get("repairBillId"));
			if (b == null || !str(b, "status").equals("3")) {
				return fail("该维修单不能评价");
			}
			boolean steward = "0".equals(p.get("flag"));
			if (!steward && !b.has("stewardEvaluation")) {
				return fail("请先评价维修");
			}
			JsonObject e = new JsonObject();
			for (String f : steward ? new String[] { "qualityAccess", "mannerAccess", "timelyAccess", "evaluateComment" }
					: new String[] { "evaluateResult", "evaluateComment" }) {
				e.addProperty(f, p.getOrDefault(f, ""));
			}
			b.add(steward ? "stewardEvaluation" : "supervisorEvaluation", e);
			if (!steward) {
				b.addProperty("status", 4);
			}
			return ok(null, "评价成功");
		});

		// the progress page: the bill's steps as they happened
		server.on("resources/wuye/P114.html", p -> {
			JsonObject b = Bills.find(db, p.get("repairBillId"));
			if (b == null) {
				return Reply.html(html("维修进度", "<p>维修单不存在</p>"));
			}
			StringBuilder body = new StringBuilder("<p>" + str(b, "repairBillCode") + " " + state(b) + "</p><ul><li>"
					+ time(b) + " 报修</li>");
			for (String w : Bills.workerIds(b)) {
				JsonObject s = db.find("employees", "employeeId", w);
				body.append("<li>维修人员：").append(s == null ? "" : str(s, "fullName")).append("</li>");
			}
			for (String list : new String[] { "records", "serves" }) {
				for (JsonElement e : b.has(list) ? b.getAsJsonArray(list) : new JsonArray()) {
					JsonObject o = e.getAsJsonObject();
					body.append("<li>").append(str(o, list.equals("records") ? "maintenanceTime" : "time")).append(" ")
							.append(str(o, list.equals("records") ? "maintenanceComment" : "msg")).append("</li>");
				}
			}
			return Reply.html(html("维修进度", body.append("</ul>").toString()));
		});

		// the bill's page
		server.on("resources/wuye/P113.html", p -> {
			JsonObject b = Bills.find(db, p.get("repairBillId"));
			return Reply.html(html("维修单详情", b == null ? "<p>维修单不存在</p>"
					: "<p>维修单号：" + str(b, "repairBillCode") + "</p><p>状态：" + state(b) + "</p><p>地址：" + str(b, "repairAddress")
							+ "</p><p>类型：" + str(b, "repair_type") + "</p><p>问题：" + str(b, "problemDesc") + "</p><p>报修时间："
							+ time(b) + "</p><p>预约时间：" + str(b, "reserveTime") + "</p>"));
		});

		// the types an owner reports (those of the free repairs, see RepairApi)
		server.on("property/employee/repairList", p -> {
			if (db.find("employees", "employeeId", p.getOrDefault("employee_id", "")) == null) {
				return fail("用户不存在");
			}
			JsonArray types = new JsonArray();
			for (JsonElement g : db.list("repairTypes")) {
				if (str(g.getAsJsonObject(), "needPay").equals("0")) {
					for (JsonElement t : g.getAsJsonObject().getAsJsonArray("likeListInfo")) {
						JsonObject type = new JsonObject();
						type.addProperty("repair_id", str(t.getAsJsonObject(), "repairId"));
						type.addProperty("repair_type", str(t.getAsJsonObject(), "repairType"));
						type.addProperty("parent_id", str(t.getAsJsonObject(), "parentId"));
						types.add(type);
					}
				}
			}
			return ok(types);
		});

		// a repair filed by the housekeeper: repairType 0 an owner's room (addressId a roomId), 1 a public area
		server.on("property/employee/RepairWorkBill", p -> {
			JsonObject e = db.find("employees", "employeeId", p.getOrDefault("employeeId", ""));
			JsonObject type = type(db, p.getOrDefault("repairId", ""));
			boolean room = "0".equals(p.get("repairType"));
			JsonObject place = room ? db.find("rooms", "roomId", p.getOrDefault("addressId", ""))
					: db.find("publicAreas", "addressId", p.getOrDefault("addressId", ""));
			JsonObject owner = db.find("owners", "userid", p.getOrDefault("userId", ""));
			if (e == null || place == null || room && owner == null) {
				return fail("请选择维修地址");
			}
			if (type == null) {
				return fail("请选择报修类型");
			}
			if (p.getOrDefault("problemDesc", "").trim().isEmpty()) {
				return fail("请填写报修问题");
			}
			JsonArray bills = db.list("repairBills");
			int id = 0;
			for (JsonElement b : bills) {
				id = Math.max(id, b.getAsJsonObject().get("repairBillId").getAsInt());
			}
			id++;
			JsonObject project = db.find("projects", "projectId", str(place, "projectId"));
			String address = str(project, "projectName")
					+ (room ? str(place, "buildingName") + str(place, "roomName") : str(place, "addressName"));
			JsonObject b = new JsonObject();
			b.addProperty("repairBillId", id);
			b.addProperty("repairBillCode", String.format("WX%s%03d", LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE), id));
			b.addProperty("projectId", str(place, "projectId"));
			b.addProperty("repairId", str(type, "repairId"));
			b.addProperty("repair_type", str(type, "repairType"));
			b.addProperty("repairAddress", address);
			b.addProperty("address", address);
			b.addProperty("problemDesc", p.get("problemDesc").trim());
			b.addProperty("reportTime", String.valueOf(System.currentTimeMillis()));
			b.addProperty("reserveTime", p.getOrDefault("reserveTime", ""));
			for (int i = 1; i <= 3; i++) {
				b.addProperty("pictureUrl" + i, p.getOrDefault("pictureUrl" + i, ""));
			}
			b.addProperty("status", 0);
			b.addProperty("repairProgress", "0");
			b.addProperty("needPay", 0);
			b.addProperty("inOrOut", room ? "indoor" : "outdoor");
			b.addProperty("isLock", "0");
			b.addProperty("clickBtn", 0);
			b.addProperty("employeeId", "");
			b.add("helpers", new JsonArray());
			b.add("ownerInfo", owner == null ? JsonNull.INSTANCE
					: person("name", str(owner, "realname"), str(owner, "phone"), str(owner, "avatar")));
			b.add("steward", person("fullName", str(e, "fullName"), str(e, "mobile"), str(e, "headPortraitUrl")));
			b.add("records", new JsonArray());
			b.add("maintenanceType", JsonNull.INSTANCE);
			b.addProperty("roomId", room ? str(place, "roomId") : "");
			b.addProperty("userId", room ? str(owner, "userid") : "");
			b.addProperty("stewardId", room ? str(place, "employeeId") : str(e, "employeeId"));
			b.add("serves", new JsonArray());
			bills.add(b);
			return ok(null, "报修成功");
		});

		// 工单: the housekeeper's work orders, state 0 all, 1 unfinished, 2 done
		server.on("property/employee/postWoList", p -> {
			String me = p.getOrDefault("employeeId", "");
			String state = p.getOrDefault("state", "0");
			return ok(orderRows(db, p, o -> steward(o, me) != null
					&& (state.equals("0") || state.equals("2") == str(o, "state").equals("2"))));
		});

		// the search: orders of a type (1 security, 2 cleaning) reported between the dates, holding the keyword,
		// marked good (commenttype 1) or bad (2) if asked; a housekeeper's own, else the project's (level 4: all)
		server.on("property/employee/queryPostWo", p -> {
			JsonObject e = db.find("employees", "employeeId", p.getOrDefault("employeeId", ""));
			if (e == null) {
				return fail("用户不存在");
			}
			String kind = "1".equals(p.get("type")) ? "3" : "2".equals(p.get("type")) ? "2" : "";
			String mark = "1".equals(p.get("commenttype")) ? "0" : "2".equals(p.get("commenttype")) ? "1" : null;
			LocalDate from = RepairApi.date(p.get("start_time"));
			LocalDate to = RepairApi.date(p.get("end_time"));
			String keyword = p.getOrDefault("keyword", "");
			return ok(orderRows(db, p, o -> {
				LocalDate day = LocalDate.parse(Year.now() + "-" + str(o, "reportTime").substring(0, 5));
				return (str(e, "isHouseKeeper").equals("1") ? steward(o, str(e, "employeeId")) != null
						: str(e, "level").equals("4") || str(o, "projectId").equals(str(e, "projectId")))
						&& (kind.isEmpty() || str(o, "kind").equals(kind))
						&& (mark == null || str(o, "evaluateResult").equals(mark))
						&& (from == null || !day.isBefore(from)) && (to == null || !day.isAfter(to))
						&& (str(o, "repairBillCode") + str(o, "address") + str(o, "problemDesc")).contains(keyword);
			}));
		});

		// a work order with the one who answered it and its housekeeper's evaluation; button_flag 1 hurry, 2 evaluate
		server.on("property/employee/postWoInfo", p -> {
			JsonObject o = db.find("chargeOrders", "repairBillId", p.getOrDefault("repair_bill_id", ""));
			if (o == null) {
				return fail("工单不存在");
			}
			JsonObject d = orderRow(o);
			d.addProperty("repair_progress", ORDER_STATES[Integer.parseInt(str(o, "state"))]);
			d.addProperty("opinion_object", str(o, "problemDesc"));
			d.addProperty("bill_type", str(o, "kind"));
			staff(db, d, str(o, "chargId").isEmpty() ? str(o, "principalId") : str(o, "chargId"), "");
			d.addProperty("infor", str(o, "isReply").equals("1") ? str(o, "replyComment") : "");
			JsonArray stewards = o.has("stewards") ? o.getAsJsonArray("stewards") : new JsonArray();
			JsonObject s = stewards.size() == 0 ? new JsonObject() : stewards.get(0).getAsJsonObject();
			staff(db, d, str(s, "employeeId"), "1");
			d.addProperty("infor1", str(s, "evaluateContent"));
			d.addProperty("evaluate_result", str(s, "evaluateResult"));
			d.addProperty("button_flag", !str(o, "state").equals("2") ? "1" : str(s, "evaluateResult").isEmpty() ? "2" : "0");
			return ok(d);
		});

		server.on("property/employee/addStewardPush", p -> {
			JsonObject o = db.find("chargeOrders", "repairBillId", p.getOrDefault("repair_bill_id", ""));
			JsonObject s = o == null ? null : steward(o, p.getOrDefault("employeeId", ""));
			if (s == null || str(o, "state").equals("2")) {
				return fail("该工单无需催促");
			}
			s.addProperty("isUrge", "1");
			s.addProperty("urgeMsg", "请尽快处理");
			s.addProperty("urgeNum", String.valueOf(str(s, "urgeNum").isEmpty() ? 1 : Integer.parseInt(str(s, "urgeNum")) + 1));
			return ok(null, "催促成功");
		});

		// the housekeeper confirms a done work order with his mark: 0 good, 1 bad (with its reason)
		server.on("property/employee/postEvaluation", p -> {
			JsonObject o = db.find("chargeOrders", "repairBillId", p.getOrDefault("repair_bill_id", ""));
			JsonObject s = o == null ? null : steward(o, p.getOrDefault("employeeId", ""));
			if (s == null || !str(o, "state").equals("2") || !str(s, "evaluateResult").isEmpty()) {
				return fail("该工单不能评价");
			}
			String mark = p.getOrDefault("evaluate_result", "");
			if (!mark.equals("0") && !mark.equals("1") || mark.equals("1") && p.getOrDefault("evaluate_comment", "").isEmpty()) {
				return fail("差评请写明具体原因");
			}
			s.addProperty("evaluateResult", mark);
			s.addProperty("evaluateContent", p.getOrDefault("evaluate_comment", ""));
			return ok("评价成功", "评价成功");
		});
	}

	/** Whether the bill, not deleted from the lists, is of the room ("": of any). */
	private static boolean listed(JsonObject b, String roomId) {
		return !b.has("keeperDeleted") && (roomId.isEmpty() || str(b, "roomId").equals(roomId));
	}

	/** A page (pageIndex from 0) of the bills, newest first, each with the button its row shows as "status". */
	private static Reply rows(Store db, Map<String, String> p, Predicate<JsonObject> which) {
		String condition = p.getOrDefault("condition", "0");
		List<JsonObject> found = new ArrayList<>();
		for (JsonElement e : db.list("repairBills")) {
			JsonObject b = e.getAsJsonObject();
			if (which.test(b) && (condition.equals("1") ? UNFINISHED.contains(str(b, "status"))
					: !condition.equals("2") || str(b, "status").equals("3"))) {
				found.add(b);
			}
		}
		found.sort((a, b) -> Long.compare(Long.parseLong(str(b, "reportTime")), Long.parseLong(str(a, "reportTime"))));
		JsonArray out = new JsonArray();
		for (JsonObject b : page(found, p.get("pageIndex"), p.get("pageSize"))) {
			JsonObject r = b.deepCopy();
			r.addProperty("status", row(b));
			out.add(r);
		}
		return ok(out);
	}

	/** A row's button: 1 hurry (unfinished for over a day), 0 progress, 2 evaluate, 4 the supervisor's evaluation, 3 delete. */
	private static String row(JsonObject b) {
		switch (str(b, "status")) {
		case "3":
			return b.has("stewardEvaluation") ? "4" : "2";
		case "4":
		case "7":
			return "3";
		default:
			return timedOut(b) ? "1" : "0";
		}
	}

	private static boolean timedOut(JsonObject b) {
		return UNFINISHED.contains(str(b, "status"))
				&& System.currentTimeMillis() - Long.parseLong(str(b, "reportTime")) > 24 * 3600 * 1000L;
	}

	private static String time(JsonObject b) {
		return Bills.reported(b).format(TIME);
	}

	private static String state(JsonObject b) {
		return STATES[b.get("status").getAsInt()];
	}

	private static JsonObject type(Store db, String repairId) {
		for (JsonElement g : db.list("repairTypes")) {
			for (JsonElement t : g.getAsJsonObject().getAsJsonArray("likeListInfo")) {
				if (str(t.getAsJsonObject(), "repairId").equals(repairId)) {
					return t.getAsJsonObject();
				}
			}
		}
		return null;
	}

	private static JsonObject person(String nameAs, String name, String mobile, String img) {
		JsonObject o = new JsonObject();
		o.addProperty(nameAs, name);
		o.addProperty("mobile", mobile);
		o.addProperty("img", img);
		return o;
	}

	/** The work order's entry for the housekeeper, or null. */
	private static JsonObject steward(JsonObject o, String employeeId) {
		for (JsonElement s : o.has("stewards") ? o.getAsJsonArray("stewards") : new JsonArray()) {
			if (str(s.getAsJsonObject(), "employeeId").equals(employeeId)) {
				return s.getAsJsonObject();
			}
		}
		return null;
	}

	/** A page (pageNo from 0) of the orders, newest first, as rows. */
	private static JsonArray orderRows(Store db, Map<String, String> p, Predicate<JsonObject> which) {
		List<JsonObject> found = new ArrayList<>();
		for (JsonElement e : db.list("chargeOrders")) {
			if (which.test(e.getAsJsonObject())) {
				found.add(e.getAsJsonObject());
			}
		}
		found.sort((a, b) -> str(b, "reportTime").compareTo(str(a, "reportTime")));
		JsonArray out = new JsonArray();
		for (JsonObject o : page(found, p.get("pageNo"), p.get("pageSize"))) {
			out.add(orderRow(o));
		}
		return out;
	}

	private static JsonObject orderRow(JsonObject o) {
		JsonObject r = new JsonObject();
		r.addProperty("repair_bill_id", str(o, "repairBillId"));
		r.addProperty("repair_bill_code", str(o, "repairBillCode"));
		r.addProperty("opinionBody", str(o, "problemDesc"));
		r.addProperty("address_name", str(o, "address"));
		r.addProperty("ctime", Year.now() + "-" + str(o, "reportTime"));
		for (int i = 1; i <= 3; i++) {
			r.addProperty("picture_url" + i, str(o, "pictureUrl" + i));
		}
		return r;
	}

	/** An employee's name, phone and head picture into d, under realname/phone/avatar with the suffix. */
	private static void staff(Store db, JsonObject d, String employeeId, String suffix) {
		JsonObject e = db.find("employees", "employeeId", employeeId);
		d.addProperty("realname" + suffix, e == null ? "" : str(e, "fullName"));
		d.addProperty("phone" + suffix, e == null ? "" : str(e, "mobile"));
		d.addProperty("avatar" + suffix, e == null ? "" : str(e, "headPortraitUrl"));
	}

	private static List<JsonObject> page(List<JsonObject> all, String index, String size) {
		int n = size == null || size.isEmpty() ? 10 : Integer.parseInt(size);
		int from = Math.min(all.size(), (index == null || index.isEmpty() ? 0 : Integer.parseInt(index)) * n);
		return all.subList(from, Math.min(all.size(), from + n));
	}

	private static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
				+ "</h3>" + body + "</body></html>";
	}
}
