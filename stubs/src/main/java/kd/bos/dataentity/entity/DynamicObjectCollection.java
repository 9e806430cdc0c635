/* Stand-in for the host platform, not the platform itself. */
package kd.bos.dataentity.entity;

import java.util.ArrayList;

/** Rows of an entry, items of a multi reference field, or rows of a query. */
public class DynamicObjectCollection extends ArrayList<DynamicObject> {
	private static final long serialVersionUID = 1L;
}
