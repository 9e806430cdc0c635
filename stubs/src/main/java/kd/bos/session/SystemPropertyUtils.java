/* Stand-in for the host platform, not the platform itself. */
package kd.bos.session;

import com.alibaba.fastjson.JSONObject;

import kd.bos.host.Host;

/** Tenant properties. Settings key "tenantProperties": {"key": value} (the one tenant of the context). */
public class SystemPropertyUtils {

	private SystemPropertyUtils() {
	}

	public static String getProptyByTenant(String key, String tenantId) {
		JSONObject props = Host.settings().getJSONObject("tenantProperties");
		return props == null ? null : props.getString(key);
	}
}
