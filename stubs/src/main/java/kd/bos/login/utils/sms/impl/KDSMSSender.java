/* Stand-in for the host platform, not the platform itself. */
package kd.bos.login.utils.sms.impl;

import java.util.Map;

import kd.bos.host.Host;
import kd.bos.lang.Lang;
import kd.bos.login.utils.sms.SmsConfigInfo;

/**
 * No SMS gateway here: a sent message is printed as "[sms] <phone> <text>". A message needs a
 * phone, a code and a sign and login template for the language (or zh_CN); settings flag
 * "smsGatewayDown" makes every send fail.
 */
public class KDSMSSender {

	@SuppressWarnings("unused")
	private boolean sendMessageByCloudPlatform(SmsConfigInfo config, String phone, String code, String extra, Lang lang) {
		String sign = pick(config.getSignTemplate(), lang);
		String template = pick(config.getSmsLoginTemplate(), lang);
		if (Host.flag("smsGatewayDown") || phone == null || phone.isEmpty() || code == null || sign == null || template == null) {
			return false;
		}
		Host.print("sms", phone + " " + code + " (sign " + sign + ", template " + template + ")");
		return true;
	}

	private static String pick(Map<String, String> byLang, Lang lang) {
		if (byLang == null) {
			return null;
		}
		String value = lang == null ? null : byLang.get(lang.toString());
		return value != null ? value : byLang.get("zh_CN");
	}
}
