/* Stand-in for the host platform, not the platform itself. */
package kd.bos.dataentity.entity;

import java.util.HashMap;

import kd.bos.lang.Lang;

/** Texts by language name (zh_CN, en_US...). */
public class LocaleString extends HashMap<String, String> {
	private static final long serialVersionUID = 1L;

	public LocaleString() {
	}

	/** The text in the current language. */
	public LocaleString(String value) {
		put(Lang.get().name(), value);
	}

	public LocaleString(String lang, String value) {
		put(lang, value);
	}

	/** The current language's text, else the zh_CN text, else any text. */
	public String getLocaleValue() {
		String value = get(Lang.get().name());
		if (value == null || value.isEmpty()) {
			value = get(Lang.zh_CN.name());
		}
		if (value == null || value.isEmpty()) {
			value = values().stream().filter(v -> v != null && !v.isEmpty()).findFirst().orElse(value);
		}
		return value;
	}

	/** Sets the current language's text. */
	public void setLocaleValue(String value) {
		put(Lang.get().name(), value);
	}

	@Override
	public String toString() {
		String value = getLocaleValue();
		return value == null ? "" : value;
	}
}
