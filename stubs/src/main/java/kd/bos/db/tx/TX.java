/* Stand-in for the host platform, not the platform itself. */
package kd.bos.db.tx;

public class TX {

	public static TXHandle required() {
		return new TXHandle();
	}
}
