package kd.bos.portal.pluginnew;

import java.util.HashMap;
import java.util.Map;

import kd.bos.form.IClientViewProxy;
import kd.bos.portal.pluginnew.common.MainPageAbstract;

/**
 * Start plugin of the new portal main page (form bos_portal_mainpage_new): the avatar is usericon and the
 * slide bills (messages, marked menus) open below the 48px header.
 */
public class MainPageNewPlugin extends MainPageAbstract {

	@Override
	public String getUsericon() {
		return "usericon";
	}

	@Override
	public boolean isNewPortal() {
		return true;
	}

	@Override
	public void setSlideBill(IClientViewProxy proxy) {
		Map<String, Object> slide = new HashMap<>(2);
		slide.put("top", TOP);
		slide.put("newPortal", true);
		proxy.addAction("setSlideBill", slide);
	}
}
