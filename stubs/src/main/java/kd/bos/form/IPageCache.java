/* Stand-in for the host platform: not the platform itself. */
package kd.bos.form;

public interface IPageCache {
	String get(String key);

	void put(String key, String value);

	void remove(String key);

	void saveChanges();
}
