/* Stand-in for the host platform, not the platform itself. */
package kd.bos.logging;

/** A logger printing to stderr. */
public class Log {

	private final String name;

	Log(String name) {
		this.name = name;
	}

	private void out(String level, String msg, Throwable e) {
		System.err.println(level + " " + name + ": " + msg + (e == null ? "" : " " + e));
	}

	public void debug(String msg) {
		out("DEBUG", msg, null);
	}

	public void info(String msg) {
		out("INFO", msg, null);
	}

	public void info(String msg, Throwable e) {
		out("INFO", msg, e);
	}

	public void warn(String msg) {
		out("WARN", msg, null);
	}

	public void error(String msg) {
		out("ERROR", msg, null);
	}

	public void error(String msg, Throwable e) {
		out("ERROR", msg, e);
	}
}
