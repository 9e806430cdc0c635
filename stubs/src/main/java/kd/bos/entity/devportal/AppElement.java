/* Stand-in for the host platform, not the platform itself. */
package kd.bos.entity.devportal;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.AppInfo;
import kd.bos.entity.AppMetadataCache;

/** The designer's view of an app (see AppInfo for the settings it reads). */
public class AppElement {

	private final AppInfo info;
	private final JSONObject app;

	public AppElement(AppInfo info) {
		this.info = info;
		this.app = AppMetadataCache.raw(info);
	}

	public String getId() {
		return info.getId();
	}

	public LocaleString getName() {
		return info.getName();
	}

	public String getImage() {
		return app.getString("image");
	}

	public int getSeq() {
		return app.getIntValue("seq");
	}

	/** A multi-language text, as the name. */
	public LocaleString getDescription() {
		Object d = app.get("description");
		return d == null ? null : AppInfo.locale(d);
	}

	public boolean getAllUserApp() {
		return app.getBooleanValue("allUserApp");
	}

	public String getUserType() {
		return app.getString("userType");
	}
}
