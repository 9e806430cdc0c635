/* Stand-in for the host platform, not the platform itself. */
package kd.bos.orm.util;

public class StringUtils {

	public static boolean isEmpty(Object s) {
		return s == null || s.toString().isEmpty();
	}
}
