/* Stand-in for the host platform, not the platform itself. */
package kd.bos.permission.api;

import java.util.List;

/** The orgs a user may work in: all of them, or the listed ids. */
public class HasPermOrgResult {

	private final boolean all;
	private final List<Long> orgs;

	public HasPermOrgResult(boolean all, List<Long> orgs) {
		this.all = all;
		this.orgs = orgs;
	}

	public boolean hasAllOrgPerm() {
		return all;
	}

	public List<Long> getHasPermOrgs() {
		return orgs;
	}
}
