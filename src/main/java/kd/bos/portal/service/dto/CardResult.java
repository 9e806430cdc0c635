/*
 * A card's config entries after the permission filter, as the main page keeps them per card id in
 * its page cache (Base64 Java serialization, hence Serializable).
 */
package kd.bos.portal.service.dto;

import java.io.Serializable;
import java.util.Map;

public class CardResult implements Serializable {
	private static final long serialVersionUID = 1L;

	private final Map<String, String> config;

	public CardResult(Map<String, String> config) {
		this.config = config;
	}

	public Map<String, String> getConfig() {
		return config;
	}
}
