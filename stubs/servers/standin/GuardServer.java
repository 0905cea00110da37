// Stand-in for the activation (guard) server, for tests and runs: it listens on 127.0.0.1 (the
// app's R.string.guard_url, port 8766) and refuses every serial number: the answer to
// GET /fcgid/sld1_android.fcg?protocol=3&p1=..&p2=..&p3=.. is always "0" (not valid).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

public class GuardServer {
	public static final int PORT = 8766;
	public static final String PATH = "/fcgid/sld1_android.fcg";

	private final HttpServer server;
	// requests answered so far, and the query of the last one
	public final AtomicInteger requests = new AtomicInteger();
	public volatile String lastQuery;

	private GuardServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(PATH, new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				lastQuery = exchange.getRequestURI().getRawQuery();
				requests.incrementAndGet();
				byte[] body = "0".getBytes("US-ASCII");
				exchange.getResponseHeaders().set("Content-Type", "text/plain");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
	}

	public static GuardServer start(int port) throws IOException {
		return new GuardServer(port);
	}

	public static GuardServer start() throws IOException {
		return start(PORT);
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
		System.out.println("guard stand-in on http://127.0.0.1:" + (args.length > 0 ? args[0] : PORT) + PATH);
	}
}
