/* Stand-in for the host platform, not the platform itself. */
package kd.bos.login.utils.sms;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dc.api.model.Account;
import kd.bos.host.Host;

/**
 * Login message settings of an account. Settings key "msgTimeout": seconds before a code may be
 * sent again, either one number or {"accountId": seconds}; 60 when not set.
 */
public class LoginMessageUtils {

	private LoginMessageUtils() {
	}

	public static int getMsgTimeout(Account account) {
		Object value = Host.setting("msgTimeout");
		if (value instanceof JSONObject) {
			value = account == null ? null : ((JSONObject) value).get(account.getAccountId());
		}
		return value == null ? 60 : Integer.parseInt(value.toString());
	}
}
