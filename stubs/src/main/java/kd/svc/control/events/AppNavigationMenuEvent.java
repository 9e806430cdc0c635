/* Stand-in for the host platform, not the platform itself. */
package kd.svc.control.events;

import java.util.EventObject;
import java.util.Map;

/** An event of the app navigation menu with the arguments the client sent. */
public class AppNavigationMenuEvent extends EventObject {
	private static final long serialVersionUID = 1L;
	private final Map<String, Object> args;

	public AppNavigationMenuEvent(Object source, Map<String, Object> args) {
		super(source);
		this.args = args;
	}

	public Map<String, Object> getArgs() {
		return args;
	}
}
