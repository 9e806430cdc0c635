package kd.bos.portal.pluginnew.common;

/**
 * The home page of the portal: the workbench tab of tabap.
 */
public class HomePageParameter {

	private static final String HOME_PAGE_ID = "tabpageap";

	public static String getHomePageId() {
		return HOME_PAGE_ID;
	}
}
