package kd.bos.portal.service;

import kd.bos.servicehelper.user.UserConfigServiceHelper;

/**
 * The user's personal settings of the portal.
 */
public class PersonalSettingService {

	public static final String APPEARANCE_MODE = "appearanceMode";

	/** Keeps the appearance mode (e.g. light or dark) in the user's settings. */
	public void modifyAppearanceMode(Long userId, String mode) {
		UserConfigServiceHelper.setSetting(userId, APPEARANCE_MODE, mode);
	}
}
