/* Stand-in for the host platform, not the platform itself. */
package kd.bos.entity;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.LocaleString;

/**
 * One app of settings "apps": {"id", "number", "name" (text or {"zh_CN": ..}), "cloudId", "cloudNum",
 * "homeNum", "homeURL", "openType", "mainFormType", "menus": [{"id", "name", "formId", "paramType", "params"}],
 * "noCode" (an app of the no-code designer), plus "image", "seq", "description", "allUserApp", "userType"
 * for its app element}.
 */
public class AppInfo {

	final JSONObject app;

	AppInfo(JSONObject app) {
		this.app = app;
	}

	/** A multi-language text from settings: text in the current language, or {"zh_CN": ..}. */
	public static LocaleString locale(Object value) {
		LocaleString text = new LocaleString();
		if (value instanceof JSONObject) {
			((JSONObject) value).forEach((k, v) -> text.put(k, String.valueOf(v)));
		} else if (value != null) {
			text.setLocaleValue(value.toString());
		}
		return text;
	}

	public String getId() {
		return app.getString("id");
	}

	/** The app's number (its id among apps by number). */
	public String getAppId() {
		return app.getString("number");
	}

	public String getNumber() {
		return app.getString("number");
	}

	public LocaleString getName() {
		return locale(app.get("name"));
	}

	public String getCloudId() {
		return app.getString("cloudId");
	}

	public String getCloudNum() {
		return app.getString("cloudNum");
	}

	public String getHomeNum() {
		return app.getString("homeNum");
	}

	public String getHomeURL() {
		return app.getString("homeURL");
	}

	public String getOpenType() {
		return app.getString("openType");
	}

	public String getMainFormType() {
		return app.getString("mainFormType");
	}

	public boolean isNoCode() {
		return app.getBooleanValue("noCode");
	}

	public List<AppMenuInfo> getMenus() {
		List<AppMenuInfo> menus = new ArrayList<>();
		JSONArray list = app.getJSONArray("menus");
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				menus.add(new AppMenuInfo(list.getJSONObject(i)));
			}
		}
		return menus;
	}
}
