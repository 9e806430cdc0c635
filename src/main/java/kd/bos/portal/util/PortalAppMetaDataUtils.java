package kd.bos.portal.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.entity.AppInfo;
import kd.bos.entity.AppMenuInfo;
import kd.bos.entity.AppMetadataCache;

/**
 * App metadata lookups of the portal.
 */
public class PortalAppMetaDataUtils {

	/** App number to app info; unknown numbers are left out. */
	public static Map<String, AppInfo> getAppNumInfo(Set<String> appNums) {
		Map<String, AppInfo> result = new HashMap<>();
		for (String appNum : appNums) {
			AppInfo app = AppMetadataCache.getAppInfo(appNum);
			if (app != null) {
				result.put(appNum, app);
			}
		}
		return result;
	}

	/**
	 * App id to all menus of the app, for the given app numbers; appNumAndId maps an app number
	 * to its id when known. Without withEmpty, apps without menus are left out.
	 */
	public static Map<String, List<AppMenuInfo>> getAppIdAndAllMenuByAppIds(Set<String> appNums, Map<String, String> appNumAndId,
			boolean withEmpty) {
		Map<String, List<AppMenuInfo>> result = new HashMap<>();
		for (String appNum : appNums) {
			String appId = appNumAndId.get(appNum);
			AppInfo app = AppMetadataCache.getAppInfo(appId != null ? appId : appNum);
			if (app == null) {
				continue;
			}
			List<AppMenuInfo> menus = app.getMenus() == null ? new ArrayList<>() : app.getMenus();
			if (withEmpty || !menus.isEmpty()) {
				result.put(app.getId(), menus);
			}
		}
		return result;
	}
}
