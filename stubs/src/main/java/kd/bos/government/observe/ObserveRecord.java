/* Stand-in for the host platform, not the platform itself. */
package kd.bos.government.observe;

import kd.bos.host.Host;

/** One timed observation; closing it prints what was measured. */
public class ObserveRecord implements AutoCloseable {

	private final String name;
	private final long start = System.currentTimeMillis();
	private long dataCount;
	private long costThreshold;

	ObserveRecord(String name) {
		this.name = name;
	}

	public void setDataCount(long dataCount) {
		this.dataCount = dataCount;
	}

	public void setCostThreshold(long costThreshold) {
		this.costThreshold = costThreshold;
	}

	@Override
	public void close() {
		long cost = System.currentTimeMillis() - start;
		Host.print("log", "observe end " + name + " dataCount=" + dataCount
				+ (costThreshold > 0 && cost > costThreshold ? " slow" : ""));
	}
}
