/* Stand-in for the host platform, not the platform itself. */
package kd.bos.servicehelper.permission;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.host.Host;
import kd.bos.permission.api.HasPermOrgResult;

/**
 * Permissions from the settings. Keys: "admins": [userIds] (administrators);
 * "permOrgs": {"<userId>": [orgIds] | "all"} (orgs a user may work in; none when absent).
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
}
