/* Stand-in for the host platform, not the platform itself. */
package kd.bos.notification.events;

import kd.bos.form.IFormView;
import kd.bos.notification.NotificationBody;

/** A click on a notification button, in the view the notification was shown over. */
public class NotificationClickEvent {

	private final IFormView view;
	private final String buttonKey;
	private final NotificationBody notification;

	public NotificationClickEvent(IFormView view, String buttonKey, NotificationBody notification) {
		this.view = view;
		this.buttonKey = buttonKey;
		this.notification = notification;
	}

	public NotificationBody getNotification() {
		return notification;
	}

	public IFormView getView() {
		return view;
	}

	public String getButtonKey() {
		return buttonKey;
	}
}
