/* Stand-in for the host platform, not the platform itself. */
package kd.bos.session;

import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

import kd.bos.host.Host;

/**
 * The global session: attributes seeded from settings key "session" ({"key": value}); the login
 * org lives in the context ("loginOrg").
 */
public class SessionManager {

	private static Map<String, String> attributes;

	static {
		Host.onReset(() -> attributes = null);
	}

	private SessionManager() {
	}

	public static String getAttributeFromSession(String sessionId, String key) {
		if (attributes == null) {
			attributes = new HashMap<>();
			JSONObject seed = Host.settings().getJSONObject("session");
			if (seed != null) {
				seed.forEach((k, v) -> attributes.put(k, v == null ? null : v.toString()));
			}
		}
		return attributes.get(key);
	}

	public static void editLoginOrgSession(String loginOrg) {
		Host.context().put("loginOrg", loginOrg);
	}
}
