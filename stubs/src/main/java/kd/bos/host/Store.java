/*
 * Stand-in for the host platform, not the platform itself. The in-memory entity store: rows live as
 * JSON in the data file's "rows" ({entity: [row, ...]}); a reference field holds the referenced id,
 * a multi reference field a list of ids, an entry a list of rows. Which field is what comes from
 * the entity schema shipped in the main code's resources, schema/<entity>.json.
 */
package kd.bos.host;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.TypeUtils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.lang.Lang;
import kd.bos.orm.query.QFilter;

public final class Store {

	/** Values of a dotted field path on a row; a multi valued path gives each value. */
	public interface Row {
		List<Object> values(String path);
	}

	private static final AtomicLong NEXT_ID = new AtomicLong(1000000L);

	static {
		Host.onReset(() -> NEXT_ID.set(1000000L));
	}

	private Store() {
	}

	public static DynamicObjectType type(String entity) {
		String schema = Host.resource("schema/" + entity + ".json");
		return new DynamicObjectType(entity, schema == null ? null : JSON.parseObject(schema));
	}

	public static long newId() {
		return NEXT_ID.incrementAndGet();
	}

	private static JSONArray rows(String entity) {
		JSONObject all = Host.data().getJSONObject("rows");
		if (all == null) {
			all = new JSONObject(true);
			Host.data().put("rows", all);
		}
		JSONArray rows = all.getJSONArray(entity);
		if (rows == null) {
			rows = new JSONArray();
			all.put(entity, rows);
		}
		return rows;
	}

	private static JSONObject find(String entity, Object id) {
		for (Object o : rows(entity)) {
			JSONObject row = (JSONObject) o;
			if (compare(row.get("id"), id) == 0) {
				return row;
			}
		}
		return null;
	}

	/** The stored rows of an entity that match every filter, as objects, in order-by order ("f1 desc, f2"). */
	public static List<DynamicObject> query(String entity, QFilter[] filters, String orderBy) {
		DynamicObjectType type = type(entity);
		List<DynamicObject> result = new ArrayList<>();
		for (Object o : rows(entity)) {
			JSONObject json = (JSONObject) o;
			Row row = path -> values(type, json, path);
			boolean match = true;
			for (QFilter f : filters == null ? new QFilter[0] : filters) {
				if (f != null && !f.test(row)) {
					match = false;
					break;
				}
			}
			if (match) {
				result.add(toObject(type, json));
			}
		}
		sort(result, orderBy);
		return result;
	}

	private static void sort(List<DynamicObject> objects, String orderBy) {
		if (orderBy == null || orderBy.trim().isEmpty()) {
			return;
		}
		Comparator<DynamicObject> order = null;
		for (String part : orderBy.split(",")) {
			String[] words = part.trim().split("\\s+");
			Comparator<DynamicObject> c = (a, b) -> compare(a.get(words[0]), b.get(words[0]));
			if (words.length > 1 && "desc".equalsIgnoreCase(words[1])) {
				c = c.reversed();
			}
			order = order == null ? c : order.thenComparing(c);
		}
		Collections.sort(objects, order);
	}

	private static List<Object> values(DynamicObjectType type, JSONObject json, String path) {
		List<Object> out = new ArrayList<>();
		int dot = path.indexOf('.');
		String name = dot < 0 ? path : path.substring(0, dot);
		String rest = dot < 0 ? null : path.substring(dot + 1);
		String ft = type.fieldType(name);
		Object v = json.get(name);
		DynamicObjectType entry = type.entryType(name);
		if (entry != null || ft != null && ft.startsWith("mulref:")) {
			for (Object item : v instanceof Collection ? (Collection<?>) v : Collections.emptyList()) {
				if (entry != null) {
					if (rest != null) {
						out.addAll(values(entry, (JSONObject) item, rest));
					}
				} else {
					String r = rest == null ? "" : rest.startsWith("fbasedataid") ? rest.substring(11) : "." + rest;
					out.addAll(ref(ft.substring(7), item, r.startsWith(".") ? r.substring(1) : null));
				}
			}
			return out;
		}
		if (ft != null && ft.startsWith("ref:") && rest != null) {
			return ref(ft.substring(4), v, rest);
		}
		if (v instanceof JSONObject && "localetext".equals(ft)) {
			v = toField(type, name, v).toString();
		}
		if (v instanceof Collection && ft == null) {
			out.addAll((Collection<?>) v);
		} else if (v != null) {
			out.add(v);
		}
		return out;
	}

	private static List<Object> ref(String entity, Object id, String rest) {
		if (rest == null || rest.isEmpty() || "id".equals(rest)) {
			return id == null ? new ArrayList<>() : new ArrayList<>(Collections.singletonList(id));
		}
		JSONObject row = find(entity, id);
		return row == null ? new ArrayList<>() : values(type(entity), row, rest);
	}

	private static DynamicObject toObject(DynamicObjectType type, JSONObject json) {
		DynamicObject obj = new DynamicObject(type);
		for (Map.Entry<String, Object> e : json.entrySet()) {
			obj.set(e.getKey(), e.getValue());
		}
		return obj;
	}

