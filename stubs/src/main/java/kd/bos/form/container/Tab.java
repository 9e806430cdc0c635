/* Stand-in for the host platform, not the platform itself. */
package kd.bos.form.container;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.form.control.Control;
import kd.bos.form.control.events.TabSelectListener;

/** A tab holding pages; opened forms may become pages of it. */
public class Tab extends Control {
	private final List<Control> items = new ArrayList<>();
	private final List<TabSelectListener> tabSelectListeners = new ArrayList<>();
	private String currentTab;

	public List<Control> getItems() {
		return items;
	}

	public String getCurrentTab() {
		return currentTab;
	}

	public void setCurrentTab(String currentTab) {
		this.currentTab = currentTab;
	}

	/**
	 * Only stores the key and prints a line, while the platform's Tab also switches the client to
	 * that page.
	 */
	public void activeTab(String pageKey) {
		currentTab = pageKey;
		print("activeTab", key + " " + pageKey);
	}

	public void setHomePageTabFixed(List<Map<String, Object>> tabs) {
		print("invoke", key + " setHomePageTabFixed " + com.alibaba.fastjson.JSON.toJSONString(tabs));
	}

	public void addTabSelectListener(TabSelectListener listener) {
		tabSelectListeners.add(listener);
	}

	public List<TabSelectListener> getTabSelectListeners() {
		return tabSelectListeners;
	}
}
