/* Stand-in for the host platform, not the platform itself. */
package kd.bos.login.cache;

import java.util.concurrent.TimeUnit;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.DistributeSessionlessCache;

/** The login-side cache of one region, kept in the in-memory distributed cache. */
public class LoginCacheService {

	private final DistributeSessionlessCache cache;

	public LoginCacheService(String region) {
		cache = CacheFactory.getCommonCacheFactory().getDistributeSessionlessCache(region);
	}

	public String get(String key) {
		return cache.get(key);
	}

	public void put(String key, String value, int time, TimeUnit unit) {
		cache.put(key, value, (int) unit.toSeconds(time));
	}

	public void expireAfter(String key, int time, TimeUnit unit) {
		cache.expireAfter(key, (int) unit.toSeconds(time));
	}
}
