package kd.bos.portal.service.factory;

import java.util.Iterator;
import java.util.ServiceLoader;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.portal.service.IExtPrivacyStatementService;

/**
 * Finds the privacy statement extension, if one is installed. An extension installs itself by
 * naming its class in META-INF/services/kd.bos.portal.service.IExtPrivacyStatementService; none
 * ships with the portal.
 */
public class PrivacyStatementServiceFactory {

	private static Log logger = LogFactory.getLog(PrivacyStatementServiceFactory.class);

	private PrivacyStatementServiceFactory() {
	}

	/**
	 * Returns the first installed extension, or null when none is installed.
	 */
	public static IExtPrivacyStatementService getExtPrivacyStatementService() {
		try {
			Iterator<IExtPrivacyStatementService> it = ServiceLoader.load(IExtPrivacyStatementService.class,
					PrivacyStatementServiceFactory.class.getClassLoader()).iterator();
			if (it.hasNext()) {
				return it.next();
			}
		} catch (Exception | Error e) {
			logger.info("PrivacyStatementServiceFactory.getExtPrivacyStatementService#error", e);
		}
		return null;
	}
}
