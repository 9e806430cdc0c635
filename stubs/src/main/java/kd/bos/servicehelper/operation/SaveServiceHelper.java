/* Stand-in for the host platform, not the platform itself. */
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.host.Store;

public class SaveServiceHelper {

	/** Stores each object; a new object gets its id here. */
	public static Object[] save(DynamicObject[] objects) {
		for (DynamicObject obj : objects) {
			Store.save(obj);
		}
		return objects;
	}

	public static Object[] save(DynamicObjectType type, Object[] objects) {
		for (Object obj : objects) {
			Store.save((DynamicObject) obj);
		}
		return objects;
	}
}
