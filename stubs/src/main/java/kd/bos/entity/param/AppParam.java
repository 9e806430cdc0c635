/* Stand-in for the host platform, not the platform itself. */
package kd.bos.entity.param;

/** Which app parameters to load: app, view type, org and book. */
public class AppParam {

	private String appId;
	private String viewType;
	private long orgId;
	private long actBookId;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setViewType(String viewType) {
		this.viewType = viewType;
	}

	public long getOrgId() {
		return orgId;
	}

	public void setOrgId(long orgId) {
		this.orgId = orgId;
	}

	public void setActBookId(long actBookId) {
		this.actBookId = actBookId;
	}

	@Override
	public String toString() {
		return appId + "/" + viewType + "/" + orgId + "/" + actBookId;
	}
}
