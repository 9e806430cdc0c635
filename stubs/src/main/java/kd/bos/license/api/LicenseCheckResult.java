/* Stand-in for the host platform, not the platform itself. */
package kd.bos.license.api;

public class LicenseCheckResult {

	private final boolean hasLicense;

	public LicenseCheckResult(boolean hasLicense) {
		this.hasLicense = hasLicense;
	}

	public boolean getHasLicense() {
		return hasLicense;
	}
}
