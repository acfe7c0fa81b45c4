// Stand-in for the company's server: notices, this month's maintenance and the equipment list (issue "Work: notice board…").
package com.bm.guirui.server;

final class EquipmentApi {

	private EquipmentApi() {
	}

	static void register(StandInServer server) {
	}
}
