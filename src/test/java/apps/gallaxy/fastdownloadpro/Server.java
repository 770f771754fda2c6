package apps.gallaxy.fastdownloadpro;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

/**
 * HTTP server on 127.0.0.1 for the download tests. It serves body under any path with Content-Length
 * and Last-Modified (none under "/nodate") and answers Range with 206, unless If-Range differs from
 * modified; "/missing" answers 404, "/nolength" sends no length and "/short" closes after half the
 * body. After hold(), a transfer sends half the body, and "/missing" nothing, until release().
 */
class Server {
	static final String MODIFIED = "Mon, 01 Jun 2026 10:00:00 GMT";
	final byte[] body = new byte[64 * 1024];
	volatile String modified = MODIFIED;
	/** Each request's path, Range and If-Range, in the order they came. */
	final List<String> requests = new ArrayList<String>();
	private volatile boolean hold;
	/** released is fair, so releaseOne goes to the request that waits longest. */
	private final Semaphore held = new Semaphore(0), released = new Semaphore(0, true);
	private final HttpServer server;

	Server() throws Exception {
		new Random(7).nextBytes(body);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	private void handle(HttpExchange exchange) throws java.io.IOException {
		String path = exchange.getRequestURI().getPath();
		String range = exchange.getRequestHeaders().getFirst("Range");
		String ifRange = exchange.getRequestHeaders().getFirst("If-Range");
		synchronized (requests) {
			requests.add(path + " " + range + " " + ifRange);
		}
		if (!path.startsWith("/nodate"))
			exchange.getResponseHeaders().add("Last-Modified", modified);
		if (ifRange != null && !ifRange.equals(modified))
			range = null;
		if (path.equals("/missing")) {
			if (hold)
				waitForRelease();
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		if (path.equals("/short")) {
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body, 0, body.length / 2);
			exchange.getResponseBody().flush();
			// The server closes the connection when its handler throws.
			throw new java.io.IOException("closed after half the body");
		}
		int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
		exchange.sendResponseHeaders(range == null ? 200 : 206, path.equals("/nolength") ? 0 : body.length - from);
		try (OutputStream out = exchange.getResponseBody()) {
			int half = hold ? body.length / 2 : body.length;
			out.write(body, from, Math.max(0, half - from));
			out.flush();
			if (half < body.length)
				waitForRelease();
			out.write(body, Math.max(half, from), body.length - Math.max(half, from));
		} catch (java.io.IOException closedByClient) {
		}
	}

	private void waitForRelease() {
		held.release();
		released.acquireUninterruptibly();
	}

	/** Waits until a request is held. */
	void awaitHeld() throws InterruptedException {
		held.acquire();
	}

	void hold() {
		released.drainPermits();
		hold = true;
	}

	/** Lets the request held first go on. */
	void releaseOne() {
		released.release();
	}

	void release() {
		hold = false;
		released.release(100);
	}

	void stop() {
		server.stop(0);
	}
}
