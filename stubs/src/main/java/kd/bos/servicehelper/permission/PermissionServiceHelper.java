/* Stand-in for the host platform, not the platform itself. */
package kd.bos.servicehelper.permission;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.entity.AppInfo;
import kd.bos.entity.AppMetadataCache;
import kd.bos.host.Host;
import kd.bos.permission.api.HasPermOrgResult;

/**
 * Permissions from the settings. Keys: "admins": [userIds] (administrators);
 * "permOrgs": {"<userId>": [orgIds] | "all"} (orgs a user may work in; none when absent);
 * "permApps": {"<userId>": [appIds] | "all"} (apps a user may use; administrators use all);
 * "permMenus": {"<userId>": {"<appId>": [menuIds]}} (menus of an app a user may open; all when absent).
 */
public class PermissionServiceHelper {

	public static boolean isAdminUser(Long userId) {
		JSONArray admins = Host.settings().getJSONArray("admins");
		return admins != null && userId != null && admins.toJavaList(Long.class).contains(userId);
	}

	public static HasPermOrgResult getUserHasPermOrgs(long userId) {
		JSONObject perm = Host.settings().getJSONObject("permOrgs");
		Object orgs = perm == null ? null : perm.get(String.valueOf(userId));
		if ("all".equals(orgs)) {
			return new HasPermOrgResult(true, new ArrayList<>());
		}
		List<Long> ids = orgs instanceof JSONArray ? ((JSONArray) orgs).toJavaList(Long.class) : new ArrayList<>();
		return new HasPermOrgResult(false, ids);
	}

	public static List<String> getUserPermAppIds(long userId) {
		JSONObject perm = Host.settings().getJSONObject("permApps");
		Object apps = perm == null ? null : perm.get(String.valueOf(userId));
		if ("all".equals(apps) || isAdminUser(userId)) {
			List<String> ids = new ArrayList<>();
			for (AppInfo app : AppMetadataCache.apps()) {
				ids.add(app.getId());
			}
			return ids;
		}
		return apps instanceof JSONArray ? ((JSONArray) apps).toJavaList(String.class) : new ArrayList<>();
	}

	/** The menu ids of the app the user may open; null when the user may open all of them. */
	public static List<String> getUserPermMenuIds(long userId, String appId) {
		JSONObject perm = Host.settings().getJSONObject("permMenus");
		JSONObject apps = perm == null ? null : perm.getJSONObject(String.valueOf(userId));
		JSONArray menus = apps == null ? null : apps.getJSONArray(appId);
		return menus == null ? null : menus.toJavaList(String.class);
	}
}
