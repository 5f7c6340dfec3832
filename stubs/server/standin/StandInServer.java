package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

import javax.imageio.ImageIO;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stands in for the app's backend (the server behind every Const URL, which can't be had): an HTTP
 * server keeping its state in memory. Each Const name is a path ("/LOGIN_URL", ...); a call is a POST
 * of the request envelope {"code","timeStamp","data","version","userId"} and is always answered with
 * HTTP 200 and {"code","functionCode","msg","record","isSuccess","total","version"}, "0000" for success,
 * another code with a message for a refusal. It also stores pictures and serves
 * them on its own address: UPLOAD_PIC_URL?name=... (raw bytes) → /files/<name>, and the stand-in of
 * the Aliyun OSS store: PUT/DELETE/GET /oss/<bucket>/<key>, also GET /<key> with Host "<bucket>.<host>".
 *
 * Started by main (port = args[0], else the system property standin.port, else 8088) or, in a test's
 * JVM, by start(0) on a free port.
 */
public class StandInServer {

	private final HttpServer http;
	private final ExecutorService threads;
	private final Calls calls;
	private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("standin.port", "8088"));
		System.out.println("Stand-in server at " + start(port).url());
	}

	/** Starts a server on the port (0 = a free one). */
	public static StandInServer start(int port) throws IOException {
		return new StandInServer(port);
	}

	private StandInServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(port), 0);
		calls = new Calls("http://localhost:" + http.getAddress().getPort());
		seedPictures();
		threads = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "standin");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(threads);
		http.createContext("/", this::handle);
		http.start();
	}

	/** The base address, e.g. http://localhost:8088 (what the app's hy.server setting points at). */
	public String url() {
		return calls.base;
	}

	public void stop() {
		http.stop(0);
		threads.shutdownNow();
	}

	/** Publishes a newer app version for LOAD_VERSION_INFO. */
	public void setLatestVersion(String version) {
		synchronized (calls) {
			calls.latestVersion = version;
		}
	}

	/** The verification code last sent to a mobile: what its text message would bring (null if none). */
	public String sentCode(String mobile) {
		synchronized (calls) {
			return calls.codes.get(mobile);
		}
	}

	/** The feedback texts PERSONAL_FEEDBACK stored for this user, oldest first (no call reads them back). */
	public List<String> feedback(String userId) {
		synchronized (calls) {
			return calls.feedback.stream().filter(f -> String.valueOf(f.get("userId")).equals(userId))
					.map(f -> (String) f.get("content")).toList();
		}
	}

	private record Answer(int status, String type, byte[] body) {
	}

	private void handle(HttpExchange x) throws IOException {
		try {
			byte[] body = x.getRequestBody().readAllBytes();
			Answer answer;
			synchronized (calls) {
				answer = route(x, body);
			}
			x.getResponseHeaders().set("Content-Type", answer.type());
			x.sendResponseHeaders(answer.status(), answer.body().length == 0 ? -1 : answer.body().length);
			x.getResponseBody().write(answer.body());
		} finally {
			x.close();
		}
	}

	private Answer route(HttpExchange x, byte[] body) {
		String method = x.getRequestMethod(), path = x.getRequestURI().getPath();
		String host = x.getRequestHeaders().getFirst("Host");
		String bucket = calls.hostBucket(host == null ? null : host.replaceFirst(":\\d+$", ""));
		if (bucket != null && method.equals("GET"))
			return serve(calls.oss.get(bucket + path));
		if (path.startsWith("/files/"))
			return serve(calls.files.get(path.substring(7)));
		if (path.startsWith("/oss/") && path.length() > 5) {
			String key = path.substring(5);
			if (method.equals("PUT")) {
				String type = x.getRequestHeaders().getFirst("Content-Type");
				calls.oss.put(key, new State.Blob(body, type != null ? type : typeOf(key)));
			} else if (method.equals("DELETE")) {
				if (calls.oss.remove(key) == null)
					return json(404, reply("OSS", new State.Refusal("0404", "对象不存在"), null));
			} else
				return serve(calls.oss.get(key));
			return json(200, reply("OSS", null, url() + "/oss/" + key));
		}
		String name = path.substring(1);
		if (name.equals("UPLOAD_PIC_URL"))
			return json(200, upload(x.getRequestURI().getRawQuery(), body));
		Function<State.Req, Object> call = calls.table.get(name);
		if (call == null)
			return json(404, reply(name, new State.Refusal("0404", "没有这个接口：" + name), null));
		try {
			return json(200, reply(name, null, call.apply(request(body))));
		} catch (State.Refusal refusal) {
			return json(200, reply(name, refusal, null));
		} catch (RuntimeException e) {
			e.printStackTrace();
			return json(200, reply(name, new State.Refusal("9999", "服务器出错了"), null));
		}
	}

	/** Reads the envelope; a missing or broken body is a call with empty data by an anonymous user. */
	private State.Req request(byte[] body) {
		JsonObject envelope = null, data = null;
		try {
			envelope = State.obj(JsonParser.parseString(new String(body, StandardCharsets.UTF_8)));
			JsonElement d = envelope == null ? null : envelope.get("data");
			data = d != null && d.isJsonPrimitive() ? State.obj(JsonParser.parseString(d.getAsString())) : State.obj(d);
		} catch (RuntimeException e) {
			// not JSON: empty data
		}
		return new State.Req(data != null ? data : new JsonObject(), calls.known(State.num(envelope, "userId")));
	}

	private Map<String, Object> reply(String name, State.Refusal refusal, Object record) {
		int total = record instanceof List<?> list ? list.size() : record == null ? 0 : 1;
		return State.map("code", refusal == null ? "0000" : refusal.code, "functionCode", name,
				"msg", refusal == null ? "成功" : refusal.getMessage(), "record", record, "isSuccess", refusal == null,
				"total", total, "version", "2.0");
	}

	private Map<String, Object> upload(String query, byte[] body) {
		if (body.length == 0)
			return reply("UPLOAD_PIC_URL", State.refuse("图片内容为空"), null);
		String name = "upload.png";
		for (String pair : query == null ? new String[0] : query.split("&"))
			if (pair.startsWith("name=") && pair.length() > 5)
				name = URLDecoder.decode(pair.substring(5), StandardCharsets.UTF_8);
		name = name.replaceAll(".*[/\\\\]", "").replaceAll("[^A-Za-z0-9._-]", "_");
		String stored = name;
		for (int n = 1; calls.files.containsKey(stored); n++)
			stored = n + "_" + name;
		calls.files.put(stored, new State.Blob(body, typeOf(stored)));
		return reply("UPLOAD_PIC_URL", null, url() + "/files/" + stored);
	}

	private Answer json(int status, Map<String, Object> reply) {
		return new Answer(status, "application/json; charset=UTF-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
	}

	private static Answer serve(State.Blob blob) {
		return blob == null ? new Answer(404, "text/plain; charset=UTF-8", "没有这个文件".getBytes(StandardCharsets.UTF_8))
				: new Answer(200, blob.type(), blob.data());
	}

	private static String typeOf(String name) {
		String n = name.toLowerCase();
		return n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
				: n.endsWith(".gif") ? "image/gif" : n.endsWith(".webp") ? "image/webp" : "application/octet-stream";
	}

	// ---- the pictures the server itself serves: the default logo, system logos, stickers ----

	private void seedPictures() {
		calls.files.put("ic_launcher.png", new State.Blob(png(96, 0xFF3CB371, 0xFFFFFFFF, 0), "image/png"));
		int[] colors = { 0xFF1E90FF, 0xFFFF8C00, 0xFF9370DB, 0xFF20B2AA };
		for (int i = 0; i < 4; i++) {
			String logo = "logo_" + (i + 1) + ".png", paster = "paster_" + (i + 1) + ".png";
			calls.files.put(logo, new State.Blob(png(120, colors[i], 0xFFFFFFFF, i), "image/png"));
			calls.files.put(paster, new State.Blob(png(80, 0, colors[i], i), "image/png"));
			calls.logos.add(logo);
			calls.pasters.add(paster);
		}
	}

	/** A square PNG: background colour with a shape (0 dot, 1 diamond, 2 heart, 3 square) in the other. */
	private static byte[] png(int size, int background, int color, int shape) {
		BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < size; y++)
			for (int x = 0; x < size; x++) {
				double u = 2.0 * x / (size - 1) - 1, v = 1 - 2.0 * y / (size - 1);
				double a = 1.6 * u * 1.6 * u + (1.6 * v + 0.3) * (1.6 * v + 0.3) - 1;
				boolean in = switch (shape) {
				case 0 -> u * u + v * v <= 0.4;
				case 1 -> Math.abs(u) + Math.abs(v) <= 0.8;
				case 2 -> a * a * a - 1.6 * u * 1.6 * u * Math.pow(1.6 * v + 0.3, 3) <= 0;
				default -> Math.max(Math.abs(u), Math.abs(v)) <= 0.6;
				};
				image.setRGB(x, y, in ? color : background);
			}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "png", out);
			return out.toByteArray();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
