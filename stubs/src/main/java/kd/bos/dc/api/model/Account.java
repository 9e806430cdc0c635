/* Stand-in for the host platform, not the platform itself. */
package kd.bos.dc.api.model;

/** A data centre (account) of the tenant. */
public class Account {

	private final String accountId;
	private final String tenantId;

	public Account(String accountId, String tenantId) {
		this.accountId = accountId;
		this.tenantId = tenantId;
	}

	public String getAccountId() {
		return accountId;
	}

	public String getTenantId() {
		return tenantId;
	}
}
