/* Stand-in for the host platform, not the platform itself. */
package kd.bos.dataentity.metadata.dynamicobject;

import java.io.Serializable;

import com.alibaba.fastjson.JSONObject;

/** An entity (or entry) name with its schema: field types and entries (see schema/<entity>.json). */
public class DynamicObjectType implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String name;
	private final JSONObject fields;
	private final JSONObject entries;

	public DynamicObjectType(String name, JSONObject schema) {
		this.name = name;
		JSONObject s = schema == null ? new JSONObject() : schema;
		this.fields = s.getJSONObject("fields") == null ? new JSONObject() : s.getJSONObject("fields");
		this.entries = s.getJSONObject("entries") == null ? new JSONObject() : s.getJSONObject("entries");
	}

	public String getName() {
		return name;
	}

	/** text|long|int|boolean|date|decimal|localetext|ref:x|mulref:x, or null when the schema does not say. */
	public String fieldType(String field) {
		return fields.getString(field);
	}

	/** The type of an entry of this entity, or null. */
	public DynamicObjectType entryType(String entry) {
		JSONObject e = entries.getJSONObject(entry);
		return e == null ? null : new DynamicObjectType(name + "." + entry, e);
	}
}
