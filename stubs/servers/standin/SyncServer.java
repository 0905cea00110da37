// Stand-in for the sync server, for tests and runs: it listens on 127.0.0.1 (the app's
// R.string.sync_host = http://127.0.0.1:8765/sync) and does the real work for the accounts it is
// given: POST form fields (ISO-8859-1) auth=<email><hex MD5 of the password>, method=ping|favorites,
// time=<seconds>, list=<list><favorites_el><w>Base64</w><from/><to/><base/><time/><action/>...
// ping checks the login; favorites merges the sent items (the newer time wins per word, from, to
// and base) and answers the stored items newer than the client's time that it did not send.
// Every answer is <r><status>0|1</status><count>n</count>[<list>...</list>]</r>.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SyncServer {
	public static final int PORT = 8765;
	public static final String PATH = "/sync";

	// One favourite as the protocol carries it (w is the Base64 text of the word)
	public static final class Item {
		public String w, from, to, base, action;
		public long time;

		String key() {
			return w + '\n' + from + '\n' + to + '\n' + base;
		}
	}

	private final HttpServer server;
	private final Map<String, String> accounts = new HashMap<String, String>(); // auth -> email
	private final Map<String, Map<String, Item>> favorites = new HashMap<String, Map<String, Item>>();

	private SyncServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(PATH, new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				byte[] body;
				try {
					body = answer(readForm(exchange.getRequestBody())).getBytes("UTF-8");
				} catch (Exception e) {
					body = reply(1, null).getBytes("UTF-8");
				}
				exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
	}

	public static SyncServer start(int port) throws IOException {
		return new SyncServer(port);
	}

	public static SyncServer start() throws IOException {
		return start(PORT);
	}

	public void stop() {
		server.stop(0);
	}

	// Adds an account; the app sends the password as the hex text of its MD5
	public synchronized void addAccount(String email, String password) {
		accounts.put(email + md5Hex(password), email);
	}

	// The stored favourites of an account, in the order they came
	public synchronized List<Item> getFavorites(String email) {
		Map<String, Item> items = favorites.get(email);
		return items == null ? new ArrayList<Item>() : new ArrayList<Item>(items.values());
	}

	static String md5Hex(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static Map<String, String> readForm(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			bytes.write(buffer, 0, n);
		}
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : new String(bytes.toByteArray(), "ISO-8859-1").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "ISO-8859-1"), URLDecoder.decode(pair.substring(eq + 1), "ISO-8859-1"));
			}
		}
		return form;
	}

	private synchronized String answer(Map<String, String> form) throws Exception {
		String email = accounts.get(form.get("auth"));
		if (email == null) {
			return reply(1, null);
		}
		String method = form.get("method");
		if ("ping".equals(method)) {
			return reply(0, null);
		}
		if (!"favorites".equals(method)) {
			return reply(1, null);
		}
		long since = form.containsKey("time") ? Long.parseLong(form.get("time").trim()) : 0;
		Map<String, Item> stored = favorites.get(email);
		if (stored == null) {
			stored = new LinkedHashMap<String, Item>();
			favorites.put(email, stored);
		}
		Map<String, Item> sent = new HashMap<String, Item>();
		String list = form.get("list");
		if (list != null && list.trim().length() > 0) {
			for (Item item : parseList(list)) {
				sent.put(item.key(), item);
				Item old = stored.get(item.key());
				if (old == null || item.time >= old.time) {
					stored.put(item.key(), item);
				}
			}
		}
		List<Item> out = new ArrayList<Item>();
		for (Item item : stored.values()) {
			if (item.time > since && sent.get(item.key()) != item) {
				out.add(item);
			}
		}
		return reply(0, out);
	}

	private static List<Item> parseList(String xml) throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		Document doc = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		NodeList nodes = doc.getDocumentElement().getChildNodes();
		List<Item> items = new ArrayList<Item>();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node.getNodeType() != Node.ELEMENT_NODE || !node.getNodeName().endsWith("el")) {
				continue;
			}
			Element el = (Element) node;
			Item item = new Item();
			item.w = text(el, "w");
			item.from = text(el, "from");
			item.to = text(el, "to");
			item.base = text(el, "base");
			item.action = text(el, "action");
			String time = text(el, "time");
			item.time = time.length() > 0 ? Long.parseLong(time) : 0;
			items.add(item);
		}
		return items;
	}

	private static String text(Element el, String name) {
		NodeList list = el.getElementsByTagName(name);
		return list.getLength() == 0 ? "" : list.item(0).getTextContent().trim();
	}

	private static String escape(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String reply(int status, List<Item> items) {
		StringBuilder sb = new StringBuilder("<r><status>").append(status).append("</status><count>")
				.append(items == null ? 0 : items.size()).append("</count>");
		if (items != null) {
			sb.append("<list>");
			for (Item item : items) {
				sb.append("<favorites_el><w>").append(escape(item.w)).append("</w><from>").append(escape(item.from))
						.append("</from><to>").append(escape(item.to)).append("</to><base>").append(escape(item.base))
						.append("</base><time>").append(item.time).append("</time>");
				if (item.action != null && item.action.length() > 0) {
					sb.append("<action>").append(escape(item.action)).append("</action>");
				}
				sb.append("</favorites_el>");
			}
			sb.append("</list>");
		}
		return sb.append("</r>").toString();
	}

	// args: [email password [port]]
	public static void main(String[] args) throws IOException {
		int port = args.length > 2 ? Integer.parseInt(args[2]) : PORT;
		SyncServer server = start(port);
		if (args.length > 1) {
			server.addAccount(args[0], args[1]);
		}
		System.out.println("sync stand-in on http://127.0.0.1:" + port + PATH);
	}
}
