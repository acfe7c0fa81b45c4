// Stand-in for the company's server: charges, people, projects, satisfaction and work orders for managers (issue "Manage: charges…").
package com.bm.guirui.server;

final class ChargeApi {

	private ChargeApi() {
	}

	static void register(StandInServer server) {
	}
}
