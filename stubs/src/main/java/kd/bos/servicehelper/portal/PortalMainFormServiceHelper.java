/* Stand-in for the host platform, not the platform itself. */
package kd.bos.servicehelper.portal;

import kd.bos.host.Host;

/** Which form is the new portal's main page. Settings key "newPortalForm". */
public class PortalMainFormServiceHelper {

	private PortalMainFormServiceHelper() {
	}

	public static String getNewPortalForm() {
		Object form = Host.setting("newPortalForm");
		return form == null ? null : form.toString();
	}
}
