/* Stand-in for the host platform, not the platform itself. */
package kd.bos.servicehelper.portal;

import kd.bos.host.Host;

/** The version the tenant was first set up with. Settings key "initialVersion" (int). */
public class InitailVersionServiceHelper {

	private InitailVersionServiceHelper() {
	}

	public static boolean isInitailVersion(int version) {
		Object initial = Host.setting("initialVersion");
		return initial != null && Integer.parseInt(initial.toString()) == version;
	}
}
