/* Stand-in for the host platform, not the platform itself. */
package kd.bos.context;

import kd.bos.host.Host;
import kd.bos.lang.Lang;

/** The current request, read from the data file's "context" (userId, accountId, tenantId, lang, orgId, loginOrg, sessionId). */
public class RequestContext {

	private static final RequestContext INSTANCE = new RequestContext();

	public static RequestContext get() {
		return INSTANCE;
	}

	public String getUserId() {
		return String.valueOf(getCurrUserId());
	}

	public long getCurrUserId() {
		Long id = Host.context().getLong("userId");
		return id == null ? 0L : id;
	}

	public String getAccountId() {
		return Host.context().getString("accountId");
	}

	public String getTenantId() {
		return Host.context().getString("tenantId");
	}

	public long getOrgId() {
		Long id = Host.context().getLong("orgId");
		return id == null ? 0L : id;
	}

	public String getLoginOrg() {
		return Host.context().getString("loginOrg");
	}

	public String getGlobalSessionId() {
		return Host.context().getString("sessionId");
	}

	public Lang getLang() {
		return Lang.get();
	}
}
