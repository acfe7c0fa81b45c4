// Stand-in for the company's server: the repair bills and repair workers, as every area reads them.
package com.bm.guirui.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static com.bm.guirui.server.Store.str;

/**
 * A repair worker is an employee of level 0 (工程); the bills ("repairBills", see RepairApi for
 * their states) are the one list that the repair, housekeeper, manager, charge and chat paths read.
 */
final class Bills {

	private Bills() {
	}

	/** The repair workers of a project. */
	static List<JsonObject> workers(Store db, String projectId) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : db.list("employees")) {
			JsonObject o = e.getAsJsonObject();
			if (str(o, "level").equals("0") && str(o, "projectId").equals(projectId)) {
				out.add(o);
			}
		}
		return out;
	}
}
