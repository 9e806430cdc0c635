/* Stand-in for the host platform, not the platform itself. */
package kd.bos.sysint.servicehelper.constant;

/** Where a knowledge search comes from. */
public enum LocationConst {
	SEARCH("search");

	private final String code;

	LocationConst(String code) {
		this.code = code;
	}

	public String code() {
		return code;
	}
}
