package com.bm.guirui.so;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bm.guirui.server.StandInServer;

import java.util.function.BooleanSupplier;

/**
 * Test helper: the server stand-in (stubs/server), started once in the test JVM on a free port,
 * with the app's server setting (guirui.server) pointed at it before the app reads Urls.
 */
public final class StandIn {

	private static StandInServer server;

	private StandIn() {
	}

	/** The running stand-in, its data back at the seed. */
	public static synchronized StandInServer fresh() throws Exception {
		if (server == null) {
			server = StandInServer.start(0);
			System.setProperty("guirui.server", "http://127.0.0.1:" + server.port() + "/");
		}
		server.store().reset();
		return server;
	}

	/** Runs the main looper, where Volley answers, until the condition holds (10 s at most). */
	public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
