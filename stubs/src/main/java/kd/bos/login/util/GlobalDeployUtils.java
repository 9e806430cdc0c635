/* Stand-in for the host platform, not the platform itself. */
package kd.bos.login.util;

import kd.bos.host.Host;

/** Whether the tenant is deployed globally (overseas). Settings key "globalDeploy" (boolean). */
public class GlobalDeployUtils {

	private GlobalDeployUtils() {
	}

	public static boolean isGlobalDeploy(String tenantId) {
		return Host.flag("globalDeploy");
	}
}
