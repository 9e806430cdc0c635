package kd.bos.portal.util;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * Reads the portal's URL properties (privacy_url_1 to privacy_url_12, appmarket_kingdee_url) from
 * portal-url.properties in the portal's resources, loaded once.
 */
public class PortalPropertiesUtils {

	private static Log logger = LogFactory.getLog(PortalPropertiesUtils.class);

	private static final String FILE = "portal-url.properties";

	private static final Properties PROPERTIES = load();

	private PortalPropertiesUtils() {
	}

	/**
	 * Returns the value of the key, or null when the key or the file is missing.
	 */
	public static String get(String key) {
		return PROPERTIES.getProperty(key);
	}

	private static Properties load() {
		Properties properties = new Properties();
		try (InputStream in = PortalPropertiesUtils.class.getClassLoader().getResourceAsStream(FILE)) {
			if (in != null) {
				properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
			} else {
				logger.info("PortalPropertiesUtils: " + FILE + " not found");
			}
		} catch (Exception e) {
			logger.info("PortalPropertiesUtils.load#error", e);
		}
		return properties;
	}
}
