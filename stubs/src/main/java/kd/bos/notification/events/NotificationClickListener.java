/* Stand-in for the host platform, not the platform itself. */
package kd.bos.notification.events;

/** The class named by a notification's click class name; told when one of its buttons is clicked. */
public interface NotificationClickListener {

	void buttonClick(NotificationClickEvent e);
}
