// Stand-in for the company's server: readily-taken photos, the intro page, my info, my messages, push actions and the version check.
package com.bm.guirui.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;

import static com.bm.guirui.server.Reply.fail;
import static com.bm.guirui.server.Reply.ok;
import static com.bm.guirui.server.Store.str;

final class MineApi {

	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

	private MineApi() {
	}

	static void register(StandInServer server) {
		Store db = server.store();

		// bill types by family: state 0 readily-take types, 1 work-order types
		server.on("property/employee/queryBillType", p -> ok(where(db.list("billTypes"), "state", p.get("state"))));

		// the employee's readily-taken items, newest first, pageNo counted from 0
		server.on("property/employee/autodyneList", p -> {
			JsonArray mine = where(db.list("readilyTakes"), "employeeId", p.get("employee_id"));
			int size = num(p, "pageSize", 10);
			JsonArray page = new JsonArray();
			for (int i = mine.size() - 1 - num(p, "pageNo", 0) * size; i >= 0 && page.size() < size; i--) {
				page.add(mine.get(i));
			}
			return ok(page);
		});

		// addresses for a new item: the own project's (flag 0), or every project's by project for a manager (flag 1)
		server.on("property/employee/postionList", p -> {
			JsonObject e = db.find("employees", "employeeId", p.getOrDefault("employee_id", ""));
			if (e == null) {
				return fail("用户不存在");
			}
			JsonObject data = new JsonObject();
			if (Integer.parseInt(str(e, "level")) >= 3) {
				JsonArray groups = new JsonArray();
				for (JsonElement project : db.list("projects")) {
					JsonObject group = new JsonObject();
					group.addProperty("projectName", str(project.getAsJsonObject(), "projectName"));
					group.add("positionAddrTOs", where(db.list("publicAreas"), "projectId", str(project.getAsJsonObject(), "projectId")));
					groups.add(group);
				}
				data.addProperty("flag", "1");
				data.add("list", groups);
			} else {
				data.addProperty("flag", "0");
				data.add("list", where(db.list("publicAreas"), "projectId", str(e, "projectId")));
			}
			return ok(data);
		});

		server.on("property/employee/addProjectService", p -> {
			JsonObject area = db.find("publicAreas", "addressId", p.getOrDefault("addressId", ""));
			if (area == null) {
				return fail("地址不存在");
			}
			JsonArray list = db.list("readilyTakes");
			JsonObject take = new JsonObject();
			take.addProperty("id", String.valueOf(list.size() + 1));
			take.addProperty("employeeId", p.get("employee_id"));
			for (String field : new String[] { "type_code", "opinionObject", "opinionBody", "addressId", "repairId",
					"pictureUrl1", "pictureUrl2", "pictureUrl3" }) {
				take.addProperty(field, p.getOrDefault(field, ""));
			}
			take.addProperty("addressName", str(area, "addressName"));
			take.addProperty("ctime", LocalDateTime.now().format(TIME));
			take.addProperty("replyContent", "");
			take.addProperty("replyTime", "");
			list.add(take);
			return ok(null, "提交成功");
		});

		server.on("resources/wuye/P_intro.html", p -> {
			StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
			for (JsonElement section : db.list("intro")) {
				html.append("<h3>").append(str(section.getAsJsonObject(), "title")).append("</h3><p>")
						.append(str(section.getAsJsonObject(), "body")).append("</p>");
			}
			return Reply.html(html.append("</body></html>").toString());
		});

		server.on("property/employee/myData", p -> {
			JsonObject e = db.find("employees", "employeeId", p.getOrDefault("user_id", ""));
			if (e == null) {
				return fail("用户不存在");
			}
			JsonObject info = new JsonObject();
			info.addProperty("fullName", str(e, "fullName"));
			info.addProperty("named", str(e, "named"));
			info.addProperty("mobile", str(e, "mobile"));
			info.addProperty("headPortraitUrl", str(e, "headPortraitUrl"));
			return ok(info);
		});

		server.on("property/employee/updateHead", p -> {
			JsonObject e = db.find("employees", "employeeId", p.getOrDefault("user_id", ""));
			String head = p.getOrDefault("headPortraitUrl", "");
			if (e == null || !head.startsWith("/upload/")) {
				return fail("头像上传失败");
			}
			e.addProperty("headPortraitUrl", head);
			JsonObject data = new JsonObject();
			data.addProperty("headPortraitUrl", head);
			return ok(data, "头像已更换");
		});

		// my unread messages, newest first
		server.on("property/employee/myNews", p -> {
			JsonArray unread = new JsonArray();
			for (JsonElement m : where(db.list("myNews"), "employeeId", p.get("user_id"))) {
				if (!str(m.getAsJsonObject(), "isRead").equals("1")) {
					unread.add(m);
				}
			}
			JsonArray newest = new JsonArray();
			for (int i = unread.size() - 1; i >= 0; i--) {
				newest.add(unread.get(i));
			}
			return ok(newest);
		});

		server.on("property/employee/updateMyNews", p -> {
			JsonObject m = db.find("myNews", "msgId", p.getOrDefault("msg_id", ""));
			if (m == null || !str(m, "employeeId").equals(p.get("user_id"))) {
				return fail("消息不存在");
			}
			m.addProperty("isRead", "1");
			return ok(null, "已删除");
		});

		// a worker's answer to an invitation to help on a repair (feedback 0 agree: he joins the bill's
		// helpers, 1 refuse)
		server.on("property/employee/addWorker", p -> {
			for (JsonElement e : where(db.list("workerInvites"), "repairBillId", p.get("repairBillId"))) {
				JsonObject invite = e.getAsJsonObject();
				if (str(invite, "employeeId").equals(p.get("employeeId")) && str(invite, "inviteWorker").equals(p.get("inviteWorker"))) {
					invite.addProperty("feedback", p.get("feedback"));
					JsonObject bill = db.find("repairBills", "repairBillId", str(invite, "repairBillId"));
					JsonPrimitive me = new JsonPrimitive(str(invite, "employeeId"));
					if ("0".equals(p.get("feedback")) && bill != null && !bill.getAsJsonArray("helpers").contains(me)) {
						bill.getAsJsonArray("helpers").add(me);
					}
					return ok(null, "0".equals(p.get("feedback")) ? "已同意协助维修" : "已拒绝协助维修");
				}
			}
			return fail("邀请不存在");
		});

		// a push put off: kept to be sent again
		server.on("property/employee/laterHandlePush", p -> {
			JsonObject later = new JsonObject();
			later.addProperty("type", p.getOrDefault("type", ""));
			later.addProperty("repairBillId", p.getOrDefault("repair_bill_id", ""));
			later.addProperty("employeeId", p.getOrDefault("employee_id", ""));
			db.list("laterPushes").add(later);
			return ok(null, "稍后将再次提醒");
		});

		// the newest version of the app for its type, user end and platform
		server.on("unPlateConfig/api/version/checkVersion", p -> {
			JsonObject newest = null;
			for (JsonElement v : db.list("appVersions")) {
				JsonObject o = v.getAsJsonObject();
				if (str(o, "app_type").equals(p.get("app_type")) && str(o, "user_end").equals(p.get("user_end"))
						&& str(o, "platform").equals(p.get("platform"))
						&& (newest == null || o.get("versionCode").getAsInt() > newest.get("versionCode").getAsInt())) {
					newest = o;
				}
			}
			return newest == null ? fail("暂无版本信息") : ok(newest);
		});
	}

	/** The entries of the list whose field reads value. */
	private static JsonArray where(JsonArray list, String field, String value) {
		JsonArray found = new JsonArray();
		for (JsonElement e : list) {
			if (str(e.getAsJsonObject(), field).equals(value)) {
				found.add(e);
			}
		}
		return found;
	}

	private static int num(Map<String, String> p, String key, int dflt) {
		try {
			return Integer.parseInt(p.get(key));
		} catch (NumberFormatException e) {
			return dflt;
		}
	}
}
