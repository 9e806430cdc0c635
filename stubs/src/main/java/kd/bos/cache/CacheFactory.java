/* Stand-in for the host platform, not the platform itself. */
package kd.bos.cache;

import java.util.Map;
import java.util.TreeMap;

import kd.bos.host.Host;

/** Hands out in-memory cache regions by name; their contents are dropped when new data is loaded. */
public class CacheFactory {

	private static final CacheFactory COMMON = new CacheFactory();
	private static final Map<String, DistributeSessionlessCache> REGIONS = new TreeMap<>();

	static {
		Host.onReset(() -> REGIONS.values().forEach(DistributeSessionlessCache::clear));
	}

	public static CacheFactory getCommonCacheFactory() {
		return COMMON;
	}

	public DistributeSessionlessCache getDistributeSessionlessCache(String region) {
		return REGIONS.computeIfAbsent(region, r -> new DistributeSessionlessCache());
	}

	public DistributeSessionlessCache getDistributeSessionlessCache(String region, DistributeCacheHAPolicy policy) {
		return getDistributeSessionlessCache(region);
	}

	/** All regions by name, for "dump caches". */
	public static Map<String, DistributeSessionlessCache> regions() {
		return REGIONS;
	}
}
