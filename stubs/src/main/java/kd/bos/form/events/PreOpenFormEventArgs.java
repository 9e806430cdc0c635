/* Stand-in for the host platform, not the platform itself. */
package kd.bos.form.events;

import java.util.EventObject;

import kd.bos.form.FormShowParameter;

/** Before a form opens; its show parameter may still be changed. */
public class PreOpenFormEventArgs extends EventObject {
	private static final long serialVersionUID = 1L;
	private boolean cancel;

	public PreOpenFormEventArgs(FormShowParameter source) {
		super(source);
	}

	public FormShowParameter getFormShowParameter() {
		return (FormShowParameter) getSource();
	}

	public boolean isCancel() {
		return cancel;
	}

	public void setCancel(boolean cancel) {
		this.cancel = cancel;
	}
}
