/* Stand-in for the host platform, not the platform itself. */
package kd.bos.list;

import kd.bos.form.FormShowParameter;

/** Shows a list of an entity (the bill form id) to pick rows from. */
public class ListShowParameter extends FormShowParameter {
	private String billFormId;
	private boolean multiSelect;
	private Object[] selectedRows;
	private final ListFilterParameter listFilterParameter = new ListFilterParameter();

	public String getBillFormId() {
		return billFormId;
	}

	public void setBillFormId(String billFormId) {
		this.billFormId = billFormId;
		getCustomParams().put("billFormId", billFormId);
	}

	public boolean isMultiSelect() {
		return multiSelect;
	}

	public void setMultiSelect(boolean multiSelect) {
		this.multiSelect = multiSelect;
		getCustomParams().put("multiSelect", multiSelect);
	}

	public Object[] getSelectedRows() {
		return selectedRows;
	}

	public void setSelectedRows(Object[] selectedRows) {
		this.selectedRows = selectedRows;
		getCustomParams().put("selectedRows", selectedRows);
	}

	public ListFilterParameter getListFilterParameter() {
		return listFilterParameter;
	}
}
