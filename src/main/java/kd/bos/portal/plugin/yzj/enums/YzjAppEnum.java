package kd.bos.portal.plugin.yzj.enums;

import java.util.Map;

import kd.bos.servicehelper.parameter.SystemParamServiceHelper;

/**
 * Collaboration-cloud apps the portal opens. Their app ids on the outside server are public
 * parameters yzj_appid_<key> (the key itself when unset). Public parameter yzj_bosapps maps a
 * collaboration-cloud app id to the number of the platform app that serves it.
 */
public enum YzjAppEnum {

	PORTAL("portal"), XIAOXI("xiaoxi"), MANAGE("manage"), CONTACT("contact");

	private final String key;

	YzjAppEnum(String key) {
		this.key = key;
	}

	/** The app id for a key of this enum; any other value is taken as an app id already. */
	public static String getYzjAppId(String keyOrAppId) {
		for (YzjAppEnum app : values()) {
			if (app.key.equals(keyOrAppId)) {
				Object id = SystemParamServiceHelper.getPublicParameter("yzj_appid_" + app.key);
				return id == null || id.toString().isEmpty() ? app.key : id.toString();
			}
		}
		return keyOrAppId;
	}

	/** The platform app number for a collaboration-cloud app id, null when none. */
	public static String getBosAppNumByYzjAppId(String yzjAppId) {
		Object map = SystemParamServiceHelper.getPublicParameter("yzj_bosapps");
		if (yzjAppId == null || !(map instanceof Map)) {
			return null;
		}
		Object appNum = ((Map<?, ?>) map).get(yzjAppId);
		return appNum == null ? null : appNum.toString();
	}
}
