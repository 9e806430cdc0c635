/*
 * Stand-in for the host platform: not the platform itself. Holds what the platform would know at
 * run time, read from one JSON data file (request context, settings, entity rows), and prints every
 * effect a client would see, keeping the printed lines so that a caller can read them back.
 */
package kd.bos.host;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

public final class Host {

	private static JSONObject data = new JSONObject(true);
	private static final List<String> effects = new ArrayList<>();
	private static Runnable resetHook;

	private Host() {
	}

	/** Loads a data file: {"context": {...}, "settings": {...}, "rows": {"entity": [...]}}. */
	public static void load(String path) throws IOException {
		loadJson(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
	}

	public static void loadJson(String json) {
		data = JSON.parseObject(json, Feature.OrderedField);
		if (data == null) {
			data = new JSONObject(true);
		}
		effects.clear();
		if (resetHook != null) {
			resetHook.run();
		}
	}

	/** What else must forget its state when new data is loaded (the store, caches, views). */
	public static void onReset(Runnable hook) {
		Runnable before = resetHook;
		resetHook = before == null ? hook : () -> {
			before.run();
			hook.run();
		};
	}

	public static JSONObject data() {
		return data;
	}

	public static JSONObject context() {
		JSONObject ctx = data.getJSONObject("context");
		if (ctx == null) {
			ctx = new JSONObject(true);
			data.put("context", ctx);
		}
		return ctx;
	}

	public static JSONObject settings() {
		JSONObject settings = data.getJSONObject("settings");
		if (settings == null) {
			settings = new JSONObject(true);
			data.put("settings", settings);
		}
		return settings;
	}

	public static Object setting(String key) {
		return settings().get(key);
	}

	public static boolean flag(String key) {
		return Boolean.TRUE.equals(settings().getBoolean(key));
	}

	/** Prints one effect the client would see, as "[kind] detail", and keeps it. */
	public static void print(String kind, Object detail) {
		String line = "[" + kind + "] " + (detail instanceof String ? detail : JSON.toJSONString(detail));
		effects.add(line);
		System.out.println(line);
	}

	public static List<String> effects() {
		return effects;
	}

	/** A text resource of the main code (views, schema), or null when it does not ship. */
	public static String resource(String path) {
		try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(path)) {
			if (in == null) {
				return null;
			}
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return null;
		}
	}
}
