/* Stand-in for the host platform, not the platform itself. */
package kd.bos.servicehelper.user;

import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

import kd.bos.context.RequestContext;
import kd.bos.host.Host;

/**
 * User facts kept in memory, seeded from settings key "users": {"<userId>": {"firstLogin": true,
 * "theme": "<themeNum or id>"}}; theme styles from "themes": {"<themeNum>": "<css>"}.
 */
public class UserServiceHelper {

	private static Map<Long, JSONObject> users;

	static {
		Host.onReset(() -> users = null);
	}

	private UserServiceHelper() {
	}

	private static JSONObject of(long userId) {
		if (users == null) {
			users = new HashMap<>();
			JSONObject seed = Host.settings().getJSONObject("users");
			if (seed != null) {
				for (String id : seed.keySet()) {
					users.put(Long.parseLong(id), new JSONObject(new HashMap<>(seed.getJSONObject(id))));
				}
			}
		}
		return users.computeIfAbsent(userId, u -> new JSONObject());
	}

	public static Boolean isFirstLogin(long userId) {
		return Boolean.TRUE.equals(of(userId).getBoolean("firstLogin"));
	}

	/**
	 * The flag changes only in memory, unlike the platform, which writes it to the user's record.
	 */
	public static void updateFirstLoginFlag(long userId) {
		of(userId).put("firstLogin", false);
		Host.print("log", "firstLogin " + userId + " false");
	}

	/**
	 * Only the context's org changes here, unlike the platform, which stores the user's default
	 * org.
	 */
	public static void switchUserDefaultOrg(long orgId) {
		Host.context().put("orgId", orgId);
		Host.print("log", "defaultOrg " + RequestContext.get().getCurrUserId() + " " + orgId);
	}

	public static String getThemeCSS(String themeNum) {
		JSONObject themes = Host.settings().getJSONObject("themes");
		String css = themes == null ? null : themes.getString(themeNum);
		if (css == null) {
			throw new IllegalArgumentException("no theme " + themeNum);
		}
		return css;
	}

	public static void setUserTheme(Long userId, String themeNum) {
		of(userId).put("theme", themeNum);
		Host.print("log", "userTheme " + userId + " " + themeNum);
	}

	public static void setUserTheme(Long userId, Long themeId) {
		setUserTheme(userId, String.valueOf(themeId));
	}

	public static Map<String, Object> getUserTheme(Long userId) {
		Map<String, Object> theme = new HashMap<>();
		String value = of(userId).getString("theme");
		if (value != null) {
			theme.put("themeNum", value);
		}
		return theme;
	}
}
