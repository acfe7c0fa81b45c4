// Stand-in for the company's server: starts the HTTP server on 127.0.0.1, routes each path to its handler and serves /img/.
package com.bm.guirui.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Settings (system properties): guirui.port (main only, default 8686), guirui.seed (default
 * stubs/server/seed, a folder of JSON files), guirui.img (default stubs/server/img), guirui.upload (default a fresh
 * temp folder), all relative to the working directory.
 * <p>
 * A path is routed on its part from "property/" or "resources/" on, whatever context prefix comes
 * before it ("guoruiAPP/", "appAPI/"…); any other path on its whole, e.g.
 * "unPlateConfig/api/version/checkVersion". Each *Api class registers its paths in register().
 */
public final class StandInServer {

	private final Map<String, Handler> routes = new HashMap<>();
	private final Store store;
	private final Path imgDir;
	private final Path uploadDir;
	private HttpServer http;
	private ExecutorService pool;

	private StandInServer(Store store, Path imgDir, Path uploadDir) {
		this.store = store;
		this.imgDir = imgDir.toAbsolutePath().normalize();
		this.uploadDir = uploadDir.toAbsolutePath().normalize();
		EmployeeApi.register(this);
		RepairApi.register(this);
		PatrolApi.register(this);
		EquipmentApi.register(this);
		ManageApi.register(this);
		ChargeApi.register(this);
		OwnerApi.register(this);
		KeeperApi.register(this);
		ChatApi.register(this);
		MineApi.register(this);
	}

	/** Binds 127.0.0.1 on port (0: any free one), seeded from its data file; returns the running server. */
	public static StandInServer start(int port) {
		try {
			Store store = Store.load(Paths.get(System.getProperty("guirui.seed", "stubs/server/seed")));
			String upload = System.getProperty("guirui.upload");
			StandInServer server = new StandInServer(store,
					Paths.get(System.getProperty("guirui.img", "stubs/server/img")),
					upload == null ? Files.createTempDirectory("guirui-upload") : Paths.get(upload));
			server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			server.pool = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stand-in-server");
				t.setDaemon(true);
				return t;
			});
			server.http.setExecutor(server.pool);
			server.http.createContext("/", server::exchange);
			server.http.start();
			return server;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public Store store() {
		return store;
	}

	/** Registers the handler of a path, written from "property/…" or "resources/…" on. */
	public void on(String path, Handler handler) {
		routes.put(path, handler);
	}

	public static void main(String[] args) throws InterruptedException {
		StandInServer server = start(Integer.getInteger("guirui.port", 8686));
		System.out.println("http://127.0.0.1:" + server.port() + "/");
		Thread.currentThread().join();
	}

	static String routeKey(String path) {
		String p = path.replaceAll("/{2,}", "/");
		for (String root : new String[] { "/property/", "/resources/" }) {
			int at = p.indexOf(root);
			if (at >= 0) {
				return p.substring(at + 1);
			}
		}
		return p.replaceFirst("^/", "");
	}

	private void exchange(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/img/")) {
				reply = image(path.substring("/img/".length()));
			} else {
				Handler handler = routes.get(routeKey(path));
				if (handler == null) {
					reply = Reply.notFound();
				} else {
					Map<String, String> params = Requests.params(ex, uploadDir);
					synchronized (store) {
						reply = handler.handle(params);
					}
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply = new Reply(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes("UTF-8"));
		}
		ex.getResponseHeaders().set("Content-Type", reply.type);
		ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(reply.body);
		}
	}

	/** An image from the img folder, or an uploaded file under "upload/". */
	private Reply image(String rel) throws IOException {
		Path dir = rel.startsWith("upload/") ? uploadDir : imgDir;
		Path file = dir.resolve(rel.startsWith("upload/") ? rel.substring("upload/".length()) : rel).normalize();
		if (!file.startsWith(dir) || !Files.isRegularFile(file)) {
			return Reply.notFound();
		}
		String name = file.getFileName().toString().toLowerCase();
		String type = name.endsWith(".png") ? "image/png"
				: name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg"
				: name.endsWith(".gif") ? "image/gif" : "application/octet-stream";
		return new Reply(200, type, Files.readAllBytes(file));
	}
}
