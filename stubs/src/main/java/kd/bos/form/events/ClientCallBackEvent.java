/* Stand-in for the host platform, not the platform itself. */
package kd.bos.form.events;

import java.util.EventObject;

/** The client calls back a name the form asked for with addClientCallBack. */
public class ClientCallBackEvent extends EventObject {
	private static final long serialVersionUID = 1L;
	private final String name;

	public ClientCallBackEvent(Object source, String name) {
		super(source);
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
