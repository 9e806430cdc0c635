/* Stand-in for the host platform, not the platform itself. */
package kd.bos.notification;

/** A notification to send. */
public class NotificationFormInfo {

	private NotificationBody notification;

	public NotificationBody getNotification() {
		return notification;
	}

	public void setNotification(NotificationBody notification) {
		this.notification = notification;
	}
}
