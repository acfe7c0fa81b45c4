// Stand-in for the company's server: readily-taken photos, the intro page, my info, my messages, push actions and the version check (issue "Readily-take tab…").
package com.bm.guirui.server;

final class MineApi {

	private MineApi() {
	}

	static void register(StandInServer server) {
	}
}
