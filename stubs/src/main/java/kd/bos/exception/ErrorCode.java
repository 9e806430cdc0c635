/* Stand-in for the host platform, not the platform itself. */
package kd.bos.exception;

public class ErrorCode {

	private final String code;
	private final String message;

	public ErrorCode(String code, String message) {
		this.code = code;
		this.message = message;
	}

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ErrorCode && code.equals(((ErrorCode) o).code);
	}

	@Override
	public int hashCode() {
		return code.hashCode();
	}
}
