/* Stand-in for the host platform, not the platform itself. */
package kd.bos.form.events;

import java.util.EventObject;

import kd.bos.form.MessageBoxResult;

/** The user answered a confirm: its callback id, the button and the custom value it was shown with. */
public class MessageBoxClosedEvent extends EventObject {
	private static final long serialVersionUID = 1L;
	private final String callBackId;
	private final MessageBoxResult result;
	private final String customVaule;

	public MessageBoxClosedEvent(Object source, String callBackId, MessageBoxResult result, String customVaule) {
		super(source);
		this.callBackId = callBackId;
		this.result = result;
		this.customVaule = customVaule;
	}

	public String getCallBackId() {
		return callBackId;
	}

	public MessageBoxResult getResult() {
		return result;
	}

	/** The answer as text: the button name (Yes, No, Cancel). */
	public String getResultValue() {
		return result == null ? null : result.name();
	}

	public String getCustomVaule() {
		return customVaule;
	}
}
