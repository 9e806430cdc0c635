/* Stand-in for the host platform: not the platform itself. */
package kd.bos.form.attachment.common;

import kd.bos.host.Host;

public class AttachmentKit {
	/** Settings key "rtl": whether the user language reads right to left. */
	public static boolean isRTL() {
		return Host.flag("rtl");
	}
}
