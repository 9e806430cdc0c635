/* Stand-in for the host platform, not the platform itself. */
package kd.bos.util;

/** Marks a caught failure as deliberately ignored. */
public class DisCardUtil {

	public static void discard() {
		// nothing to do: the caller ignores the failure on purpose
	}
}
