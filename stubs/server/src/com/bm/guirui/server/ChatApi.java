// Stand-in for the company's server: the address book and chat card data (issue "Chat tab").
package com.bm.guirui.server;

final class ChatApi {

	private ChatApi() {
	}

	static void register(StandInServer server) {
	}
}
