/* Stand-in for the host platform, not the platform itself. */
package kd.bos.dc.utils;

import kd.bos.dc.api.model.Account;
import kd.bos.host.Host;

/** The one account this host knows: the one of the request context. */
public class AccountUtils {

	private AccountUtils() {
	}

	public static Account getAccountById(String accountId) {
		if (accountId == null || !accountId.equals(Host.context().getString("accountId"))) {
			return null;
		}
		return new Account(accountId, Host.context().getString("tenantId"));
	}
}
