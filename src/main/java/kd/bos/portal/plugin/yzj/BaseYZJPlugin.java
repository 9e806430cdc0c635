package kd.bos.portal.plugin.yzj;

import org.apache.commons.lang3.StringUtils;

import kd.bos.context.RequestContext;
import kd.bos.portal.plugin.yzj.enums.YzjAppEnum;
import kd.bos.portal.util.SystemParamConfigUtils;

/**
 * Addresses of the collaboration cloud, an outside server whose address is the public parameter
 * yzj_server_url. Every URL names the app and the current user; a blank server gives "".
 */
public class BaseYZJPlugin {

	public static String getYzjUrl(String appKey) {
		return getYzjUrl(appKey, null);
	}

	public static String getYzjUrl(String trdAppId, String urlParam) {
		String server = SystemParamConfigUtils.getString("yzj_server_url");
		if (StringUtils.isBlank(server) || StringUtils.isBlank(trdAppId)) {
			return "";
		}
		RequestContext rc = RequestContext.get();
		String url = server + (server.contains("?") ? "&" : "?") + "appid=" + YzjAppEnum.getYzjAppId(trdAppId)
				+ "&tenantid=" + rc.getTenantId() + "&userid=" + rc.getUserId();
		return StringUtils.isBlank(urlParam) ? url : url + "&" + urlParam;
	}

	/** The URL of the app with the parameters the current request carries (YZJContext). */
	public static String getYzjUrlByUrlParams(String yzjAppId) {
		return getYzjUrl(yzjAppId, YZJContext.get().getUrlParams());
	}

	/** Page cache key of the URL parameters handed to a third-party app. */
	public static String getURLParamCacheKey(String trdAppId) {
		return "yzj_urlparam_" + trdAppId;
	}
}
