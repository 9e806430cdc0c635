/* Stand-in for the host platform, not the platform itself. */
package kd.bos.servicehelper.operation;

import kd.bos.host.Store;
import kd.bos.orm.query.QFilter;

public class DeleteServiceHelper {

	/** Deletes the rows that match every filter; gives how many. */
	public static int delete(String entity, QFilter[] filters) {
		return Store.delete(entity, filters);
	}
}
