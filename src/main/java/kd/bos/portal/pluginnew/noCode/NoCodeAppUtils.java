package kd.bos.portal.pluginnew.noCode;

import kd.bos.entity.AppInfo;
import kd.bos.entity.AppMetadataCache;
import kd.bos.portal.util.PortalPropertiesUtils;

/**
 * Apps made in the no-code designer: they open as pages of the no-code site (property nocode_url).
 */
public class NoCodeAppUtils {

	public static boolean isFromNoCode(String appId, Long userId) {
		AppInfo app = AppMetadataCache.getAppInfo(appId);
		return app != null && app.isNoCode();
	}

	/** The no-code page of the app's form, or of the app's home when formId is blank. */
	public static String getNoCodePageUrl(String appId, String formId) {
		StringBuilder url = new StringBuilder(PortalPropertiesUtils.get("nocode_url")).append("?appId=").append(appId);
		if (formId != null && !formId.isEmpty()) {
			url.append("&formId=").append(formId);
		}
		return url.toString();
	}
}
