/* Stand-in for the host platform, not the platform itself. */
package kd.bos.host;

import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.datamodel.IDataModel;

/**
 * The data of an open form: head fields and entries as the view file declares them
 * ({"fields": {name: {"type": t, "default": v}}, "entries": {entry: {"fields": {...}}}}).
 * A change outside beginInit/endInit reaches the plugins' propertyChanged.
 */
public class DataModel implements IDataModel {
	private final FormView view;
	private final DynamicObjectType type;
	private final DynamicObject data;
	private final Map<String, Integer> currentRows = new HashMap<>();
	private boolean init;

	DataModel(FormView view, JSONObject viewJson) {
		this.view = view;
		JSONObject schema = new JSONObject();
		schema.put("fields", types(viewJson.getJSONObject("fields")));
		JSONObject entries = new JSONObject();
		JSONObject declared = viewJson.getJSONObject("entries");
		if (declared != null) {
			for (String entry : declared.keySet()) {
				JSONObject e = new JSONObject();
				e.put("fields", types(declared.getJSONObject(entry).getJSONObject("fields")));
				entries.put(entry, e);
			}
		}
		schema.put("entries", entries);
		type = new DynamicObjectType(viewJson.getString("formId"), schema);
		data = new DynamicObject(type);
		JSONObject fields = viewJson.getJSONObject("fields");
		if (fields != null) {
			for (String name : fields.keySet()) {
				Object f = fields.get(name);
				data.set(name, f instanceof JSONObject ? ((JSONObject) f).get("default") : null);
			}
		}
		if (declared != null) {
			for (String entry : declared.keySet()) {
				data.set(entry, new DynamicObjectCollection());
			}
		}
	}

	/** Field types from declarations that are either a type name or {"type": t, "default": v}. */
	private static JSONObject types(JSONObject fields) {
		JSONObject types = new JSONObject();
		if (fields != null) {
			for (String name : fields.keySet()) {
				Object f = fields.get(name);
				types.put(name, f instanceof JSONObject ? ((JSONObject) f).getString("type") : f);
			}
		}
		return types;
	}

	/** The entry that holds a field, or null for a head field. */
	private String entryOf(String name) {
		for (String entry : data.values().keySet()) {
			DynamicObjectType entryType = type.entryType(entry);
			if (entryType != null && entryType.fieldType(name) != null) {
				return entry;
			}
		}
		return null;
	}

	@Override
	public Object getValue(String name) {
		String entry = entryOf(name);
		return entry == null ? data.get(name) : getValue(name, getEntryCurrentRowIndex(entry));
	}

	@Override
	public Object getValue(String name, int row) {
		String entry = entryOf(name);
		if (entry == null) {
			return data.get(name);
		}
		DynamicObject r = getEntryRowEntity(entry, row);
		return r == null ? null : r.get(name);
	}

	@Override
	public void setValue(String name, Object value) {
		String entry = entryOf(name);
		setValue(name, value, entry == null ? -1 : getEntryCurrentRowIndex(entry));
	}

	@Override
	public void setValue(String name, Object value, int row) {
		String entry = entryOf(name);
		DynamicObject target = entry == null ? data : getEntryRowEntity(entry, row);
		if (target == null) {
			return;
		}
		Object old = target.get(name);
		target.set(name, value);
		if (!init) {
			view.firePropertyChanged(name, row, old, target.get(name));
		}
	}

	@Override
	public int createNewEntryRow(String entry) {
		DynamicObjectCollection rows = getEntryEntity(entry);
		rows.add(new DynamicObject(type.entryType(entry)));
		return rows.size() - 1;
	}

	@Override
	public void deleteEntryData(String entry) {
		getEntryEntity(entry).clear();
		currentRows.remove(entry);
	}

	@Override
	public DynamicObjectCollection getEntryEntity(String entry) {
		return data.getDynamicObjectCollection(entry);
	}

	@Override
	public DynamicObject getEntryRowEntity(String entry, int row) {
		DynamicObjectCollection rows = getEntryEntity(entry);
		return rows == null || row < 0 || row >= rows.size() ? null : rows.get(row);
	}

	@Override
	public int getEntryCurrentRowIndex(String entry) {
		return currentRows.getOrDefault(entry, getEntryEntity(entry) == null || getEntryEntity(entry).isEmpty() ? -1 : 0);
	}

	@Override
	public void setEntryCurrentRowIndex(String entry, int row) {
		currentRows.put(entry, row);
	}

	@Override
	public DynamicObject getDataEntity() {
		return data;
	}

	@Override
	public void beginInit() {
		init = true;
	}

	@Override
	public void endInit() {
		init = false;
	}
}
