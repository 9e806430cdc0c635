/* Stand-in for the host platform, not the platform itself. */
package kd.bos.form.events;

import java.util.EventObject;

/** A child form closed: the action id its close callback named and the data it returned. */
public class ClosedCallBackEvent extends EventObject {
	private static final long serialVersionUID = 1L;
	private final String actionId;
	private final Object returnData;

	public ClosedCallBackEvent(Object source, String actionId, Object returnData) {
		super(source);
		this.actionId = actionId;
		this.returnData = returnData;
	}

	public String getActionId() {
		return actionId;
	}

	public Object getReturnData() {
		return returnData;
	}
}
