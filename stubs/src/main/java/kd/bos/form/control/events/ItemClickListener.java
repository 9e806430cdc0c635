/* Stand-in for the host platform, not the platform itself. */
package kd.bos.form.control.events;

/** Hears clicks of items of toolbars, menus and search results. */
public interface ItemClickListener {
	default void itemClick(ItemClickEvent evt) {
	}
}
