/* Stand-in for the host platform, not the platform itself. */
package kd.bos.dataentity.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import com.alibaba.fastjson.util.TypeUtils;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.host.Store;

/**
 * A data row: plain values, reference fields as nested objects, multi reference fields and
 * entries as collections. Dotted names read through nested objects ("privacypolicyid.type").
 */
public class DynamicObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private final DynamicObjectType type;
	private final Map<String, Object> values = new LinkedHashMap<>();

	public DynamicObject(DynamicObjectType type) {
		this.type = type;
	}

	public DynamicObjectType getDataEntityType() {
		return type;
	}

	/** The values by field name, as kept (for the store). */
	public Map<String, Object> values() {
		return values;
	}

	public Object get(String name) {
		if (values.containsKey(name)) {
			return values.get(name);
		}
		int dot = name.indexOf('.');
		if (dot > 0) {
			Object first = values.get(name.substring(0, dot));
			if (first instanceof DynamicObject) {
				return ((DynamicObject) first).get(name.substring(dot + 1));
			}
		}
		return null;
	}

	/** A reference field takes an object or the referenced id; other fields take their schema type. */
	public void set(String name, Object value) {
		values.put(name, Store.toField(type, name, value));
	}

	public Object getPkValue() {
		return values.get("id");
	}

	public String getString(String name) {
		Object v = get(name);
		return v == null ? null : v instanceof LocaleString ? ((LocaleString) v).getLocaleValue() : v.toString();
	}

	public long getLong(String name) {
		Object v = get(name);
		if (v instanceof DynamicObject) {
			v = ((DynamicObject) v).getPkValue();
		}
		Long l = v == null || "".equals(v) ? null : TypeUtils.castToLong(v);
		return l == null ? 0L : l;
	}

	public boolean getBoolean(String name) {
		Boolean b = TypeUtils.castToBoolean(get(name));
		return b != null && b;
	}

	public Date getDate(String name) {
		Object v = get(name);
		return v == null || "".equals(v) ? null : TypeUtils.castToDate(v);
	}

	public LocaleString getLocaleString(String name) {
		Object v = get(name);
		return v == null || v instanceof LocaleString ? (LocaleString) v : new LocaleString(v.toString());
	}

	public DynamicObject getDynamicObject(String name) {
		return (DynamicObject) get(name);
	}

	public DynamicObjectCollection getDynamicObjectCollection(String name) {
		return (DynamicObjectCollection) get(name);
	}

	@Override
	public String toString() {
		return type.getName() + values;
	}
}
