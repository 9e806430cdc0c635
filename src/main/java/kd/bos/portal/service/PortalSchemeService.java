/*
 * Card configs of the portal schemes.
 */
package kd.bos.portal.service;

import java.util.Map;

import kd.bos.portal.service.dto.CardResult;

public class PortalSchemeService {

	/**
	 * Puts the permission-filtered entries of the card over its config; a card with no filtered
	 * entry keeps its config as it is.
	 */
	public void filterCardConfig(Map<String, CardResult> allPermCardInfo, String cardId, Map<String, String> cardConfigMap) {
		CardResult result = allPermCardInfo == null ? null : allPermCardInfo.get(cardId);
		if (result != null && result.getConfig() != null && cardConfigMap != null) {
			cardConfigMap.putAll(result.getConfig());
		}
	}
}
