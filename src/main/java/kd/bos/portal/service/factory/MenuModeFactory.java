package kd.bos.portal.service.factory;

import kd.bos.portal.util.SystemParamConfigUtils;

/**
 * Which menu mode the new portal uses (public parameter portal_menu_mode).
 */
public class MenuModeFactory {

	/** The tile menu mode shows apps as tiles; pinned apps are then not reopened on the new portal. */
	public static boolean tileMenuModeEnable() {
		return "tile".equalsIgnoreCase(SystemParamConfigUtils.getString("portal_menu_mode"));
	}
}
