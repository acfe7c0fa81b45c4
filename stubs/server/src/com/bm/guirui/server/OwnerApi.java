// Stand-in for the company's server: the housekeeper's owners, their orders and payments, acting housekeeper.
package com.bm.guirui.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.bm.guirui.server.Reply.fail;
import static com.bm.guirui.server.Reply.ok;
import static com.bm.guirui.server.Store.str;

/**
 * Data (seed/owner.json): "rooms", "feeStandards" and "fees" (see Fees; a room's fees are read
 * as its monthly bills of this year), "owners", "roomOwners" (who lives where), "orders" (status
 * "1" pending, "2" to evaluate, "3" done), "agents" (employeeId is acted for by agentId; state "0"
 * invited, "1" agreed) and "stewardActions" (calls for payment).
 */
final class OwnerApi {

	private static final String[] ORDER_STATES = { "", "待处理", "待评价", "已完成" };

	private OwnerApi() {
	}

	static void register(StandInServer server) {
		Store db = server.store();

		// 我的业主: by name (state 0: one row per owner and room) or by address (state 1: buildings and their rooms)
		server.on("property/employee/ownerList", p -> {
			String employee = p.getOrDefault("user_id", "");
			if ("1".equals(p.get("state"))) {
				return ok(buildings(db, employee, "builderName", "builderDetailList", "roomDetailName"));
			}
			JsonArray owners = new JsonArray();
			for (JsonObject room : rooms(db, employee)) {
				for (JsonObject owner : ownersOf(db, str(room, "roomId"))) {
					owners.add(ownerInfo(owner, room));
				}
			}
			return ok(owners);
		});

		server.on("property/employee/queryOwner", p -> {
			JsonObject room = db.find("rooms", "roomId", p.getOrDefault("room_id", ""));
			JsonArray owners = new JsonArray();
			for (JsonObject owner : room == null ? new ArrayList<JsonObject>() : ownersOf(db, str(room, "roomId"))) {
				owners.add(ownerInfo(owner, room));
			}
			return ok(owners);
		});

		server.on("property/employee/ownerInfo", p -> {
			JsonObject owner = db.find("owners", "userid", p.getOrDefault("user_id", ""));
			return owner == null ? fail("业主不存在") : ok(owner);
		});

		// an owner's rights: operation_type "1" bans, "0" restores; the owner must live in roomId
		server.on("property/employee/updateUserAuthority", p -> {
			JsonObject owner = db.find("owners", "userid", p.getOrDefault("user_id", ""));
			if (owner == null || !livesIn(db, str(owner, "userid"), p.getOrDefault("roomId", ""))) {
				return fail("该业主不住在此房屋");
			}
			boolean ban = "1".equals(p.get("operation_type"));
			owner.addProperty("isBanned", ban ? "1" : "0");
			String msg = ban ? "已禁用该业主" : "已恢复该业主的权限";
			return ok(msg, msg);
		});

		server.on("property/employee/ownerRoomInfos", p -> {
			JsonArray rooms = new JsonArray();
			for (JsonObject room : rooms(db, p.getOrDefault("employee_id", ""))) {
				if (livesIn(db, p.getOrDefault("user_id", ""), str(room, "roomId"))) {
					rooms.add(obj("roomId", str(room, "roomId"), "roomName", address(room)));
				}
			}
			return ok(rooms);
		});

		server.on("property/employee/houseAddressList",
				p -> ok(buildings(db, p.getOrDefault("employeeId", ""), "buildingName", "houseAddressInfoList", "address")));

		// an owner's orders (orderList) and the order search (queryOrder): the rooms the housekeeper keeps
		Handler orders = p -> {
			String user = p.getOrDefault("userId", "");
			String room = p.getOrDefault("roomId", "");
			String state = p.getOrDefault("state", "");
			String from = p.getOrDefault("stime", "");
			String to = p.getOrDefault("etime", "");
			String keyword = p.getOrDefault("keyword", "");
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject o : objects(db.list("orders"))) {
				String day = str(o, "createTime").substring(0, 10);
				if (managed(db, str(o, "roomId"), p.getOrDefault("employeeId", ""))
						&& (user.isEmpty() || user.equals(str(o, "userid")))
						&& (room.isEmpty() || room.equals(str(o, "roomId")))
						&& (!state.equals("1") && !state.equals("2") || state.equals(str(o, "status")))
						&& (from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0)
						&& (keyword.isEmpty() || matches(db, o, keyword))) {
					found.add(o);
				}
			}
			found.sort((a, b) -> str(b, "createTime").compareTo(str(a, "createTime")));
			JsonArray rows = new JsonArray();
			for (JsonObject o : page(found, p, "pageNo")) {
				String status = str(o, "status");
				rows.add(obj("orderId", str(o, "orderId"), "orderNumber", str(o, "orderNumber"), "totalAmount",
						str(o, "totalAmount"), "btnFlag", status.equals("1") || status.equals("2") ? status : "0"));
			}
			return ok(rows);
		};
		server.on("property/employee/orderList", orders);
		server.on("property/employee/queryOrder", orders);

