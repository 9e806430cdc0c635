/* Stand-in for the host platform, not the platform itself. */
package kd.bos.form.events;

import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;

/** One cell of a grid row on its way to the client: the column (source), the row and the shown value. */
public class PackageDataEvent extends EventObject {
	private static final long serialVersionUID = 1L;
	private final DynamicObject rowData;
	private Object formatValue;

	public PackageDataEvent(Object column, DynamicObject rowData, Object formatValue) {
		super(column);
		this.rowData = rowData;
		this.formatValue = formatValue;
	}

	public DynamicObject getRowData() {
		return rowData;
	}

	public Object getFormatValue() {
		return formatValue;
	}

	public void setFormatValue(Object formatValue) {
		this.formatValue = formatValue;
	}
}
