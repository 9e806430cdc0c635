package kd.bos.portal;

import kd.bos.host.Host;

/** Reads back what the host runner printed. */
public final class Printed {

	private Printed() {
	}

	/** Whether one printed line holds all the parts. */
	public static boolean printed(String... parts) {
		for (String line : Host.effects()) {
			boolean all = true;
			for (String p : parts) {
				all &= line.contains(p);
			}
			if (all) {
				return true;
			}
		}
		return false;
	}
}
