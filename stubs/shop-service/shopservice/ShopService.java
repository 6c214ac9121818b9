/*
 * Stand-in for the shop service that the app talks to, which can't be had here: a small HTTP
 * server on loopback, built on the JDK's com.sun.net.httpserver, that does the service's work on
 * its data file (data.txt beside this folder) and keeps what changes in memory. Each reply is the
 * JSON the app reads: error_code (0 for success, 1 for a refusal) and data.
 *
 * Run it alone with: java stubs/shop-service/shopservice/ShopService.java PORT
 */
package shopservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class ShopService {
	static final File DIR = new File("stubs/shop-service");
	/** Text fields that the app passes through its unicode unescaping: sent as \\uXXXX text. */
	static final List<String> ESCAPED = Arrays.asList("productName", "shop_name", "address", "toTime");

	public String version;
	String apkName;
	final Map<String, String> passwords = new HashMap<>();
	public final Map<String, String> sessions = new HashMap<>();
	/** Gifts by code, each its fields by name, in the data file's order. */
	public final Map<String, Map<String, String>> gifts = new LinkedHashMap<>();
	/** Each kept suggestion: phone, content and type. */
	public final List<String[]> suggestions = new ArrayList<>();

	public ShopService() throws IOException {
		String[] fields = null;
		for (String line : Files.readAllLines(new File(DIR, "data.txt").toPath(), StandardCharsets.UTF_8)) {
			String[] cells = line.split("\t", -1);
			switch (cells[0]) {
			case "version":
				version = cells[1];
				apkName = cells[2];
				break;
			case "shop":
				passwords.put(cells[1], cells[2]);
				break;
			case "fields":
				fields = cells;
				break;
			case "gift":
				Map<String, String> gift = new LinkedHashMap<>();
				for (int i = 1; i < fields.length; i++) {
					gift.put(fields[i], cells[i]);
				}
				gifts.put(gift.get("code"), gift);
				break;
			}
		}
	}

	public static ShopService start(int port) throws IOException {
		ShopService service = new ShopService();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", service::handle);
		server.start();
		return service;
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]));
		System.out.println("Shop service stand-in on http://127.0.0.1:" + args[0]);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.startsWith("/files/")) {
			File file = new File(new File(DIR, "files"), new File(path).getName());
			byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
			send(exchange, file.isFile() ? 200 : 404, body);
			return;
		}
		Map<String, String> params = new HashMap<>();
		parse(exchange.getRequestURI().getRawQuery(), params);
		parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
		String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/";
		String user = sessions.get(params.get("sid"));
		Map<String, String> gift = gifts.get(params.get("code"));
		boolean own = user != null && gift != null && user.equals(gift.get("shop"));
		Object data = null;
		boolean ok = true;
		if (path.endsWith("/shop/login.jsp")) {
			String name = params.get("username");
			ok = passwords.containsKey(name) && passwords.get(name).equals(params.get("password"));
			if (ok) {
				String sid = UUID.randomUUID().toString();
				sessions.put(sid, name);
				data = Map.of("sid", sid);
			}
		} else if (path.endsWith("/gift/checkGift.jsp")) {
			ok = own;
			data = own ? giftJson(gift, base) : null;
		} else if (path.endsWith("/gift/confirmGift.jsp")) {
			ok = own && !"1".equals(gift.get("isReceive"));
			if (ok) {
				gift.put("isReceive", "1");
			}
		} else if (path.endsWith("/gift/list.jsp")) {
			ok = user != null;
			data = ok ? months(user, base) : null;
		} else if (path.endsWith("/update.jsp")) {
			data = Map.of("version", version, "url", base + apkName);
		} else if (path.endsWith("/public/suggestion.jsp")) {
			String content = params.getOrDefault("content", "");
			ok = !content.isEmpty();
			if (ok) {
				suggestions.add(new String[] {params.get("phone"), content, params.get("type")});
			}
		} else {
			send(exchange, 404, new byte[0]);
			return;
		}
		StringBuilder reply = new StringBuilder("{\"error_code\":").append(ok ? 0 : 1);
		if (data != null) {
			reply.append(",\"data\":");
			json(data, reply);
		}
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		send(exchange, 200, reply.append('}').toString().getBytes(StandardCharsets.UTF_8));
	}

	/** The shop's gifts grouped by the month they were ordered in, newest month and gift first. */
	private List<Object> months(String user, String base) {
		TreeMap<String, List<Map<String, String>>> byMonth = new TreeMap<>();
		for (Map<String, String> gift : gifts.values()) {
			if (user.equals(gift.get("shop"))) {
				byMonth.computeIfAbsent(gift.get("createDate").substring(0, 7), m -> new ArrayList<>()).add(giftJson(gift, base));
			}
		}
		List<Object> months = new ArrayList<>();
		for (Map.Entry<String, List<Map<String, String>>> month : byMonth.descendingMap().entrySet()) {
			month.getValue().sort((a, b) -> b.get("createDate").compareTo(a.get("createDate")));
			Map<String, Object> history = new LinkedHashMap<>();
			history.put("month", month.getKey());
			history.put("count", String.valueOf(month.getValue().size()));
			history.put("list", month.getValue());
			months.add(history);
		}
		return months;
	}

	/** The gift's fields as the app reads them: no owner, the picture's full url, escaped texts. */
	private static Map<String, String> giftJson(Map<String, String> gift, String base) {
		Map<String, String> out = new LinkedHashMap<>(gift);
		out.remove("shop");
		out.put("pic", base + gift.get("pic"));
		for (String field : ESCAPED) {
			StringBuilder escaped = new StringBuilder();
			for (char c : out.get(field).toCharArray()) {
				escaped.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int)c));
			}
			out.put(field, escaped.toString());
		}
		return out;
	}

	private static void json(Object value, StringBuilder out) {
		if (value instanceof Map) {
			String separator = "{";
			for (Map.Entry<?, ?> entry : ((Map<?, ?>)value).entrySet()) {
				json(entry.getKey(), out.append(separator));
				json(entry.getValue(), out.append(':'));
				separator = ",";
			}
			out.append(separator.equals("{") ? "{}" : "}");
		} else if (value instanceof List) {
			String separator = "[";
			for (Object item : (List<?>)value) {
				json(item, out.append(separator));
				separator = ",";
			}
			out.append(separator.equals("[") ? "[]" : "]");
		} else {
			out.append('"');
			for (char c : value.toString().toCharArray()) {
				if (c == '"' || c == '\\') {
					out.append('\\').append(c);
				} else if (c < 0x20) {
					out.append(String.format("\\u%04x", (int)c));
				} else {
					out.append(c);
				}
			}
			out.append('"');
		}
	}

	private static void parse(String form, Map<String, String> params) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int split = pair.indexOf('=');
			String key = split < 0 ? pair : pair.substring(0, split);
			String value = split < 0 ? "" : pair.substring(split + 1);
			params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
