/* Stand-in for the host platform, not the platform itself. */
package kd.bos.servicehelper;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Store;
import kd.bos.orm.query.QFilter;

/** Whole objects of an entity from the store (every field, references as objects). */
public class BusinessDataServiceHelper {

	public static DynamicObject newDynamicObject(String entity) {
		return new DynamicObject(Store.type(entity));
	}

	public static DynamicObject[] load(String entity, String fields, QFilter[] filters) {
		return load(entity, fields, filters, null);
	}

	/**
	 * The fields argument is ignored in this stub, so every field is loaded, unlike the platform,
	 * which loads only the listed fields.
	 */
	public static DynamicObject[] load(String entity, String fields, QFilter[] filters, String orderBy) {
		List<DynamicObject> objects = Store.query(entity, filters, orderBy);
		return objects.toArray(new DynamicObject[0]);
	}

	public static DynamicObject loadSingle(Object pk, String entity) {
		return loadSingle(pk, entity, null);
	}

	public static DynamicObject loadSingle(Object pk, String entity, String fields) {
		DynamicObject[] objects = load(entity, fields, new QFilter[] { new QFilter("id", "=", pk) });
		return objects.length == 0 ? null : objects[0];
	}

	public static DynamicObject loadSingleFromCache(String entity, QFilter[] filters) {
		return loadSingleFromCache(entity, null, filters);
	}

	public static DynamicObject loadSingleFromCache(String entity, String fields, QFilter[] filters) {
		DynamicObject[] objects = load(entity, fields, filters);
		return objects.length == 0 ? null : objects[0];
	}

	public static DynamicObject loadSingleFromCache(Object pk, String entity, String fields) {
		return loadSingle(pk, entity, fields);
	}
}
