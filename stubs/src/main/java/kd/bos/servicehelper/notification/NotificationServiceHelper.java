/* Stand-in for the host platform, not the platform itself. */
package kd.bos.servicehelper.notification;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

import kd.bos.form.IFormView;
import kd.bos.host.Host;
import kd.bos.notification.NotificationBody;
import kd.bos.notification.NotificationFormInfo;
import kd.bos.notification.events.NotificationClickEvent;
import kd.bos.notification.events.NotificationClickListener;

/**
 * No push server here: each notification is printed as "[notify] <json>" with its receivers and
 * kept by id, so that a click on one of its buttons can reach its click class.
 */
public class NotificationServiceHelper {

	private static final Map<String, NotificationBody> sent = new HashMap<>();

	static {
		Host.onReset(sent::clear);
	}

	private NotificationServiceHelper() {
	}

	public static void sendNotification(List<String> userIds, NotificationFormInfo info) {
		NotificationBody body = info.getNotification();
		JSONObject line = new JSONObject(true);
		line.put("userIds", userIds);
		line.put("notification", body == null ? null : body.toJson());
		Host.print("notify", line.toJSONString());
		if (body != null) {
			sent.put(body.getNotificationId(), body);
		}
	}

	/** A click on a button of the last notification sent with that id; its click class hears it. */
	public static void clickButton(IFormView view, String notificationId, String buttonKey) {
		NotificationBody body = sent.get(notificationId);
		if (body == null) {
			return;
		}
		Host.print("notify", "click " + notificationId + " " + buttonKey);
		String className = body.getClickClassName();
		if (className == null) {
			return;
		}
		Object listener;
		try {
			listener = Class.forName(className, true, Thread.currentThread().getContextClassLoader()).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("click class " + className, e);
		}
		if (listener instanceof NotificationClickListener) {
			((NotificationClickListener) listener).buttonClick(new NotificationClickEvent(view, buttonKey, body));
		}
	}
}