	/** A value as the schema types the field: referenced rows as objects, entries as collections. */
	public static Object toField(DynamicObjectType type, String name, Object value) {
		String ft = type.fieldType(name);
		DynamicObjectType entry = type.entryType(name);
		if (entry != null) {
			DynamicObjectCollection rows = new DynamicObjectCollection();
			for (Object item : value instanceof Collection ? (Collection<?>) value : Collections.emptyList()) {
				rows.add(item instanceof DynamicObject ? (DynamicObject) item : toObject(entry, (JSONObject) JSON.toJSON(item)));
			}
			return rows;
		}
		if (ft == null || value == null || value instanceof DynamicObject) {
			return value;
		}
		if (ft.startsWith("ref:")) {
			return refObject(ft.substring(4), value);
		}
		if (ft.startsWith("mulref:")) {
			DynamicObjectCollection items = new DynamicObjectCollection();
			JSONObject schema = new JSONObject();
			schema.put("fields", Collections.singletonMap("fbasedataid", "ref:" + ft.substring(7)));
			DynamicObjectType itemType = new DynamicObjectType(type.getName() + "." + name, schema);
			for (Object item : value instanceof Collection ? (Collection<?>) value : Collections.singletonList(value)) {
				DynamicObject o = new DynamicObject(itemType);
				o.set("fbasedataid", item instanceof DynamicObject && ((DynamicObject) item).get("fbasedataid") != null
						? ((DynamicObject) item).get("fbasedataid") : item);
				items.add(o);
			}
			return items;
		}
		switch (ft) {
		case "long":
			return "".equals(value) ? 0L : TypeUtils.castToLong(value);
		case "int":
			return "".equals(value) ? 0 : TypeUtils.castToInt(value);
		case "boolean":
			return TypeUtils.castToBoolean(value);
		case "decimal":
			return TypeUtils.castToBigDecimal(value);
		case "date":
			return "".equals(value) ? null : TypeUtils.castToDate(value);
		case "localetext":
			if (value instanceof LocaleString) {
				return value;
			}
			if (value instanceof Map) {
				LocaleString text = new LocaleString();
				((Map<?, ?>) value).forEach((k, v) -> text.put(String.valueOf(k), v == null ? null : v.toString()));
				return text;
			}
			return new LocaleString(value.toString());
		default:
			return value instanceof LocaleString ? value.toString() : value;
		}
	}

	private static DynamicObject refObject(String entity, Object id) {
		if ("".equals(id) || compare(id, 0L) == 0) {
			return null;
		}
		JSONObject row = find(entity, id);
		if (row != null) {
			return toObject(type(entity), row);
		}
		DynamicObject obj = new DynamicObject(type(entity));
		obj.set("id", id);
		return obj;
	}

	/** Stores an object (a new id when it has none) and prints it; gives it back. */
	public static DynamicObject save(DynamicObject obj) {
		String entity = obj.getDataEntityType().getName();
		if (obj.getPkValue() == null || "".equals(obj.getPkValue()) || compare(obj.getPkValue(), 0L) == 0) {
			obj.set("id", newId());
		}
		JSONObject json = toJson(obj);
		JSONArray rows = rows(entity);
		JSONObject old = find(entity, obj.getPkValue());
		if (old == null) {
			rows.add(json);
		} else {
			rows.set(rows.indexOf(old), json);
		}
		Host.print("save", entity + " " + JSON.toJSONString(json));
		return obj;
	}

	private static JSONObject toJson(DynamicObject obj) {
		JSONObject json = new JSONObject(true);
		for (Map.Entry<String, Object> e : obj.values().entrySet()) {
			Object v = e.getValue();
			if (v instanceof DynamicObjectCollection) {
				JSONArray list = new JSONArray();
				for (DynamicObject item : (DynamicObjectCollection) v) {
					Object ref = item.get("fbasedataid");
					list.add(ref instanceof DynamicObject ? ((DynamicObject) ref).getPkValue() : ref != null ? ref : toJson(item));
				}
				v = list;
			} else if (v instanceof DynamicObject) {
				v = ((DynamicObject) v).getPkValue();
			} else if (v instanceof Date) {
				v = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) v);
			}
			json.put(e.getKey(), v);
		}
		return json;
	}

	/** Removes the rows that match the filters and prints their ids; gives how many. */
	public static int delete(String entity, QFilter[] filters) {
		List<Object> ids = new ArrayList<>();
		for (DynamicObject obj : query(entity, filters, null)) {
			ids.add(obj.getPkValue());
			rows(entity).remove(find(entity, obj.getPkValue()));
		}
		Host.print("delete", entity + " " + ids);
		return ids.size();
	}

	/** Compares stored and asked values: numbers by value, objects by id, texts in the current language; null is "". */
	public static int compare(Object a, Object b) {
		a = plain(a);
		b = plain(b);
		if (a == null || b == null) {
			return (a == null ? "" : a.toString()).compareTo(b == null ? "" : b.toString());
		}
		if (a instanceof Boolean || b instanceof Boolean) {
			return Boolean.compare(Boolean.TRUE.equals(TypeUtils.castToBoolean(a)), Boolean.TRUE.equals(TypeUtils.castToBoolean(b)));
		}
		if (a instanceof Date || b instanceof Date) {
			return TypeUtils.castToDate(a).compareTo(TypeUtils.castToDate(b));
		}
		BigDecimal x = number(a);
		BigDecimal y = number(b);
		if (x != null && y != null && (a instanceof Number || b instanceof Number)) {
			return x.compareTo(y);
		}
		return a.toString().compareTo(b.toString());
	}

	private static Object plain(Object v) {
		if (v instanceof DynamicObject) {
			return ((DynamicObject) v).getPkValue();
		}
		if (v instanceof LocaleString) {
			return ((LocaleString) v).getLocaleValue();
		}
		if (v instanceof Map) {
			Object text = ((Map<?, ?>) v).get(Lang.get().name());
			return text == null ? ((Map<?, ?>) v).get(Lang.zh_CN.name()) : text;
		}
		return v;
	}

	private static BigDecimal number(Object v) {
		try {
			return new BigDecimal(v.toString().trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
