/* Stand-in for the host platform, not the platform itself. */
package kd.bos.servicehelper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.host.Host;

/**
 * No other clouds' services here: each call is printed and answers what settings "dispatch" hold
 * under "cloud.app.Service.method", else nothing.
 */
public class DispatchServiceHelper {

	private DispatchServiceHelper() {
	}

	public static Object invokeBizService(String cloud, String app, String service, String method, Object... args) {
		Host.print("log", "invoke " + cloud + "." + app + "." + service + "." + method + " " + JSON.toJSONString(args));
		JSONObject answers = Host.settings().getJSONObject("dispatch");
		return answers == null ? null : answers.get(cloud + "." + app + "." + service + "." + method);
	}
}
