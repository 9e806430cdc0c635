package kd.bos.portal.util;

import kd.bos.context.RequestContext;
import kd.bos.entity.cache.AppCache;

/**
 * Remembers the app the user works in now, per user, in the bos app cache.
 */
public class MyCurrentAppUtil {

	public static final String KEY = "mycurrentapp";

	public static void putMyCurrentAppCache(String appId) {
		AppCache.get("bos").put(KEY + RequestContext.get().getCurrUserId(), appId);
	}
}
