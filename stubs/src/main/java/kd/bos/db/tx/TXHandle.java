/* Stand-in for the host platform, not the platform itself. */
package kd.bos.db.tx;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;

import kd.bos.host.Host;

/** Keeps the stored rows as they were at the start; a marked transaction puts them back on close. */
public class TXHandle implements AutoCloseable {
	private final String before = JSON.toJSONString(Host.data().get("rows"));
	private boolean rollback;

	public void markRollback() {
		rollback = true;
	}

	@Override
	public void close() {
		if (rollback) {
			Host.data().put("rows", JSON.parseObject(before, Feature.OrderedField));
			Host.print("rollback", "transaction");
		}
	}
}
