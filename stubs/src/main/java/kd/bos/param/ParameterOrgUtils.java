/* Stand-in for the host platform, not the platform itself. */
package kd.bos.param;

import kd.bos.host.Host;

/** The org that holds org-level parameters. Settings key "paramRootOrgId". */
public class ParameterOrgUtils {

	private ParameterOrgUtils() {
	}

	public static long getParamRootOrgId() {
		Object id = Host.setting("paramRootOrgId");
		return id == null ? 0L : Long.parseLong(id.toString());
	}
}
