/* Stand-in for the host platform, not the platform itself. */
package kd.svc.control.events;

/** Hears the events of the app navigation menu. */
public interface AppNavigationMenuListener {
	default void appItemClick(AppNavigationMenuEvent evt) {
	}

	default void menuClick(AppNavigationMenuEvent evt) {
	}

	default void cloudOrderChange(AppNavigationMenuEvent evt) {
	}

	default void appOrderChange(AppNavigationMenuEvent evt) {
	}

	default void getMenuData(AppNavigationMenuEvent evt) {
	}

	default void menuItemClick(AppNavigationMenuEvent evt) {
	}

	default void getSearchResult(AppNavigationMenuEvent evt) {
	}
}
