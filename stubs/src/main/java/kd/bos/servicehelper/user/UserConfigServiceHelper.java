/* Stand-in for the host platform, not the platform itself. */
package kd.bos.servicehelper.user;

import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

import kd.bos.host.Host;

/**
 * Per-user settings (user 0 holds the tenant's), kept in memory.
 * Settings key "userSettings": {"<userId>": {"<key>": "<value>"}} seeds them.
 */
public class UserConfigServiceHelper {

	private static Map<Long, Map<String, String>> settings;

	static {
		Host.onReset(() -> settings = null);
	}

	private static Map<String, String> of(long userId) {
		if (settings == null) {
			settings = new HashMap<>();
			JSONObject seed = Host.settings().getJSONObject("userSettings");
			if (seed != null) {
				for (String user : seed.keySet()) {
					Map<String, String> map = new HashMap<>();
					JSONObject values = seed.getJSONObject(user);
					for (String key : values.keySet()) {
						map.put(key, values.getString(key));
					}
					settings.put(Long.parseLong(user), map);
				}
			}
		}
		return settings.computeIfAbsent(userId, u -> new HashMap<>());
	}

	public static String getSetting(long userId, String key) {
		return of(userId).get(key);
	}

	/**
	 * The value is kept only in memory and lost on a host reset, unlike the platform, which stores
	 * user settings.
	 */
	public static void setSetting(long userId, String key, String value) {
		of(userId).put(key, value);
		Host.print("userSetting", userId + " " + key + " set");
	}

	public static void clearSetting(long userId, String key) {
		of(userId).remove(key);
		Host.print("userSetting", userId + " " + key + " cleared");
	}
}
