// Stand-in for the company's server: machine-room patrol, staff patrol, inspections and feedback data (issue "Work: machine-room patrol…").
package com.bm.guirui.server;

final class PatrolApi {

	private PatrolApi() {
	}

	static void register(StandInServer server) {
	}
}
