package com.zenratix.football.server;

// Stand-in for the app's backend, which can't be had here: a small working HTTP server (JDK
// httpserver + Gson, state in memory) that answers the endpoints the app calls under /api/<key>.

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class StandInServer {

	/** One endpoint: reads the request and fills the reply, which starts as {status:200, info:"成功"}. */
	public interface Handler {
		void handle(Req req, Map<String, Object> out) throws Exception;
	}

	/** Thrown by a handler to answer {status, info} instead of success. */
	public static class ApiError extends RuntimeException {
		public final int status;

		public ApiError(int status, String info) {
			super(info);
			this.status = status;
		}
	}

	/** A parsed request: text fields, and uploaded files as their http URLs. */
	public static class Req {
		public final String key;
		public final Map<String, String> params = new HashMap<>();
		public final Map<String, String> files = new HashMap<>();

		Req(String key) {
			this.key = key;
		}

		/** The field's value, or "" when it was not sent. */
		public String get(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}

		/** The part of list that the fields page (1-based) and size ask for; page 1 of 10 when not sent. */
		public <T> List<T> page(List<T> list) {
			long size = number("size", 10);
			long from = (number("page", 1) - 1) * size;
			return from >= list.size() ? new ArrayList<>() : list.subList((int) from, (int) Math.min(list.size(), from + size));
		}

		private long number(String name, long otherwise) {
			String v = get(name);
			if (v.isEmpty()) {
				return otherwise;
			}
			if (!v.matches("[1-9]\\d{0,8}")) {
				throw new ApiError(400, "参数错误: " + name);
			}
			return Long.parseLong(v);
		}
	}

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private final HttpServer http;
	private final Store store;
	private final Map<String, Handler> handlers = new HashMap<>();
	private final Path fileDir;
	private int fileSeq = 1;

	private StandInServer(HttpServer http, Store store) throws IOException {
		this.http = http;
		this.store = store;
		this.fileDir = Files.createTempDirectory("standin-files");
		// One line per area of the API.
		AccountApi.register(this);
		ActivityApi.register(this);
		ShopApi.register(this);
		SocialApi.register(this);
		ActivityMoreApi.register(this);
		TeamApi.register(this);
		http.createContext("/api/", this::serveApi);
		http.createContext("/files/", this::serveFile);
	}

	public static StandInServer start(int port) throws IOException {
		Path seed = Paths.get(System.getProperty("standin.seed", "stubs/server/seed.json"));
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		Store store = new Store(JsonParser.parseString(Files.readString(seed)).getAsJsonObject(),
				"http://127.0.0.1:" + http.getAddress().getPort() + "/files/");
		StandInServer server = new StandInServer(http, store);
		http.start();
		return server;
	}

	public void stop() {
		http.stop(0);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** What the app's HttpHelper.URL should be: ends with "/", the key follows. */
	public String baseUrl() {
		return "http://127.0.0.1:" + port() + "/api/";
	}

	public Store store() {
		return store;
	}

	public void on(String key, Handler handler) {
		handlers.put(key, handler);
	}

	/** The http URL at which a saved upload is served. */
	public String fileUrl(String name) {
		return store.fileBase + name;
	}

	private void serveApi(HttpExchange ex) throws IOException {
		String key = ex.getRequestURI().getPath().substring("/api/".length());
		Map<String, Object> out = new LinkedHashMap<>();
		out.put("status", 200);
		out.put("info", "成功");
		try {
			Handler h = handlers.get(key);
			if (h == null) {
				throw new ApiError(404, "没有这个接口: " + key);
			}
			Req req = parse(ex, key);
			synchronized (store) {
				h.handle(req, out);
				// A call that a daily task names pays the task's points.
				ShopApi.afterCall(store, req, out);
			}
		} catch (ApiError e) {
			out.clear();
			out.put("status", e.status);
			out.put("info", e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			out.clear();
			out.put("status", 500);
			out.put("info", "服务器内部错误: " + e);
		}
		if (out.get("info") == null) {
			out.put("info", "");
		}
		byte[] body = GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	private void serveFile(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/files/".length());
		Path file = fileDir.resolve(name);
		byte[] body = store.seedFiles.contains(name) ? placeholder(name) : null;
		if (body == null && (name.isEmpty() || name.contains("/") || name.contains("..") || !Files.isRegularFile(file))) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		if (body == null) {
			body = Files.readAllBytes(file);
		}
		String type = URLConnection.guessContentTypeFromName(name);
		ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	/** A small solid PNG for an image the operators would have uploaded; its colour follows the name. */
	private static byte[] placeholder(String name) throws IOException {
		BufferedImage image = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
		int[] pixels = new int[120 * 80];
		Arrays.fill(pixels, Color.HSBtoRGB((name.hashCode() & 0xff) / 256f, 0.45f, 0.85f));
		image.setRGB(0, 0, 120, 80, pixels, 0, 120);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}

	private Req parse(HttpExchange ex, String key) throws IOException {
		Req req = new Req(key);
		// GET values come URL-encoded twice (BaseProtocol.getParams).
		readForm(ex.getRequestURI().getRawQuery(), req.params, 2);
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
			readMultipart(body, boundary(type), req);
		} else if (body.length > 0) {
			readForm(new String(body, StandardCharsets.UTF_8), req.params, 1);
		}
		req.params.remove("imieId");
		return req;
	}

	private static void readForm(String raw, Map<String, String> into, int times) {
		if (raw == null || raw.isEmpty()) {
			return;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			for (int i = 0; i < times; i++) {
				value = URLDecoder.decode(value, StandardCharsets.UTF_8);
			}
			if (!name.isEmpty()) {
				into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), value);
			}
		}
	}

	private static String boundary(String contentType) {
		Matcher m = Pattern.compile("boundary=(\"([^\"]*)\"|[^;\\s]+)").matcher(contentType);
		if (!m.find()) {
			throw new ApiError(400, "multipart 缺少 boundary");
		}
		return m.group(2) != null ? m.group(2) : m.group(1);
	}

	private static final Pattern NAME = Pattern.compile("(?i)\\bname=\"([^\"]*)\"");
	private static final Pattern FILENAME = Pattern.compile("(?i)\\bfilename=\"([^\"]*)\"");

	private void readMultipart(byte[] body, String boundary, Req req) throws IOException {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.UTF_8);
		byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.UTF_8);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.UTF_8);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			pos += delim.length;
			if (pos + 1 < body.length && body[pos] == '-' && body[pos + 1] == '-') {
				break; // closing delimiter
			}
			int headEnd = indexOf(body, blank, pos);
			int end = headEnd < 0 ? -1 : indexOf(body, next, headEnd + blank.length);
			if (end < 0) {
				break;
			}
			String head = new String(body, pos, headEnd - pos, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, headEnd + blank.length, end);
			Matcher name = NAME.matcher(head);
			Matcher file = FILENAME.matcher(head);
			if (name.find()) {
				if (file.find()) {
					if (content.length > 0) {
						req.files.put(name.group(1), saveFile(file.group(1), content));
					}
				} else {
					req.params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
				}
			}
			pos = end + 2;
		}
	}

	private String saveFile(String original, byte[] content) throws IOException {
		String base = original.substring(Math.max(original.lastIndexOf('/'), original.lastIndexOf('\\')) + 1)
				.replaceAll("[^A-Za-z0-9._-]", "_").replace("..", "_");
		String name = (fileSeq++) + "_" + (base.isEmpty() ? "file" : base);
		Files.write(fileDir.resolve(name), content);
		return fileUrl(name);
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
		StandInServer server = start(port);
		System.out.println("Stand-in server listening at " + server.baseUrl());
	}

	/** The handler registered for key so far, or null; lets a later area add to an endpoint. */
	public Handler handler(String key) {
		return handlers.get(key);
	}
}
