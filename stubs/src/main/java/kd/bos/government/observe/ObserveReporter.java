/* Stand-in for the host platform, not the platform itself. */
package kd.bos.government.observe;

import java.util.Map;
import java.util.TreeMap;

import kd.bos.host.Host;

/** Observation of business operations: prints one line when a record starts and one when it ends. */
public class ObserveReporter {

	private ObserveReporter() {
	}

	public static ObserveRecord startRecord(String cloud, String formId, String metric, Object value, Map<String, String> labels) {
		String name = formId + " " + metric + " " + (labels == null ? "{}" : new TreeMap<>(labels).toString());
		Host.print("log", "observe " + name);
		return new ObserveRecord(name);
	}
}
