// Stand-in for the company's server: repairs: lists, bill details and actions, repair records, orders and dispatch (issue "Work: repair").
package com.bm.guirui.server;

final class RepairApi {

	private RepairApi() {
	}

	static void register(StandInServer server) {
	}
}
