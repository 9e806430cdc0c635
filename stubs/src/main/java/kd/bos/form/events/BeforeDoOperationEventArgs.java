/* Stand-in for the host platform, not the platform itself. */
package kd.bos.form.events;

import java.util.EventObject;

/** Before an operation runs; the source is the operation (a FormOperate). */
public class BeforeDoOperationEventArgs extends EventObject {
	private static final long serialVersionUID = 1L;
	private boolean cancel;

	public BeforeDoOperationEventArgs(Object operate) {
		super(operate);
	}

	public boolean isCancel() {
		return cancel;
	}

	public void setCancel(boolean cancel) {
		this.cancel = cancel;
	}
}
