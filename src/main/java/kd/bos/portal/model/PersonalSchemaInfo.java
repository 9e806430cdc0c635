package kd.bos.portal.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An arrangement of "my apps": the cloud ids in order, each with its app ids in order.
 */
public class PersonalSchemaInfo {

	private final Map<String, List<String>> cloudApps = new LinkedHashMap<>();

	public Map<String, List<String>> getCloudApps() {
		return cloudApps;
	}

	public List<String> getAppIds() {
		List<String> appIds = new ArrayList<>();
		cloudApps.values().forEach(appIds::addAll);
		return appIds;
	}
}
