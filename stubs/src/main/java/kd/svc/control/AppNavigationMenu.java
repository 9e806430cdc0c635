/* Stand-in for the host platform, not the platform itself. */
package kd.svc.control;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;

import kd.bos.form.control.Control;
import kd.svc.control.events.AppNavigationMenuListener;

/** The menu of clouds, apps and their menus; the data it is given goes to the client. */
public class AppNavigationMenu extends Control {
	private final List<AppNavigationMenuListener> listeners = new ArrayList<>();

	public void addAppNavigationMenuListener(AppNavigationMenuListener listener) {
		listeners.add(listener);
	}

	public List<AppNavigationMenuListener> getAppNavigationMenuListeners() {
		return listeners;
	}

	public void setMyAppData(List<Map<String, Object>> data) {
		print("invoke", key + " setMyAppData " + JSON.toJSONString(data));
	}

	public void setMenuData(List<Map<String, Object>> data) {
		print("invoke", key + " setMenuData " + JSON.toJSONString(data));
	}

	public void setSearchResult(Map<String, Object> result) {
		print("invoke", key + " setSearchResult " + JSON.toJSONString(result));
	}
}
