/* Stand-in for the host platform, not the platform itself. */
package kd.bos.servicehelper.devportal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.AppInfo;
import kd.bos.entity.AppMenuInfo;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.devportal.AppElement;
import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDException;
import kd.bos.metadata.devportal.AppMetadata;

/** App designer metadata, from settings "apps" (see AppInfo). */
public class BizAppServiceHelp {

	/** The app's metadata; an unknown app fails with metaNotFound. */
	public static AppMetadata getAppMetaByID(String appId) {
		AppInfo app = AppMetadataCache.getAppInfo(appId);
		if (app == null) {
			throw new KDException(BosErrorCode.metaNotFound, "app " + appId + " not found");
		}
		return new AppMetadata(new AppElement(app), app.getCloudId());
	}

	/** {"menus": [{"id", "name", "appId" (app number), "appName"}]}: the menus whose name contains the text. */
	public static Object searchAppAndMenu(String content) {
		List<Map<String, Object>> menus = new ArrayList<>();
		for (AppInfo app : AppMetadataCache.apps()) {
			for (AppMenuInfo menu : app.getMenus()) {
				String name = menu.getName().getLocaleValue();
				if (name != null && content != null && name.contains(content)) {
					Map<String, Object> map = new HashMap<>();
					map.put("id", menu.getId());
					map.put("name", name);
					map.put("appId", app.getNumber());
					map.put("appName", app.getName().getLocaleValue());
					menus.add(map);
				}
			}
		}
		Map<String, Object> result = new HashMap<>();
		result.put("menus", menus);
		return result;
	}
}
