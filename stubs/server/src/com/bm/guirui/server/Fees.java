// Stand-in for the company's server: the rooms, fee standards and fees, as every area reads them.
package com.bm.guirui.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Year;
import java.util.ArrayList;
import java.util.List;

import static com.bm.guirui.server.Store.str;

/**
 * The one list of each (seed owner.json), read by the managers' charge paths (ChargeApi) and the
 * housekeeper's owners' payments (OwnerApi):
 * <ul>
 * <li>rooms: roomId, projectId, buildingId, buildingName, roomName and employeeId, its housekeeper ("" for none);</li>
 * <li>feeStandards: standard_id, fee_name, per projectId;</li>
 * <li>fees: a room (roomId) is billed "monthly" for a fee standard (standard_id) in each month of the current
 * year and has paid its first "paidMonths"; "arrears" are owed from earlier years, "arrearsPaid" of them
 * collected.</li>
 * </ul>
 */
final class Fees {

	private Fees() {
	}

	/** Every fee's bill of each month of the current year: roomId, standard_id, month "yyyy-MM", dues, paid "0"/"1". */
	static List<JsonObject> bills(Store db) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : db.list("fees")) {
			JsonObject fee = e.getAsJsonObject();
			for (int m = 1; m <= 12; m++) {
				JsonObject bill = new JsonObject();
				bill.addProperty("roomId", str(fee, "roomId"));
				bill.addProperty("standard_id", str(fee, "standard_id"));
				bill.addProperty("month", Year.now().atMonth(m).toString());
				bill.addProperty("dues", String.format("%.2f", fee.get("monthly").getAsDouble()));
				bill.addProperty("paid", m <= fee.get("paidMonths").getAsInt() ? "1" : "0");
				out.add(bill);
			}
		}
		return out;
	}
}
