// Stand-in for the company's server: repairs: lists, bill details and actions, repair records, orders and dispatch.
package com.bm.guirui.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.bm.guirui.server.Reply.fail;
import static com.bm.guirui.server.Reply.ok;
import static com.bm.guirui.server.Store.str;

/**
 * A bill ("repairBills") keeps its state in "status": 0 waiting to be grabbed, 1 grabbed, 2 under
 * repair, 8 under repair with a record written, 5 unfinished waiting for work, 6 unfinished
 * waiting for material, 3 awaiting evaluation, 4 finished, 7 closed. "repairProgress" counts the
 * steps done after grabbing (0 tools, 1 set off, 2 met the owner, 3 checked, 4 ready to repair).
 */
final class RepairApi {

	private static final List<String> DOING = Arrays.asList("1", "2", "5", "6", "8");
	private static final List<String> DONE = Arrays.asList("3", "4", "7");
	private static final Pattern DATE = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})");

	private RepairApi() {
	}

	static void register(StandInServer server) {
		Store db = server.store();

		// condition 3: the project's bills waiting to be grabbed; 4: the employee's bills in hand; 5: his finished ones
		server.on("property/employee/repairEmployee", p -> {
			JsonObject e = db.find("employees", "employeeId", p.getOrDefault("userId", ""));
			if (e == null) {
				return fail("用户不存在");
			}
			String me = str(e, "employeeId");
			String condition = p.getOrDefault("condition", "");
			return ok(page(Bills.select(db, b -> condition.equals("3")
					? str(b, "status").equals("0") && str(b, "projectId").equals(str(e, "projectId"))
					: Bills.works(b, me) && (condition.equals("4") ? DOING : DONE).contains(str(b, "status"))),
					p.get("pageIndex"), p.get("pageSize")));
		});

		server.on("property/employee/repairDetailsEmployee", p -> {
			JsonObject b = Bills.find(db, p.get("repairBillId"));
			if (b == null) {
				return fail("维修单不存在");
			}
			JsonObject detail = new JsonObject();
			detail.add("workBillVO", b);
			for (String part : new String[] { "records", "steward", "ownerInfo", "maintenanceType" }) {
				detail.add(part, b.get(part));
			}
			return ok(detail);
		});

		server.on("property/employee/grabSingle", p -> {
			JsonObject b = Bills.find(db, p.get("repairBillId"));
			if (b == null || !str(b, "status").equals("0")) {
				return fail("该维修单已被抢");
			}
			b.addProperty("employeeId", p.getOrDefault("employeeId", ""));
			b.addProperty("status", 1);
			b.addProperty("repairProgress", "0");
			return ok(null, "抢单成功");
		});

		// the step the worker has just done; the bill moves on to the next one
		server.on("property/employee/ChangeFlag", p -> {
			JsonObject b = Bills.find(db, p.get("repairBillId"));
			if (b == null || !str(b, "status").equals("1")) {
				return fail("该维修单不能进行此操作");
			}
			int step = Integer.parseInt(p.getOrDefault("repairProgress", "0"));
			b.addProperty("repairProgress", String.valueOf(Math.min(4, step + 1)));
			return ok(null, "操作成功");
		});

		// status 3, finished with an online charge, waits for the owner's payment (clickBtn 1)
		server.on("property/employee/RepairStatusEmployee", p -> {
			JsonObject b = Bills.find(db, p.get("repair_bill_id"));
			String status = p.getOrDefault("status", "");
			if (b == null || !status.matches("[2-7]")) {
				return fail("状态修改失败");
			}
			if (status.equals("3")) {
				b.addProperty("clickBtn", 1);
			} else {
				b.addProperty("status", Integer.parseInt(status));
			}
			return ok(null, "状态已修改");
		});

		// "1" while the employee has a bill in hand, else "0"
		server.on("property/employee/queryEmployeebusying", p -> {
			String me = p.getOrDefault("employee_id", "");
			return ok(Bills.select(db, b -> Bills.works(b, me) && DOING.contains(str(b, "status"))).isEmpty() ? "0" : "1");
		});

		// the other repair workers of the employee's project, to ask for help
		server.on("property/employee/RepairEmployee", p -> {
			JsonObject e = db.find("employees", "employeeId", p.getOrDefault("employeeId", ""));
			JsonArray staff = new JsonArray();
			for (JsonObject s : e == null ? new ArrayList<JsonObject>() : Bills.workers(db, str(e, "projectId"))) {
				if (!s.equals(e)) {
					JsonObject o = new JsonObject();
					for (String f : new String[] { "employeeId", "fullName", "projectId" }) {
						o.addProperty(f, str(s, f));
					}
					staff.add(o);
				}
			}
			return ok(staff);
		});

		// the bill's worker asks colleagues for help: each gets an invitation ("workerInvites") and its
		// push (type 11); he becomes a helper when he accepts it (addWorker)
		server.on("property/employee/addPeople", p -> {
			JsonObject b = Bills.find(db, p.get("repairBillId"));
			if (b == null) {
				return fail("维修单不存在");
			}
			String inviter = str(b, "employeeId");
			JsonObject from = db.find("employees", "employeeId", inviter);
			for (String id : p.getOrDefault("employeeIdList", "").split(",")) {
				if (!id.isEmpty() && !b.getAsJsonArray("helpers").contains(new JsonPrimitive(id))) {
					JsonObject invite = new JsonObject();
					invite.addProperty("repairBillId", str(b, "repairBillId"));
					invite.addProperty("employeeId", id);
					invite.addProperty("inviteWorker", inviter);
					invite.addProperty("feedback", "");
					db.list("workerInvites").add(invite);
					Pushes.send(db, id, "协助维修邀请", (from == null ? "" : str(from, "fullName")) + "邀请您协助维修："
							+ str(b, "repairAddress"), "type", "11", "repairBillId", str(b, "repairBillId"), "inviteWorker", inviter);
				}
			}
			return ok(null, "已发出邀请，等待对方同意");
		});

		server.on("property/employee/addPosition", p -> {
			JsonObject at = new JsonObject();
			for (String k : new String[] { "employeeId", "longitude", "latitude" }) {
				at.addProperty(k, p.getOrDefault(k, ""));
			}
			at.addProperty("time", System.currentTimeMillis());
			db.list("repairPositions").add(at);
			return ok(null, "上传成功");
		});

		server.on("property/employee/repairTypeEmployee", p -> {
			JsonArray groups = new JsonArray();
			for (JsonElement g : db.list("repairTypes")) {
				if (str(g.getAsJsonObject(), "needPay").equals(p.getOrDefault("needPay", "0"))) {
					groups.add(g);
				}
			}
			return ok(groups);
		});

		server.on("property/employee/repairType", p -> ok(types(db)));

		server.on("property/employee/CorrectionFactor", p -> ok(db.list("repairFactors")));

		server.on("property/employee/addEditRepair", p -> {
			JsonObject b = Bills.find(db, p.get("repairBillId"));
			if (b == null) {
				return fail("维修单不存在");
			}
			JsonArray types = new JsonArray();
			for (JsonElement t : JsonParser.parseString(p.getOrDefault("repairTypes", "[]")).getAsJsonArray()) {
				JsonObject type = type(db, str(t.getAsJsonObject(), "repairId"));
				if (type != null) {
					types.add(realType(str(type, "repairType"), str(t.getAsJsonObject(), "number")));
				}
			}
			if (!p.getOrDefault("otherDesc", "").isEmpty()) {
				types.add(realType(p.get("otherDesc"), "1"));
			}
			JsonObject m = pictures(p);
			m.add("types", types);
			m.addProperty("totalFee", p.getOrDefault("totalFee", "0"));
			m.addProperty("otherProblem", p.getOrDefault("otherProblem", ""));
			b.add("maintenanceType", m);
			b.addProperty("needPay", Double.parseDouble(p.getOrDefault("totalFee", "0")) > 0 ? 1 : 0);
			return ok(null, "编辑成功");
		});

		// a record of a bill under repair, or unfinished, puts it back under repair with its outcome to choose
		server.on("property/employee/repairRecord", p -> {
			JsonObject b = Bills.find(db, p.get("repairBillId"));
			if (b == null) {
				return fail("维修单不存在");
			}
			JsonObject r = pictures(p);
			r.addProperty("maintenanceTime",
					LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
			r.addProperty("maintenanceComment", p.getOrDefault("otherProblem", ""));
			r.addProperty("employeeId", p.getOrDefault("employeeId", ""));
			b.getAsJsonArray("records").add(r);
			if (Arrays.asList("2", "5", "6").contains(str(b, "status"))) {
				b.addProperty("status", 8);
			}
			return ok(null, "添加成功");
		});

		server.on("property/employee/reasonsClosing", p -> {
			JsonObject b = Bills.find(db, p.get("repairBillId"));
			if (b == null) {
				return fail("维修单不存在");
			}
			if (p.getOrDefault("closeReason", "").trim().isEmpty()) {
				return fail("请填写关闭原因");
			}
			b.addProperty("status", 7);
			b.addProperty("closeReason", p.get("closeReason"));
			return ok(null, "关闭成功");
		});

		// the employee's project's bills reported between the dates, of a type ("0": any), whose code holds the text
		server.on("property/employee/queryResultsRepair", p -> {
			JsonObject e = db.find("employees", "employeeId", p.getOrDefault("userId", ""));
			if (e == null) {
				return fail("用户不存在");
			}
			return ok(page(Bills.select(db, b -> str(b, "projectId").equals(str(e, "projectId"))
					&& matches(b, p.get("repair_id"), p.get("beginDate"), p.get("endDate"), p.get("repair_bill_code"))),
					p.get("pageIndex"), p.get("pageSize")));
		});

		// a project's ("0" or none: every project's) bills of a repair type, in both of the app's spellings
		server.on("property/employee/repairOrderList", p -> {
			String project = p.getOrDefault("project_id", "");
			JsonArray orders = new JsonArray();
			for (JsonElement o : page(Bills.select(db, b -> (project.isEmpty() || project.equals("0")
					|| str(b, "projectId").equals(project))
					&& matches(b, p.get("repair_id"), p.get("stime"), p.get("etime"), p.get("keyword"))),
					p.get("pageNo"), p.get("pageSize"))) {
				orders.add(order(o.getAsJsonObject()));
			}
			return ok(orders);
		});
	}

	/** The zero-based page index of the given size (20 when not sent). */
	private static JsonArray page(List<JsonObject> all, String index, String size) {
		int n = size == null || size.isEmpty() ? 20 : Integer.parseInt(size);
		int from = (index == null || index.isEmpty() ? 0 : Integer.parseInt(index)) * n;
		JsonArray out = new JsonArray();
		for (int i = from; i < Math.min(all.size(), from + n); i++) {
			out.add(all.get(i));
		}
		return out;
	}

	/** Type id ("0" or empty: any), report dates from and to (inclusive, empty: open), part of the code. */
	private static boolean matches(JsonObject b, String repairId, String from, String to, String code) {
		LocalDate day = Bills.reported(b).toLocalDate();
		return (repairId == null || repairId.isEmpty() || repairId.equals("0") || repairId.equals(str(b, "repairId")))
				&& (date(from) == null || !day.isBefore(date(from))) && (date(to) == null || !day.isAfter(date(to)))
				&& str(b, "repairBillCode").contains(code == null ? "" : code);
	}

	/** A date the app sends as yyyy-MM-dd, with or without the picker's trailing "-"; null when none. */
	static LocalDate date(String s) {
		Matcher m = DATE.matcher(s == null ? "" : s);
		return m.find() ? LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)),
				Integer.parseInt(m.group(3))) : null;
	}

	private static JsonArray types(Store db) {
		JsonArray all = new JsonArray();
		for (JsonElement g : db.list("repairTypes")) {
			all.addAll(g.getAsJsonObject().getAsJsonArray("likeListInfo"));
		}
		return all;
	}

	private static JsonObject type(Store db, String repairId) {
		for (JsonElement t : types(db)) {
			if (str(t.getAsJsonObject(), "repairId").equals(repairId)) {
				return t.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonObject realType(String name, String number) {
		JsonObject t = new JsonObject();
		t.addProperty("repairType", name);
		t.addProperty("number", number);
		return t;
	}

	/** The uploaded pictureUrl1..3 of a request. */
	private static JsonObject pictures(Map<String, String> p) {
		JsonObject o = new JsonObject();
		for (int i = 1; i <= 3; i++) {
			o.addProperty("pictureUrl" + i, p.getOrDefault("pictureUrl" + i, ""));
		}
		return o;
	}

	/** A bill as an order row: the managers' row (Bills.row) and the bill's fields in snake_case too. */
	private static JsonObject order(JsonObject b) {
		JsonObject o = Bills.row(b);
		String[][] names = { { "repair_bill_id", "repairBillId" }, { "repair_bill_code", "repairBillCode" },
				{ "problem_desc", "problemDesc" }, { "repair_address", "repairAddress" }, { "report_time", "reportTime" },
				{ "picture_url1", "pictureUrl1" }, { "picture_url2", "pictureUrl2" }, { "picture_url3", "pictureUrl3" } };
		for (String[] n : names) {
			o.addProperty(n[0], str(b, n[1]));
		}
		o.addProperty("repair_progress", str(o, "repairProgress"));
		return o;
	}
}
