/* Stand-in for the host platform, not the platform itself. */
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.host.Store;
import kd.bos.orm.query.QFilter;

/**
 * Flat rows of the selected fields ("a, b.c, d as e"), keyed by the names as selected; a referenced
 * object gives its id, and a multi valued path (a multi reference field) gives one row per value.
 */
public class QueryServiceHelper {

	public static DynamicObjectCollection query(String entity, String fields, QFilter[] filters) {
		return query(entity, fields, filters, null);
	}

	public static DynamicObjectCollection query(String entity, String fields, QFilter[] filters, String orderBy) {
		DynamicObjectType flat = new DynamicObjectType(entity, null);
		DynamicObjectCollection result = new DynamicObjectCollection();
		// Rows come from the in-memory Store here, not from the platform's database query, so only
		// "field" and "field as alias" select items are read.
		for (DynamicObject obj : Store.query(entity, filters, orderBy)) {
			List<DynamicObject> rows = new ArrayList<>(Collections.singletonList(new DynamicObject(flat)));
			for (String field : fields.split(",")) {
				String[] words = field.trim().split("\\s+(?i:as)\\s+");
				String key = words[words.length - 1].trim();
				List<Object> values = values(obj, words[0].trim());
				List<DynamicObject> next = new ArrayList<>();
				for (DynamicObject row : rows) {
					for (Object v : values.isEmpty() ? Collections.singletonList(null) : values) {
						DynamicObject copy = new DynamicObject(flat);
						copy.values().putAll(row.values());
						copy.set(key, v);
						next.add(copy);
					}
				}
				rows = next;
			}
			result.addAll(rows);
		}
		return result;
	}

	private static List<Object> values(Object current, String path) {
		List<Object> out = new ArrayList<>();
		if (current instanceof Collection) {
			for (Object item : (Collection<?>) current) {
				out.addAll(values(item, path));
			}
			return out;
		}
		if (path.isEmpty() || !(current instanceof DynamicObject)) {
			Object v = current instanceof DynamicObject ? ((DynamicObject) current).getPkValue() : current;
			if (v != null) {
				out.add(v instanceof LocaleString ? v.toString() : v);
			}
			return out;
		}
		int dot = path.indexOf('.');
		String name = dot < 0 ? path : path.substring(0, dot);
		return values(((DynamicObject) current).values().get(name), dot < 0 ? "" : path.substring(dot + 1));
	}
}