		// hurry a pending order
		server.on("property/employee/pushOrder", p -> {
			JsonObject o = db.find("orders", "orderId", p.getOrDefault("orderId", ""));
			if (o == null || !"1".equals(str(o, "status"))) {
				return fail("订单已处理，无需催促");
			}
			o.addProperty("pushCount", o.get("pushCount").getAsInt() + 1);
			return ok(null, "已催促商家尽快处理");
		});

		server.on("property/employee/queryOwnerOrderInfo", p -> {
			JsonObject o = db.find("orders", "orderId", p.getOrDefault("orderId", ""));
			if (o == null) {
				return fail("订单不存在");
			}
			int count = 0;
			for (JsonObject item : objects(o.getAsJsonArray("items"))) {
				count += Integer.parseInt(str(item, "goodsNum"));
			}
			JsonObject info = obj("orderNumber", str(o, "orderNumber"), "itemsNum", String.valueOf(count));
			info.add("items", o.get("items"));
			return ok(info);
		});

		// evaluate a finished order: evaluateResult "0" good, "1" bad
		server.on("property/employee/orderEvaluation", p -> {
			JsonObject o = db.find("orders", "orderId", p.getOrDefault("orderId", ""));
			if (o == null || !"2".equals(str(o, "status"))) {
				return fail("该订单不能评价");
			}
			o.addProperty("status", "3");
			o.addProperty("evaluateResult", p.getOrDefault("evaluateResult", "1"));
			o.addProperty("evaluation", p.getOrDefault("evaluation", ""));
			o.addProperty("evaluatorId", p.getOrDefault("employeeId", ""));
			return ok("评价成功", "评价成功");
		});

		// the order page of OrderDetailActivity
		server.on("resources/wuye/P134.html", p -> {
			JsonObject o = db.find("orders", "orderId", p.getOrDefault("orderId", ""));
			if (o == null) {
				return Reply.html(html("订单信息", "<p>订单不存在</p>"));
			}
			JsonObject owner = db.find("owners", "userid", str(o, "userid"));
			StringBuilder body = new StringBuilder("<p>订单号：" + str(o, "orderNumber") + "</p><p>业主："
					+ (owner == null ? "" : str(owner, "realname")) + "</p><p>地址："
					+ address(db.find("rooms", "roomId", str(o, "roomId"))) + "</p><p>下单时间：" + str(o, "createTime")
					+ "</p><p>状态：" + ORDER_STATES[Integer.parseInt(str(o, "status"))] + "</p><table>");
			for (JsonObject item : objects(o.getAsJsonArray("items"))) {
				body.append("<tr><td>").append(str(item, "goodsName")).append("</td><td>￥").append(str(item, "buyPrice"))
						.append("</td><td>*").append(str(item, "goodsNum")).append("</td></tr>");
			}
			body.append("</table><p>合计：￥").append(str(o, "totalAmount")).append("</p><p>已催促 ")
					.append(str(o, "pushCount")).append(" 次</p>");
			if (o.has("evaluateResult")) {
				body.append("<p>评价：").append("0".equals(str(o, "evaluateResult")) ? "好评" : "差评").append(" ")
						.append(str(o, "evaluation")).append("</p>");
			}
			return Reply.html(html("订单信息", body.toString()));
		});

		// fee types of the employee's project
		server.on("property/employee/CostList", p -> {
			JsonObject e = db.find("employees", "employeeId", p.getOrDefault("employeeId", ""));
			JsonArray types = new JsonArray();
			for (JsonObject t : objects(db.list("feeStandards"))) {
				if (e != null && str(e, "projectId").equals(str(t, "projectId"))) {
					types.add(obj("standard_id", str(t, "standard_id"), "fee_name", str(t, "fee_name")));
				}
			}
			return ok(types);
		});

