package kd.bos.portal.util;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import kd.bos.dataentity.resource.ResManager;

/**
 * The collaboration-cloud special edition: public parameters yzj_special_edition (on/off),
 * yzj_start_portal (its portal tab starts) and the server parameters it needs.
 */
public class YZJSpecialEditionUtils {

	private static final String[] NEEDED = { "yzj_server_url", "yzj_appid_portal" };

	public static boolean isOpenYunzhiJiaSetting() {
		return "true".equalsIgnoreCase(SystemParamConfigUtils.getString("yzj_special_edition"));
	}

	public static boolean isStartPortal() {
		return isOpenYunzhiJiaSetting() && "true".equalsIgnoreCase(SystemParamConfigUtils.getString("yzj_start_portal"));
	}

	/** A message naming the missing server parameters, "" when all are set. */
	public static String isMissYzjParams() {
		List<String> missing = new ArrayList<>();
		for (String key : NEEDED) {
			if (StringUtils.isBlank(SystemParamConfigUtils.getString(key))) {
				missing.add(key);
			}
		}
		if (missing.isEmpty()) {
			return "";
		}
		return String.format(ResManager.loadKDString("缺少智能协同云参数：%s。", "YZJSpecialEditionUtils_0", "bos-portal-plugin"),
				String.join(", ", missing));
	}
}
