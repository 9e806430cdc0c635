/* Stand-in for the host platform, not the platform itself. */
package kd.bos.lang;

import kd.bos.host.Host;

public enum Lang {
	zh_CN, zh_TW, en_US;

	/** "zh_CN" or "zh-CN"; unknown or empty gives zh_CN. */
	public static Lang from(String name) {
		if (name == null || name.trim().isEmpty()) {
			return zh_CN;
		}
		for (Lang lang : values()) {
			if (lang.name().equalsIgnoreCase(name.trim().replace('-', '_'))) {
				return lang;
			}
		}
		return zh_CN;
	}

	/** The language of the request context (data file "context.lang"). */
	public static Lang get() {
		return from(Host.context().getString("lang"));
	}
}