		// a room's fees by fee type: state 0 all, 1 unpaid, 2 paid; with the room's (first) owner
		server.on("property/employee/ownerHistoryFeeByAddr", p -> {
			JsonObject room = db.find("rooms", "roomId", p.getOrDefault("room_id", ""));
			if (room == null || !managed(db, str(room, "roomId"), p.getOrDefault("employee_id", ""))) {
				return fail("该房屋不归您管理");
			}
			Map<String, BigDecimal> byType = new LinkedHashMap<String, BigDecimal>();
			for (JsonObject fee : fees(db, p.getOrDefault("state", "0"))) {
				if (str(fee, "roomId").equals(str(room, "roomId"))) {
					byType.merge(str(fee, "standard_id"), new BigDecimal(str(fee, "dues")), BigDecimal::add);
				}
			}
			JsonArray rows = new JsonArray();
			BigDecimal total = BigDecimal.ZERO;
			for (Map.Entry<String, BigDecimal> t : byType.entrySet()) {
				rows.add(obj("standardId", t.getKey(), "feeName", feeName(db, t.getKey()), "dues", money(t.getValue())));
				total = total.add(t.getValue());
			}
			List<JsonObject> owners = ownersOf(db, str(room, "roomId"));
			JsonObject owner = owners.isEmpty() ? new JsonObject() : owners.get(0);
			JsonObject info = obj("userId", str(owner, "userid"), "uuid", str(owner, "uuid"), "avatar",
					str(owner, "avatar"), "realname", str(owner, "realname"), "totalPo", money(total));
			info.add("payHistoryInfo", rows);
			return ok(info);
		});

		// one fee type over the housekeeper's rooms, by building
		server.on("property/employee/ownerHistoryFeeByKind", p -> {
			String type = p.getOrDefault("standard_id", "");
			List<JsonObject> fees = fees(db, p.getOrDefault("state", "0"));
			Map<String, JsonObject> buildings = new LinkedHashMap<String, JsonObject>();
			BigDecimal total = BigDecimal.ZERO;
			for (JsonObject room : rooms(db, p.getOrDefault("employee_id", ""))) {
				BigDecimal dues = null;
				for (JsonObject fee : fees) {
					if (str(fee, "roomId").equals(str(room, "roomId")) && str(fee, "standard_id").equals(type)) {
						dues = (dues == null ? BigDecimal.ZERO : dues).add(new BigDecimal(str(fee, "dues")));
					}
				}
				if (dues == null) {
					continue;
				}
				JsonObject b = buildings.computeIfAbsent(str(room, "buildingId"), id -> {
					JsonObject o = obj("buildingId", id, "buildingInfo", str(room, "buildingName"));
					o.add("ownerByRoomInfos", new JsonArray());
					return o;
				});
				b.getAsJsonArray("ownerByRoomInfos").add(obj("roomId", str(room, "roomId"), "roomInfo", address(room),
						"dues", money(dues)));
				total = total.add(dues);
			}
			JsonObject info = obj("totalPo", money(total));
			JsonArray list = new JsonArray();
			buildings.values().forEach(list::add);
			info.add("ownerPayBuildInfo", list);
			return ok(info);
		});

		// a call for payment is recorded before the chat with the owner opens
		server.on("property/employee/recordStewardAction", p -> {
			if (db.find("owners", "userid", p.getOrDefault("userId", "")) == null) {
				return fail("业主不存在");
			}
			db.list("stewardActions").add(obj("employeeId", p.getOrDefault("employeeId", ""), "userId",
					p.get("userId"), "action", "催缴", "time", now()));
			return ok(null, "已记录");
		});

		// a room's bills of one fee type, months from stime to etime ("yyyy-MM-dd"; either may be empty)
		server.on("resources/wuye/P129.html", p -> {
			JsonObject room = db.find("rooms", "roomId", p.getOrDefault("roomId", ""));
			String type = p.getOrDefault("standardId", "");
			String from = p.getOrDefault("stime", "");
			String to = p.getOrDefault("etime", "");
			StringBuilder body = new StringBuilder("<p>" + address(room) + "</p><table>");
			for (JsonObject fee : Fees.bills(db)) {
				String month = str(fee, "month");
				if (room != null && str(fee, "roomId").equals(str(room, "roomId")) && str(fee, "standard_id").equals(type)
						&& (from.length() < 7 || month.compareTo(from.substring(0, 7)) >= 0)
						&& (to.length() < 7 || month.compareTo(to.substring(0, 7)) <= 0)) {
					body.append("<tr><td>").append(month).append("</td><td>￥").append(str(fee, "dues")).append("</td><td>")
							.append("1".equals(str(fee, "paid")) ? "已缴" : "未缴").append("</td></tr>");
				}
			}
			return Reply.html(html(feeName(db, type), body.append("</table>").toString()));
		});

