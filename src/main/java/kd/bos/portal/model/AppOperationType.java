package kd.bos.portal.model;

/**
 * Changes to the "my apps" schemes that go into the operation log.
 */
public enum AppOperationType {

	MODIFYUSERSCHEME(1), MODIFYDEFAULTSCHEME(2), RESETDEFAULTSCHEME(3), RESETFACTORYSCHEME(4);

	private final int value;

	AppOperationType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
