package kd.bos.portal.service.enums;

/**
 * Sign status of a user's privacy statement signature, as stored in its isagree field.
 */
public enum PrivacySignStatus {

	BACKOUT("0");

	private final String type;

	PrivacySignStatus(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
