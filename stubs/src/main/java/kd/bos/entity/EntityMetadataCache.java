/* Stand-in for the host platform, not the platform itself. */
package kd.bos.entity;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.host.Store;

public class EntityMetadataCache {

	public static DynamicObjectType getDataEntityType(String entity) {
		return Store.type(entity);
	}
}
