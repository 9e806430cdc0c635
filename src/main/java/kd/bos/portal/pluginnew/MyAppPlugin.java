package kd.bos.portal.pluginnew;

import kd.bos.portal.pluginnew.common.MyAppAbstract;

/**
 * Start plugin of the old portal's "my apps" (form tenant_myapp): the app store list bizcustomlistap.
 */
public class MyAppPlugin extends MyAppAbstract {

	@Override
	public boolean isNewPortal() {
		return false;
	}
}
