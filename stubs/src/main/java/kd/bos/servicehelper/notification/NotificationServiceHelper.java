/* Stand-in for the host platform, not the platform itself. */
package kd.bos.servicehelper.notification;

import java.util.List;

import com.alibaba.fastjson.JSONObject;

import kd.bos.host.Host;
import kd.bos.notification.NotificationFormInfo;

/** No push server here: each notification is printed as "[notify] <json>" with its receivers. */
public class NotificationServiceHelper {

	private NotificationServiceHelper() {
	}

	public static void sendNotification(List<String> userIds, NotificationFormInfo info) {
		JSONObject sent = new JSONObject(true);
		sent.put("userIds", userIds);
		sent.put("notification", info.getNotification() == null ? null : info.getNotification().toJson());
		Host.print("notify", sent.toJSONString());
	}
}
