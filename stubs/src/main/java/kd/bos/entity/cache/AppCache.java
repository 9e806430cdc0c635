/* Stand-in for the host platform, not the platform itself. */
package kd.bos.entity.cache;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.DistributeSessionlessCache;

/** The cache of one app: region "appcache_" + app number of the in-memory distributed cache. */
public class AppCache {

	public static DistributeSessionlessCache get(String appNumber) {
		return CacheFactory.getCommonCacheFactory().getDistributeSessionlessCache("appcache_" + appNumber);
	}
}
