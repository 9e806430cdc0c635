/* Stand-in for the host platform, not the platform itself. */
package kd.bos.login.utils.sms;

import java.util.Map;

/** Which cloud SMS app, sign and template a message goes out with. */
public class SmsConfigInfo {

	private Map<String, String> signTemplate;
	private Map<String, String> smsLoginTemplate;
	private String smsAppId;
	private String smsAppStr;
	private String seedAppId;
	private String seedAppStr;

	public Map<String, String> getSignTemplate() {
		return signTemplate;
	}

	public void setSignTemplate(Map<String, String> signTemplate) {
		this.signTemplate = signTemplate;
	}

	public Map<String, String> getSmsLoginTemplate() {
		return smsLoginTemplate;
	}

	public void setSmsLoginTemplate(Map<String, String> smsLoginTemplate) {
		this.smsLoginTemplate = smsLoginTemplate;
	}

	public String getSmsAppId() {
		return smsAppId;
	}

	public void setSmsAppId(String smsAppId) {
		this.smsAppId = smsAppId;
	}

	public void setSmsAppStr(String smsAppStr) {
		this.smsAppStr = smsAppStr;
	}

	public String getSeedAppId() {
		return seedAppId;
	}

	public void setSeedAppId(String seedAppId) {
		this.seedAppId = seedAppId;
	}

	public void setSeedAppStr(String seedAppStr) {
		this.seedAppStr = seedAppStr;
	}
}
