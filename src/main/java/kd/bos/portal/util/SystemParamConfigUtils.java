package kd.bos.portal.util;

import kd.bos.servicehelper.parameter.SystemParamServiceHelper;

/**
 * Portal switches kept as public system parameters.
 */
public class SystemParamConfigUtils {

	/** Public parameter gpt_home_switch: whether the GPT home page and its panels are on. */
	public static Boolean getGPTHomeSwitch() {
		return Boolean.valueOf(String.valueOf(SystemParamServiceHelper.getPublicParameter("gpt_home_switch")));
	}

	/** A public parameter as a trimmed string, "" when unset. */
	public static String getString(String key) {
		Object value = SystemParamServiceHelper.getPublicParameter(key);
		return value == null ? "" : value.toString().trim();
	}
}
