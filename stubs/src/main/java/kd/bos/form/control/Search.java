/* Stand-in for the host platform, not the platform itself. */
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.events.SearchEnterListener;

/** A search box; the enter key reaches its enter listeners, picked results its item click listeners. */
public class Search extends Control {
	private final List<SearchEnterListener> enterListeners = new ArrayList<>();

	public void addEnterListener(SearchEnterListener listener) {
		enterListeners.add(listener);
	}

	public List<SearchEnterListener> getEnterListeners() {
		return enterListeners;
	}
}
