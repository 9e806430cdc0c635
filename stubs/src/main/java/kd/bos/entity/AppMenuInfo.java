/* Stand-in for the host platform, not the platform itself. */
package kd.bos.entity;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.LocaleString;

/** One menu of an app in settings "apps" (see AppInfo). */
public class AppMenuInfo {

	private final JSONObject menu;

	AppMenuInfo(JSONObject menu) {
		this.menu = menu;
	}

	public String getId() {
		return menu.getString("id");
	}

	public LocaleString getName() {
		return AppInfo.locale(menu.get("name"));
	}

	public String getFormId() {
		return menu.getString("formId");
	}

	public String getParamType() {
		return menu.getString("paramType");
	}

	public String getParams() {
		return menu.getString("params");
	}
}
