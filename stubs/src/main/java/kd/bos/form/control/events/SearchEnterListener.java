/* Stand-in for the host platform, not the platform itself. */
package kd.bos.form.control.events;

/** Hears the enter key of a search box. */
public interface SearchEnterListener {
	void search(SearchEnterEvent evt);
}
