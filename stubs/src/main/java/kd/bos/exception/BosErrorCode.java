/* Stand-in for the host platform, not the platform itself. */
package kd.bos.exception;

public class BosErrorCode {

	public static final ErrorCode metaNotFound = new ErrorCode("bos.metaNotFound", "metadata not found");
}
