/* Stand-in for the host platform, not the platform itself. */
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

/** A grid column of buttons, one list of items (operation keys) per row. */
public class OperationColumn extends Control {
	private final List<String> operationKeys = new ArrayList<>();

	public List<String> getOperationKeys() {
		return operationKeys;
	}
}
