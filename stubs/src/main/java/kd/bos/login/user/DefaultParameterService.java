/* Stand-in for the host platform, not the platform itself. */
package kd.bos.login.user;

import kd.bos.host.Host;

/** Configuration-centre values. Settings key "defaultParameters": {"key": value} (objects are given as JSON text). */
public class DefaultParameterService {

	private DefaultParameterService() {
	}

	public static String getDefaultValueByKey(String key) {
		com.alibaba.fastjson.JSONObject params = Host.settings().getJSONObject("defaultParameters");
		return params == null ? null : params.getString(key);
	}
}
