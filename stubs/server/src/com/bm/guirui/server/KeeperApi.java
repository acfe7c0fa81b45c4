// Stand-in for the company's server: owners' repairs, filing a repair, work orders and messages for housekeepers (issue "Housekeeper tab: owners' repairs…").
package com.bm.guirui.server;

final class KeeperApi {

	private KeeperApi() {
	}

	static void register(StandInServer server) {
	}
}
