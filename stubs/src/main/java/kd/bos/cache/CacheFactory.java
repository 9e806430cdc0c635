/* Stand-in for the host platform, not the platform itself. */
package kd.bos.cache;

import java.util.Map;
import java.util.TreeMap;

import kd.bos.host.Host;

/**
 * Hands out in-memory cache regions by name; their contents are dropped when new data is loaded.
 * Settings key "caches" ({"region": {"key": "value"}}) fills a region when it is handed out or reset.
 */
public class CacheFactory {

	private static final CacheFactory COMMON = new CacheFactory();
	private static final Map<String, DistributeSessionlessCache> REGIONS = new TreeMap<>();

	static {
		Host.onReset(() -> REGIONS.forEach((region, cache) -> {
			cache.clear();
			seed(region, cache);
		}));
	}

	public static CacheFactory getCommonCacheFactory() {
		return COMMON;
	}

	public DistributeSessionlessCache getDistributeSessionlessCache(String region) {
		return REGIONS.computeIfAbsent(region, r -> seed(r, new DistributeSessionlessCache()));
	}

	private static DistributeSessionlessCache seed(String region, DistributeSessionlessCache cache) {
		com.alibaba.fastjson.JSONObject caches = Host.settings().getJSONObject("caches");
		com.alibaba.fastjson.JSONObject values = caches == null ? null : caches.getJSONObject(region);
		if (values != null) {
			values.forEach((k, v) -> cache.put(k, String.valueOf(v)));
		}
		return cache;
	}

	public DistributeSessionlessCache getDistributeSessionlessCache(String region, DistributeCacheHAPolicy policy) {
		return getDistributeSessionlessCache(region);
	}

	/** All regions by name, for "dump caches". */
	public static Map<String, DistributeSessionlessCache> regions() {
		return REGIONS;
	}
}
