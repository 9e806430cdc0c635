package kd.bos.portal.pluginnew;

import kd.bos.portal.pluginnew.common.MyAppAbstract;

/**
 * Start plugin of the new portal's "my apps" panel (form bos_portal_myapp_new): the app navigation
 * menu appnavigationmenuap.
 */
public class MyAppNewPlugin extends MyAppAbstract {

	@Override
	public boolean isNewPortal() {
		return true;
	}
}
