// Stand-in for the company's server: its pushes to employees, through the push service (stubs/jpush) to the alias the app sets at login, the mobile.
package com.bm.guirui.server;

import com.google.gson.JsonObject;

import cn.jpush.android.api.JPushInterface;

import static com.bm.guirui.server.Store.str;

final class Pushes {

	private Pushes() {
	}

	/** Pushes to the employee; extras are the fields the app reads ("type", "repairBillId"…), name then value. */
	static void send(Store db, String employeeId, String title, String message, String... extras) {
		JsonObject e = db.find("employees", "employeeId", employeeId);
		if (e == null) {
			return;
		}
		JsonObject fields = new JsonObject();
		for (int i = 0; i < extras.length; i += 2) {
			fields.addProperty(extras[i], extras[i + 1]);
		}
		JPushInterface.push(str(e, "mobile"), title, message, fields.toString());
	}
}
