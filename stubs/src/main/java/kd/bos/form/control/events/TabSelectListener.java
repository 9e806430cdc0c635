/* Stand-in for the host platform, not the platform itself. */
package kd.bos.form.control.events;

/** Hears the selection of a tab page. */
public interface TabSelectListener {
	void tabSelected(TabSelectEvent evt);
}
