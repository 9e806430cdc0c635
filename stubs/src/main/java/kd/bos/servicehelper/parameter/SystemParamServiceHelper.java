/* Stand-in for the host platform, not the platform itself. */
package kd.bos.servicehelper.parameter;

import com.alibaba.fastjson.JSONObject;

import kd.bos.entity.param.AppParam;
import kd.bos.host.Host;

/**
 * System parameters from the data file. Settings keys "publicParameters" ({"key": value}) and
 * "appParameters" ({"appId": {"key": value}}, or {"appId": {"orgId": {"key": value}}} per org).
 */
public class SystemParamServiceHelper {

	private SystemParamServiceHelper() {
	}

	public static Object getPublicParameter(String key) {
		JSONObject params = Host.settings().getJSONObject("publicParameters");
		return params == null ? null : params.get(key);
	}

	public static Object loadAppParameterFromCache(AppParam param, String key) {
		JSONObject apps = Host.settings().getJSONObject("appParameters");
		JSONObject app = apps == null ? null : apps.getJSONObject(param.getAppId());
		if (app == null) {
			return null;
		}
		JSONObject ofOrg = app.getJSONObject(String.valueOf(param.getOrgId()));
		return ofOrg != null ? ofOrg.get(key) : app.get(key);
	}
}
