/* Stand-in for the host platform, not the platform itself. */
package kd.bos.svc.thread;

/** One request at a time here: a task runs at once in the caller's thread. */
public class SvcThreadPools {

	private SvcThreadPools() {
	}

	public static void execute(Runnable task, SvcTaskType type) {
		task.run();
	}
}
