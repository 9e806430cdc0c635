/* Stand-in for the host platform, not the platform itself. */
package kd.bos.orm.query;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import kd.bos.host.Store;

/**
 * A condition on a field path: "=", "!=", "<>", ">", ">=", "<", "<=", "in", "not in", "like",
 * "is null", "is not null"; joined to others with and/or, read left to right.
 */
public class QFilter implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String property;
	private final String cp;
	private final Object value;
	private final List<Object[]> nest = new ArrayList<>();

	public QFilter(String property, String cp, Object value) {
		this.property = property;
		this.cp = cp.trim().toLowerCase();
		this.value = value;
	}

	public QFilter and(QFilter filter) {
		nest.add(new Object[] { true, filter });
		return this;
	}

	public QFilter or(QFilter filter) {
		nest.add(new Object[] { false, filter });
		return this;
	}

	/** Whether a row matches, reading the path through Store.values (any value of a multi value path). */
	public boolean test(Store.Row row) {
		boolean result = false;
		for (Object v : row.values(property)) {
			if (match(v)) {
				result = true;
				break;
			}
		}
		if (row.values(property).isEmpty()) {
			result = match(null);
		}
		for (Object[] n : nest) {
			result = (Boolean) n[0] ? result && ((QFilter) n[1]).test(row) : result || ((QFilter) n[1]).test(row);
		}
		return result;
	}

	private boolean match(Object v) {
		switch (cp) {
		case "=":
			return Store.compare(v, value) == 0;
		case "!=":
		case "<>":
			return Store.compare(v, value) != 0;
		case ">":
			return v != null && Store.compare(v, value) > 0;
		case ">=":
			return v != null && Store.compare(v, value) >= 0;
		case "<":
			return v != null && Store.compare(v, value) < 0;
		case "<=":
			return v != null && Store.compare(v, value) <= 0;
		case "in":
			return in(v);
		case "not in":
			return !in(v);
		case "like":
			return v != null && v.toString().matches(value.toString().replace("%", ".*").replace("_", "."));
		case "is null":
			return v == null || "".equals(v);
		case "is not null":
			return v != null && !"".equals(v);
		default:
			throw new UnsupportedOperationException("QFilter " + cp);
		}
	}

	private boolean in(Object v) {
		Collection<?> c = value instanceof Collection ? (Collection<?>) value
				: value instanceof Object[] ? Arrays.asList((Object[]) value) : Arrays.asList(value);
		for (Object o : c) {
			if (Store.compare(v, o) == 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String toString() {
		return property + " " + cp + " " + value;
	}
}
