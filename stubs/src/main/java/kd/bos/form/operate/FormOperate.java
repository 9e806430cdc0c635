/* Stand-in for the host platform, not the platform itself. */
package kd.bos.form.operate;

/** An operation of a form, named by its key. */
public class FormOperate {
	private final String operateKey;

	public FormOperate(String operateKey) {
		this.operateKey = operateKey;
	}

	public String getOperateKey() {
		return operateKey;
	}
}
