/* Stand-in for the host platform, not the platform itself. */
package kd.bos.entity;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.host.Host;

/** App metadata from settings "apps" (see AppInfo); an app is found by its number or its id. */
public class AppMetadataCache {

	public static List<AppInfo> apps() {
		List<AppInfo> apps = new ArrayList<>();
		JSONArray list = Host.settings().getJSONArray("apps");
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				apps.add(new AppInfo(list.getJSONObject(i)));
			}
		}
		return apps;
	}

	public static AppInfo getAppInfo(String numberOrId) {
		for (AppInfo app : apps()) {
			if (String.valueOf(numberOrId).equals(app.getNumber()) || String.valueOf(numberOrId).equals(app.getId())) {
				return app;
			}
		}
		return null;
	}

	public static String getAppNumberById(String appId) {
		AppInfo app = getAppInfo(appId);
		return app == null ? null : app.getNumber();
	}

	public static AppMenuInfo getAppMenuInfo(String appId, String menuId) {
		AppInfo app = getAppInfo(appId);
		if (app != null) {
			for (AppMenuInfo menu : app.getMenus()) {
				if (menu.getId().equals(menuId)) {
					return menu;
				}
			}
		}
		return null;
	}

	/** The raw settings entry of an app, for the app element. */
	public static JSONObject raw(AppInfo app) {
		return app.app;
	}
}
