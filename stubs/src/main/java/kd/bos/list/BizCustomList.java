/* Stand-in for the host platform, not the platform itself. */
package kd.bos.list;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.Control;

/** A list the form fills by itself; its listener is the plugin that serves it. */
public class BizCustomList extends Control {
	private final List<Object> customListListeners = new ArrayList<>();

	public void addCustomListListener(Object listener) {
		customListListeners.add(listener);
	}

	public List<Object> getCustomListListeners() {
		return customListListeners;
	}
}
