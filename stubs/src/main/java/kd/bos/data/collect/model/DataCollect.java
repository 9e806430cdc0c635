/* Stand-in for the host platform, not the platform itself. */
package kd.bos.data.collect.model;

import java.util.Date;

/** One usage event for the collection service. */
public class DataCollect {

	private String projectId;
	private String storeId;
	private String eventName;
	private Date creatTime;

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	public void setCreatTime(Date creatTime) {
		this.creatTime = creatTime;
	}

	@Override
	public String toString() {
		return projectId + " " + storeId + " " + eventName + " " + (creatTime == null ? "" : creatTime.getTime());
	}
}
