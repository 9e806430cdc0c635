/* Stand-in for the host platform: not the platform itself. */
package kd.bos.form;

public interface IClientViewProxy {
	void addAction(String action, Object param);

	void invokeControlMethod(String key, String method, Object... args);
}
