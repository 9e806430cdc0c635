/* Stand-in for the host platform, not the platform itself. */
package kd.bos.form.operatecol;

/** One button of an operation column cell. */
public class OperationColItem {
	private String operationKey;
	private boolean visible = true;

	public String getOperationKey() {
		return operationKey;
	}

	public void setOperationKey(String operationKey) {
		this.operationKey = operationKey;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	@Override
	public String toString() {
		return operationKey + (visible ? "" : "(hidden)");
	}
}
