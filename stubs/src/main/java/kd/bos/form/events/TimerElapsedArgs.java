/* Stand-in for the host platform, not the platform itself. */
package kd.bos.form.events;

import java.util.EventObject;

/** A tick of the form timer. */
public class TimerElapsedArgs extends EventObject {
	private static final long serialVersionUID = 1L;

	public TimerElapsedArgs(Object source) {
		super(source);
	}
}
