/* Stand-in for the host platform, not the platform itself. */
package kd.bos.login.utils;

import com.alibaba.fastjson.JSON;

/** JSON text to an object of the given class; null text gives null. */
public class JSONUtils {

	private JSONUtils() {
	}

	public static <T> T cast(String json, Class<T> type) {
		return json == null ? null : JSON.parseObject(json, type);
	}
}
