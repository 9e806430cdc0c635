package kd.bos.portal.service.enums;

/**
 * Where a privacy statement applies: the whole application subject ("1") or one form ("0").
 */
public enum UseScope {

	MAIN("1"),
	FORM("0");

	private final String type;

	UseScope(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
