/* Stand-in for the host platform, not the platform itself. */
package kd.bos.form.control.events;

import java.util.EventObject;

/** Hears clicks of buttons, images, vectors and labels. */
public interface ClickListener {
	default void click(EventObject evt) {
	}
}
