package kd.bos.portal.util;

/**
 * The deployment mode of the portal (public parameter portal_mode_type).
 */
public class ModeTypeUtils {

	public static boolean isGalaxyMode() {
		return "galaxy".equalsIgnoreCase(SystemParamConfigUtils.getString("portal_mode_type"));
	}
}
