// Stand-in for the company's server: start and guide pages, employee login, phone codes and password reset.
package com.bm.guirui.server;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import static com.bm.guirui.server.Reply.fail;
import static com.bm.guirui.server.Reply.ok;
import static com.bm.guirui.server.Store.str;

final class EmployeeApi {

	private EmployeeApi() {
	}

	static void register(StandInServer server) {
		Store db = server.store();
		Map<String, String> codes = new HashMap<>(); // phone -> code last issued
		SecureRandom random = new SecureRandom();

		server.on("property/employee/startUp", p -> ok(db.list("startPages")));

		server.on("property/employee/leadPage", p -> ok(db.list("leadPages")));

		server.on("property/employee/login", p -> {
			JsonObject e = db.find("employees", "mobile", p.getOrDefault("phone", ""));
			if (e == null || !str(e, "password").equals(p.get("password"))) {
				return fail("用户名或密码错误");
			}
			JsonObject user = e.deepCopy();
			user.remove("password");
			JsonObject project = db.find("projects", "projectId", str(e, "projectId"));
			user.addProperty("projectName", project == null ? "" : str(project, "projectName"));
			return ok(user, "登录成功");
		});

		server.on("property/user/getPhoneCode", p -> {
			String phone = p.getOrDefault("phone", "");
			if (db.find("employees", "mobile", phone) == null) {
				return fail("该手机号未注册");
			}
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(phone, code);
			return ok(code, "验证码已发送");
		});

		server.on("property/employee/forgotPwEmployee", p -> {
			String phone = p.getOrDefault("phone", "");
			JsonObject e = db.find("employees", "mobile", phone);
			if (e == null || !codes.containsKey(phone) || !codes.get(phone).equals(p.get("verifycode"))) {
				return fail("验证码错误");
			}
			e.addProperty("password", p.getOrDefault("password", ""));
			codes.remove(phone);
			return ok(null, "密码修改成功");
		});
	}
}
