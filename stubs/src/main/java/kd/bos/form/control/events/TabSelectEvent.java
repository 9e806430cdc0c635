/* Stand-in for the host platform, not the platform itself. */
package kd.bos.form.control.events;

import java.util.EventObject;

/** The tab page a user selected. */
public class TabSelectEvent extends EventObject {
	private static final long serialVersionUID = 1L;
	private final String tabKey;

	public TabSelectEvent(Object source, String tabKey) {
		super(source);
		this.tabKey = tabKey;
	}

	public String getTabKey() {
		return tabKey;
	}
}
