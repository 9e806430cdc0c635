/* Stand-in for the host platform, not the platform itself. */
package kd.bos.svc.thread;

/** Which pool a task runs in. */
public enum SvcTaskType {
	PORTAL_COMMON_TASK
}
