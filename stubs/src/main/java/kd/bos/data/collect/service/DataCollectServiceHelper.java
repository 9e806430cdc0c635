/* Stand-in for the host platform, not the platform itself. */
package kd.bos.data.collect.service;

import kd.bos.data.collect.model.DataCollect;
import kd.bos.host.Host;

/** No collection server here: each event is printed. */
public class DataCollectServiceHelper {

	private DataCollectServiceHelper() {
	}

	public static void addData(DataCollect data, Object view) {
		Host.print("log", "dataCollect " + data);
	}
}
