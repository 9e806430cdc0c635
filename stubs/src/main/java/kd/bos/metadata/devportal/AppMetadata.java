/* Stand-in for the host platform, not the platform itself. */
package kd.bos.metadata.devportal;

import kd.bos.entity.devportal.AppElement;

public class AppMetadata {

	private final AppElement element;
	private final String cloudId;

	public AppMetadata(AppElement element, String cloudId) {
		this.element = element;
		this.cloudId = cloudId;
	}

	public AppElement getAppElement() {
		return element;
	}

	public String getBizCloudID() {
		return cloudId;
	}
}
