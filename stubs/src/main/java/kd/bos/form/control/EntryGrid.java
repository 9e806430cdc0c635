/* Stand-in for the host platform, not the platform itself. */
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.events.PackageDataListener;

/** A grid showing the rows of the entry of the same key. */
public class EntryGrid extends Control {
	private final EntryState entryState = new EntryState();
	private final List<PackageDataListener> packageDataListeners = new ArrayList<>();

	public EntryState getEntryState() {
		return entryState;
	}

	public void addPackageDataListener(PackageDataListener listener) {
		packageDataListeners.add(listener);
	}

	public List<PackageDataListener> getPackageDataListeners() {
		return packageDataListeners;
	}

	/** The paging state of the grid. */
	public static class EntryState {
		private int currentPageIndex = 1;

		public int getCurrentPageIndex() {
			return currentPageIndex;
		}

		public void setCurrentPageIndex(int currentPageIndex) {
			this.currentPageIndex = currentPageIndex;
		}
	}
}
