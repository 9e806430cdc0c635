/* Stand-in for the host platform, not the platform itself. */
package kd.bos.instance;

import kd.bos.host.Host;

/** Facts about this server instance. Settings key "clusterName". */
public class Instance {

	private Instance() {
	}

	public static String getClusterName() {
		Object name = Host.setting("clusterName");
		return name == null ? "" : name.toString();
	}
}
