/* Stand-in for the host platform, not the platform itself. */
package kd.bos.notification;

/** The icon a notification shows. */
public enum IconType {
	Info
}
