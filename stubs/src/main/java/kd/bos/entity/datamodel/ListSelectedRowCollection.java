/* Stand-in for the host platform, not the platform itself. */
package kd.bos.entity.datamodel;

import java.util.ArrayList;
import java.util.Collection;

/** The rows a user picked in a list, by primary key. */
public class ListSelectedRowCollection extends ArrayList<Object> {
	private static final long serialVersionUID = 1L;

	public ListSelectedRowCollection() {
	}

	public ListSelectedRowCollection(Collection<?> primaryKeys) {
		super(primaryKeys);
	}

	public Object[] getPrimaryKeyValues() {
		return toArray();
	}
}