		// acting housekeeper: "1" when the employee has an agent arrangement; switchType "1" acted
		// for, "2" acting for another (the switch is then locked)
		server.on("property/employee/setIsOpenAgentSwitch", p -> {
			String id = p.getOrDefault("employee_id", "");
			for (JsonObject a : objects(db.list("agents"))) {
				if (str(a, "employeeId").equals(id)) {
					return ok(obj("setIsOpenAgentSwitch", "1", "switchType", "1"));
				}
				if (str(a, "agentId").equals(id) && "1".equals(str(a, "state"))) {
					return ok(obj("setIsOpenAgentSwitch", "1", "switchType", "2"));
				}
			}
			return ok(obj("setIsOpenAgentSwitch", "0", "switchType", ""));
		});

		// the colleagues of the same project who may act; agent_housekeeper "1" marks the chosen one
		server.on("property/employee/managerList", p -> {
			String id = p.getOrDefault("userid", "");
			JsonObject me = db.find("employees", "employeeId", id);
			JsonObject agent = db.find("agents", "employeeId", id);
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject e : objects(db.list("employees"))) {
				if (me != null && !str(e, "employeeId").equals(id) && str(e, "projectId").equals(str(me, "projectId"))) {
					found.add(e);
				}
			}
			JsonArray rows = new JsonArray();
			for (JsonObject e : page(found, p, "pageNo")) {
				rows.add(obj("employee_id", str(e, "employeeId"), "full_name", str(e, "fullName"), "agent_housekeeper",
						agent != null && str(agent, "agentId").equals(str(e, "employeeId")) ? "1" : "0"));
			}
			return ok(rows);
		});

		// invite_employee_id asks employee_id to act for him; an earlier arrangement is replaced. The
		// invitation is pushed to the invited (type 1, with the inviter's mobile and the invite time)
		server.on("property/employee/inviteHousekeeperAgent", p -> {
			String me = p.getOrDefault("invite_employee_id", "");
			String agent = p.getOrDefault("employee_id", "");
			JsonObject inviter = db.find("employees", "employeeId", me);
			if (inviter == null || db.find("employees", "employeeId", agent) == null || agent.equals(me)) {
				return fail("请选择其他管家");
			}
			removeAgents(db, "employeeId", me);
			String time = now();
			db.list("agents").add(obj("employeeId", me, "agentId", agent, "state", "0", "inviteTime", time));
			Pushes.send(db, agent, "代理管家邀请", str(inviter, "fullName") + "邀请您代理管家", "type", "1",
					"phone", str(inviter, "mobile"), "current_time", time);
			return ok("已发出邀请，等待对方同意", "已发出邀请");
		});

		// the invited employee answers the invitation pushed to him: type "0" agrees, "1" refuses
		server.on("property/employee/addHousekeeperAgent", p -> {
			JsonObject inviter = db.find("employees", "mobile", p.getOrDefault("phone", ""));
			for (JsonObject a : objects(db.list("agents"))) {
				if (inviter != null && str(a, "employeeId").equals(str(inviter, "employeeId"))
						&& str(a, "agentId").equals(p.get("employee_id")) && "0".equals(str(a, "state"))
						&& str(a, "inviteTime").equals(p.get("invite_time"))) {
					if ("0".equals(p.get("type"))) {
						a.addProperty("state", "1");
						return ok("已同意代管", "已同意代管");
					}
					db.list("agents").remove(a);
					return ok("已拒绝代管", "已拒绝代管");
				}
			}
			return fail("邀请已失效");
		});

		server.on("property/employee/closeHousekeeperAgent", p -> {
			if (!removeAgents(db, "employeeId", p.getOrDefault("employee_id", ""))) {
				return fail("未开启代管");
			}
			return ok("已关闭代管", "已关闭代管");
		});
	}

	/** The rooms that the employee keeps. */
	private static List<JsonObject> rooms(Store db, String employee) {
		List<JsonObject> rooms = new ArrayList<JsonObject>();
		for (JsonObject room : objects(db.list("rooms"))) {
			if (str(room, "employeeId").equals(employee)) {
				rooms.add(room);
			}
		}
		return rooms;
	}

	private static boolean managed(Store db, String roomId, String employee) {
		JsonObject room = db.find("rooms", "roomId", roomId);
		return room != null && str(room, "employeeId").equals(employee);
	}

	/** The employee's rooms by building: [{group: building, list: [{room: address, roomId}]}]. */
	private static JsonArray buildings(Store db, String employee, String group, String list, String room) {
		Map<String, JsonObject> buildings = new LinkedHashMap<String, JsonObject>();
		for (JsonObject r : rooms(db, employee)) {
			JsonObject b = buildings.computeIfAbsent(str(r, "buildingId"), id -> {
				JsonObject o = obj(group, str(r, "buildingName"));
				o.add(list, new JsonArray());
				return o;
			});
			b.getAsJsonArray(list).add(obj(room, address(r), "roomId", str(r, "roomId")));
		}
		JsonArray out = new JsonArray();
		buildings.values().forEach(out::add);
		return out;
	}

	private static List<JsonObject> ownersOf(Store db, String roomId) {
		List<JsonObject> owners = new ArrayList<JsonObject>();
		for (JsonObject link : objects(db.list("roomOwners"))) {
			if (str(link, "roomId").equals(roomId)) {
				owners.add(db.find("owners", "userid", str(link, "userid")));
			}
		}
		return owners;
	}

	private static boolean livesIn(Store db, String userid, String roomId) {
		for (JsonObject link : objects(db.list("roomOwners"))) {
			if (str(link, "roomId").equals(roomId) && str(link, "userid").equals(userid)) {
				return true;
			}
		}
		return false;
	}

	private static JsonObject ownerInfo(JsonObject owner, JsonObject room) {
		JsonObject o = owner.deepCopy();
		o.addProperty("address", address(room));
		o.addProperty("roomId", str(room, "roomId"));
		return o;
	}

	private static String address(JsonObject room) {
		return room == null ? "" : str(room, "buildingName") + str(room, "roomName");
	}

	/** An order whose number, owner's name or goods holds the keyword. */
	private static boolean matches(Store db, JsonObject order, String keyword) {
		JsonObject owner = db.find("owners", "userid", str(order, "userid"));
		boolean found = str(order, "orderNumber").contains(keyword) || owner != null && str(owner, "realname").contains(keyword);
		for (JsonObject item : objects(order.getAsJsonArray("items"))) {
			found |= str(item, "goodsName").contains(keyword);
		}
		return found;
	}

	/** The monthly bills by state: "1" unpaid, "2" paid, anything else all. */
	private static List<JsonObject> fees(Store db, String state) {
		List<JsonObject> fees = new ArrayList<JsonObject>();
		for (JsonObject fee : Fees.bills(db)) {
			String paid = str(fee, "paid");
			if (state.equals("1") ? paid.equals("0") : !state.equals("2") || paid.equals("1")) {
				fees.add(fee);
			}
		}
		return fees;
	}

	private static String feeName(Store db, String standardId) {
		JsonObject t = db.find("feeStandards", "standard_id", standardId);
		return t == null ? "" : str(t, "fee_name");
	}

	private static boolean removeAgents(Store db, String field, String id) {
		boolean removed = false;
		for (Iterator<JsonElement> it = db.list("agents").iterator(); it.hasNext();) {
			if (str(it.next().getAsJsonObject(), field).equals(id)) {
				it.remove();
				removed = true;
			}
		}
		return removed;
	}

	/** The page that pageNo (from 0) and pageSize (default 10) name. */
	private static List<JsonObject> page(List<JsonObject> all, Map<String, String> p, String key) {
		int size = Integer.parseInt(p.getOrDefault("pageSize", "10"));
		int from = Math.min(all.size(), Integer.parseInt(p.getOrDefault(key, "0")) * size);
		return all.subList(from, Math.min(all.size(), from + size));
	}

	private static List<JsonObject> objects(JsonArray array) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : array) {
			list.add(e.getAsJsonObject());
		}
		return list;
	}

	private static JsonObject obj(String... fields) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < fields.length; i += 2) {
			o.addProperty(fields[i], fields[i + 1]);
		}
		return o;
	}

	private static String money(BigDecimal value) {
		return value.setScale(2).toPlainString();
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
				+ "</h3>" + body + "</body></html>";
	}
}
