package kd.bos.portal.util;

import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IFormView;

/**
 * Login helpers of the portal.
 */
public class LoginConfigUtils {

	private LoginConfigUtils() {
	}

	/**
	 * Logs the current user out: sends the client to the logout address in the same window, which
	 * ends the session and shows the login page in the current language.
	 */
	public static void loginOut(IFormView view) {
		IClientViewProxy proxy = view.getService(IClientViewProxy.class);
		String logoutUrl = "auth/logout.do";
		if (RequestContext.get() != null && RequestContext.get().getLang() != null) {
			logoutUrl = logoutUrl + "?language=" + RequestContext.get().getLang().name();
		}
		Map<String, String> mpURL = new HashMap<>();
		mpURL.put("url", logoutUrl);
		mpURL.put("openStyle", "0");
		proxy.addAction("openUrl", mpURL);
	}
}
