/* Stand-in for the host platform, not the platform itself. */
package kd.bos.permission.cache;

import java.util.HashMap;
import java.util.Map;

import kd.bos.host.Host;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

/** The login org held per user; a pending change (set by resetHasPermLoginOrg) is handed out once. */
public class UserHasPermOrgCache {

	private static final Map<String, Long> CHANGED = new HashMap<>();

	static {
		Host.onReset(CHANGED::clear);
	}

	/** The login org a change left for this user, or null when none is pending. */
	public static Long processChangeLoginOrg(String userId, Long orgId) {
		return CHANGED.remove(userId);
	}

	/** The given org when the user may work in it, else the first permitted org, else null. */
	public static Long resetHasPermLoginOrg(long userId, long orgId) {
		HasPermOrgResult perm = PermissionServiceHelper.getUserHasPermOrgs(userId);
		Long org = perm.hasAllOrgPerm() || perm.getHasPermOrgs().contains(orgId) ? Long.valueOf(orgId)
				: perm.getHasPermOrgs().isEmpty() ? null : perm.getHasPermOrgs().get(0);
		if (org != null && org != orgId) {
			CHANGED.put(String.valueOf(userId), org);
			Host.print("loginOrg", userId + " " + org);
		}
		return org;
	}
}
