/* Stand-in for the host platform, not the platform itself. */
package kd.bos.host;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.form.IFormView;

/** The open views by page id; forgotten when new data is loaded. */
public final class Views {
	private static final Map<String, IFormView> VIEWS = new LinkedHashMap<>();

	static {
		Host.onReset(VIEWS::clear);
	}

	private Views() {
	}

	public static IFormView get(String pageId) {
		return pageId == null ? null : VIEWS.get(pageId);
	}

	public static void put(IFormView view) {
		VIEWS.put(view.getPageId(), view);
	}

	static java.util.Collection<FormView> all() {
		java.util.List<FormView> all = new java.util.ArrayList<>();
		for (IFormView v : VIEWS.values()) {
			all.add((FormView) v);
		}
		return all;
	}

	public static void remove(String pageId) {
		VIEWS.remove(pageId);
	}
}
