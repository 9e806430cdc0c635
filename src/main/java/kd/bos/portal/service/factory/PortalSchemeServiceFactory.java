/*
 * Each call hands out a new PortalSchemeService; the factory itself cannot be instantiated.
 */
package kd.bos.portal.service.factory;

import kd.bos.portal.service.PortalSchemeService;

public class PortalSchemeServiceFactory {

	private PortalSchemeServiceFactory() {
	}

	public static PortalSchemeService createPortalSchemeService() {
		return new PortalSchemeService();
	}
}
