/* Stand-in for the host platform, not the platform itself. */
package kd.bos.servicehelper.license;

import kd.bos.license.api.bean.LicenseGrayNotice;

/** No licence server here: every grace period has expired. */
public class LicenseGrayServiceHelper {

	public static LicenseGrayNotice getExpiringGrayFeatureNotice(long userId, String homeNum, String appNum, String cloudNum) {
		return new LicenseGrayNotice(LicenseGrayNotice.NoticeType.EXPIRED, "许可", "应用 " + appNum + " 的许可已过期。");
	}
}
