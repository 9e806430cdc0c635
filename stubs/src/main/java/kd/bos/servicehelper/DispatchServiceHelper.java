/* Stand-in for the host platform, not the platform itself. */
package kd.bos.servicehelper;

import com.alibaba.fastjson.JSON;

import kd.bos.host.Host;

/** No other clouds' services here: each call is printed and answers nothing. */
public class DispatchServiceHelper {

	private DispatchServiceHelper() {
	}

	public static Object invokeBizService(String cloud, String app, String service, String method, Object... args) {
		Host.print("log", "invoke " + cloud + "." + app + "." + service + "." + method + " " + JSON.toJSONString(args));
		return null;
	}
}
