/* Stand-in for the host platform, not the platform itself. */
package kd.bos.form.control.events;

import java.util.EventObject;
import java.util.Map;

/** A click of an item: its key, the operation it runs and the parameters it sent. */
public class ItemClickEvent extends EventObject {
	private static final long serialVersionUID = 1L;
	private final String itemKey;
	private final String operationKey;
	private final Map<String, Object> paramsMap;

	public ItemClickEvent(Object source, String itemKey, String operationKey, Map<String, Object> paramsMap) {
		super(source);
		this.itemKey = itemKey;
		this.operationKey = operationKey;
		this.paramsMap = paramsMap;
	}

	public String getItemKey() {
		return itemKey;
	}

	public String getOperationKey() {
		return operationKey;
	}

	public Map<String, Object> getParamsMap() {
		return paramsMap;
	}
}
