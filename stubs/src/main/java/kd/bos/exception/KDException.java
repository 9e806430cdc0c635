/* Stand-in for the host platform, not the platform itself. */
package kd.bos.exception;

public class KDException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final ErrorCode errorCode;

	public KDException(ErrorCode errorCode, Object... args) {
		super(args.length > 0 ? String.valueOf(args[0]) : errorCode.getMessage());
		this.errorCode = errorCode;
	}

	public ErrorCode getErrorCode() {
		return errorCode;
	}
}
