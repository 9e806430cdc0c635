/* Stand-in for the host platform, not the platform itself. */
package kd.bos.form.control.events;

import kd.bos.form.events.PackageDataEvent;

/** Sees each cell of a grid before it goes to the client. */
public interface PackageDataListener {
	void packageData(PackageDataEvent e);
}
