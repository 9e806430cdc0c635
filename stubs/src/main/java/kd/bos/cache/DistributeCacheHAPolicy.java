/* Stand-in for the host platform, not the platform itself. */
package kd.bos.cache;

/** How a distributed cache survives a node loss; the in-memory stand-in only keeps it. */
public class DistributeCacheHAPolicy {

	public DistributeCacheHAPolicy(boolean ha, boolean sync) {
	}
}
