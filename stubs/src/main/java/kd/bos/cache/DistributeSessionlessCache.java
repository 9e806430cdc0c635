/* Stand-in for the host platform, not the platform itself. */
package kd.bos.cache;

import java.util.Map;
import java.util.TreeMap;

/** One region of the distributed cache: an in-memory map whose entries may expire. */
public class DistributeSessionlessCache {

	private final Map<String, String> values = new TreeMap<>();
	private final Map<String, Long> expiry = new TreeMap<>();

	@SuppressWarnings("unchecked")
	public <T> T get(String key) {
		Long at = expiry.get(key);
		if (at != null && at <= System.currentTimeMillis()) {
			remove(key);
		}
		return (T) values.get(key);
	}

	public void put(String key, String value) {
		values.put(key, value);
		expiry.remove(key);
	}

	/** Keeps the value for the given seconds. */
	public void put(String key, String value, int seconds) {
		put(key, value);
		expireAfter(key, seconds);
	}

	public void expireAfter(String key, int seconds) {
		if (values.containsKey(key)) {
			expiry.put(key, System.currentTimeMillis() + seconds * 1000L);
		}
	}

	public void remove(String key) {
		values.remove(key);
		expiry.remove(key);
	}

	void clear() {
		values.clear();
		expiry.clear();
	}

	/** Live entries, for dumps. */
	public Map<String, String> entries() {
		for (String key : values.keySet().toArray(new String[0])) {
			get(key);
		}
		return values;
	}
}
