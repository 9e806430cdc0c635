/* Stand-in for the host platform, not the platform itself. */
package kd.bos.form.control.events;

import java.util.EventObject;
import java.util.Map;

/** A click of a control that sent parameters with it. */
public class ClickEvent extends EventObject {
	private static final long serialVersionUID = 1L;
	private final Map<String, Object> paramsMap;

	public ClickEvent(Object source, Map<String, Object> paramsMap) {
		super(source);
		this.paramsMap = paramsMap;
	}

	public Map<String, Object> getParamsMap() {
		return paramsMap;
	}
}
