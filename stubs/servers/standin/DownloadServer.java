// Stand-in for the dictionary-part download server, for tests and runs: it listens on 127.0.0.1
// (the app's R.string.download_url, port 8767) and serves GET /<file> from one folder, with
// Range requests (206) so a broken download can resume; a missing file gives 404.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DownloadServer {
	public static final int PORT = 8767;
	private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

	private final HttpServer server;
	private final File folder;
	// files sent (whole or in part) so far
	public final AtomicInteger served = new AtomicInteger();

	private DownloadServer(int port, File folder) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					serve(exchange);
				} finally {
					exchange.close();
				}
			}
		});
		server.start();
	}

	private void serve(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring(1);
		File file = new File(folder, name);
		if (!"GET".equals(exchange.getRequestMethod()) || name.length() == 0 || name.contains("/") || name.contains("\\")
				|| name.startsWith(".") || !file.isFile()) {
			exchange.sendResponseHeaders(404, -1);
			return;
		}
		long length = file.length();
		long from = 0;
		long to = length - 1;
		int status = 200;
		String range = exchange.getRequestHeaders().getFirst("Range");
		if (range != null) {
			Matcher m = RANGE.matcher(range.trim());
			if (m.matches()) {
				from = Long.parseLong(m.group(1));
				if (m.group(2).length() > 0) {
					to = Math.min(to, Long.parseLong(m.group(2)));
				}
				if (from > to) {
					exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
					exchange.sendResponseHeaders(416, -1);
					return;
				}
				status = 206;
				exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
			}
		}
		long count = to - from + 1;
		exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
		exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
		exchange.sendResponseHeaders(status, count == 0 ? -1 : count);
		served.incrementAndGet();
		if (count == 0) {
			return;
		}
		RandomAccessFile in = new RandomAccessFile(file, "r");
		OutputStream out = exchange.getResponseBody();
		try {
			in.seek(from);
			byte[] buffer = new byte[8192];
			while (count > 0) {
				int n = in.read(buffer, 0, (int) Math.min(buffer.length, count));
				if (n < 0) {
					break;
				}
				out.write(buffer, 0, n);
				count -= n;
			}
		} finally {
			in.close();
			out.close();
		}
	}

	public static DownloadServer start(int port, File folder) throws IOException {
		return new DownloadServer(port, folder);
	}

	public static DownloadServer start(File folder) throws IOException {
		return start(PORT, folder);
	}

	public void stop() {
		server.stop(0);
	}

	// args: folder [port]
	public static void main(String[] args) throws IOException {
		int port = args.length > 1 ? Integer.parseInt(args[1]) : PORT;
		start(port, new File(args.length > 0 ? args[0] : "."));
		System.out.println("download stand-in on http://127.0.0.1:" + port + "/ serving " + new File(args.length > 0 ? args[0] : ".").getAbsolutePath());
	}
}
