/* Stand-in for the host platform, not the platform itself. */
package kd.bos.notification;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/** What a notification shows: title, content, icon, buttons and the class its clicks go to. */
public class NotificationBody {

	private final JSONObject json = new JSONObject(true);

	public void setAppId(String appId) {
		json.put("appId", appId);
	}

	public void setTitle(String title) {
		json.put("title", title);
	}

	public void setNotificationId(String notificationId) {
		json.put("notificationId", notificationId);
	}

	public void setContent(String content) {
		json.put("content", content);
	}

	public void setIconType(String iconType) {
		json.put("iconType", iconType);
	}

	public void setClickClassName(String clickClassName) {
		json.put("clickClassName", clickClassName);
	}

	public void addButtonInfo(ButtonInfo button) {
		JSONArray buttons = json.getJSONArray("buttons");
		if (buttons == null) {
			buttons = new JSONArray();
			json.put("buttons", buttons);
		}
		JSONObject b = new JSONObject(true);
		b.put("key", button.key);
		b.put("text", button.text);
		buttons.add(b);
	}

	public String getNotificationId() {
		return json.getString("notificationId");
	}

	public String getContent() {
		return json.getString("content");
	}

	public String getClickClassName() {
		return json.getString("clickClassName");
	}

	/** The body as the client would receive it. */
	public JSONObject toJson() {
		return json;
	}

	public static class ButtonInfo {

		private String key;
		private String text;

		public void setKey(String key) {
			this.key = key;
		}

		public void setText(String text) {
			this.text = text;
		}
	}
}
