// Stand-in for the company's server: patrol, repair, daily-report and maintenance data for managers (issue "Manage: patrol data…").
package com.bm.guirui.server;

final class ManageApi {

	private ManageApi() {
	}

	static void register(StandInServer server) {
	}
}
