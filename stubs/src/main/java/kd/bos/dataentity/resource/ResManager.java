/* Stand-in for the host platform, not the platform itself. */
package kd.bos.dataentity.resource;

import java.text.MessageFormat;

import kd.bos.lang.Lang;

/** Gives the text it is handed, formatted with its arguments ({0} style, else %s style). */
public class ResManager {

	public static String loadKDString(String text, String resId, String project, Object... args) {
		if (text == null || args == null || args.length == 0) {
			return text;
		}
		return text.contains("{0}") ? MessageFormat.format(text, args) : String.format(text, args);
	}

	public static String loadKDString(Lang lang, String text, String resId, String project, Object... args) {
		return loadKDString(text, resId, project, args);
	}
}
