/* Stand-in for the host platform, not the platform itself. */
package kd.bos.mvc;

import kd.bos.form.IFormView;
import kd.bos.host.Views;

/** The open views of the current session, by page id. */
public class SessionManager {
	private static final SessionManager CURRENT = new SessionManager();

	public static SessionManager getCurrent() {
		return CURRENT;
	}

	public IFormView getViewNoPlugin(String pageId) {
		return Views.get(pageId);
	}
}
