// Stand-in for the company's server: the housekeeper's owners, their orders and payments, acting housekeeper (issue "Housekeeper tab: owners…").
package com.bm.guirui.server;

final class OwnerApi {

	private OwnerApi() {
	}

	static void register(StandInServer server) {
	}
}
