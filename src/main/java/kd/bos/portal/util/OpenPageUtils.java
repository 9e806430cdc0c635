package kd.bos.portal.util;

import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.AppInfo;
import kd.bos.entity.AppMenuInfo;
import kd.bos.entity.AppMetadataCache;
import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDException;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.ShowType;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * Opens apps and menus on the portal main page. An app is a new tab page of tabap whose page id is
 * the app number followed by the main page id; a menu opens in its app's _submaintab_. The main page
 * counts the tabs it opened in its page cache; public parameter portal_open_app_limit caps them
 * (and the pinned apps), 15 when unset.
 */
public class OpenPageUtils {

	private static final Log logger = LogFactory.getLog(OpenPageUtils.class);
	private static final String BOS_PORTAL_PLUGIN = "bos-portal-plugin";
	private static final String TAB_COUNT = "homepagetabcount";
	private static final int DEFAULT_LIMIT = 15;

	public static void openApp(String appNum, String menuId, Map<String, Object> map, IFormView view) {
		openApp(appNum, menuId, map, view, null);
	}

	/** Opens the app when the user may use it; otherwise tells the user. */
	public static void openApp(String appNum, String menuId, Map<String, Object> map, IFormView view, String appName) {
		Set<String> hasPerApps = new PortalUsableFuncUtil(logger, view).getUserHasPerAppNumbers();
		if (hasPerApps != null && !hasPerApps.contains(appNum)) {
			view.showMessage(String.format(ResManager.loadKDString("无%1$s的应用权限。", "OpenPageUtils_2", BOS_PORTAL_PLUGIN),
					StringUtils.isBlank(appName) ? appNum : appName));
			return;
		}
		if (map != null && StringUtils.isNotBlank(appName)) {
			map.put("appname", appName);
		}
		openAppTab(appNum, menuId, map, view);
	}

	/**
	 * Opens the app's home page as a tab of the main page, or activates it when open. Throws
	 * KDException (metaNotFound) when the app or its home page is unknown.
	 */
	public static void openAppTab(String appNum, String menuId, Map<String, Object> map, IFormView view) {
		AppInfo app = AppMetadataCache.getAppInfo(appNum);
		if (app == null || StringUtils.isBlank(app.getHomeNum())) {
			throw new KDException(BosErrorCode.metaNotFound, String.format(
					ResManager.loadKDString("应用%s的首页不存在。", "OpenPageUtils_0", BOS_PORTAL_PLUGIN), appNum));
		}
		IFormView mainView = mainView(view);
		String pageId = app.getNumber() + mainView.getPageId();
		IFormView appView = mainView.getViewNoPlugin(pageId);
		if (appView != null) {
			appView.activate();
			openMenuIn(appView, menuId, map);
			mainView.sendFormAction(appView);
			return;
		}
		if (!limitHomePageTabCount(mainView)) {
			return;
		}
		FormShowParameter fsp = new FormShowParameter();
		fsp.setFormId(app.getHomeNum());
		fsp.setAppId(app.getNumber());
		fsp.setPageId(pageId);
		fsp.getOpenStyle().setTargetKey("tabap");
		fsp.getOpenStyle().setShowType(ShowType.NewTabPage);
		fsp.setHasRight(true);
		if (map != null) {
			map.forEach((k, v) -> {
				if (!"view".equals(k) && v != null) {
					fsp.setCustomParam(k, v instanceof String || v instanceof Boolean || v instanceof Number ? v : String.valueOf(v));
				}
			});
		}
		Object name = fsp.getCustomParam("appname");
		fsp.setCaption(name == null ? app.getName().getLocaleValue() : name.toString());
		if (StringUtils.isNotBlank(menuId)) {
			fsp.setCustomParam("menuId", menuId);
		}
		mainView.showForm(fsp);
		homePageTabCount(mainView, true);
	}

	/** Opens a menu of an app (by app id or number). */
	public static void openMenu(IFormView view, String menuId, String appId) {
		openPublishedMenu(view, menuId, appId, null);
	}

	/** Opens a published menu of an app with extra custom params (may be null). */
	public static void openPublishedMenu(IFormView view, String menuId, String appId, Map<String, Object> params) {
		AppInfo app = AppMetadataCache.getAppInfo(appId);
		AppMenuInfo menu = app == null ? null : AppMetadataCache.getAppMenuInfo(appId, menuId);
		if (menu == null) {
			view.showTipNotification(ResManager.loadKDString("没有对应的菜单", "OpenPageUtils_1", BOS_PORTAL_PLUGIN));
			return;
		}
		Map<String, Object> map = new java.util.HashMap<>();
		if (params != null) {
			map.putAll(params);
		}
		map.put("appname", app.getName().getLocaleValue());
		map.put("appmainnumber", app.getHomeNum());
		map.put("formnumber", menu.getFormId());
		map.put("parametertype", menu.getParamType());
		map.put("parameter", menu.getParams());
		map.put("menuname", menu.getName().getLocaleValue());
		openAppTab(app.getNumber(), menuId, map, view);
	}

	private static void openMenuIn(IFormView appView, String menuId, Map<String, Object> map) {
		Object formId = map == null ? null : map.get("formnumber");
		if (StringUtils.isBlank(menuId) || formId == null || StringUtils.isBlank(formId.toString())) {
			return;
		}
		FormShowParameter fsp = new FormShowParameter();
		fsp.setFormId(formId.toString());
		fsp.setAppId(appView.getFormShowParameter().getAppId());
		fsp.setPageId(menuId + appView.getPageId());
		Object caption = map.get("menuname");
		fsp.setCaption(caption == null ? null : caption.toString());
		fsp.getOpenStyle().setTargetKey("_submaintab_");
		fsp.getOpenStyle().setShowType(ShowType.NewTabPage);
		appView.showForm(fsp);
	}

	/** How many apps may be open (and pinned) at once. */
	public static int openAppLimit() {
		String limit = SystemParamConfigUtils.getString("portal_open_app_limit");
		try {
			return StringUtils.isBlank(limit) ? DEFAULT_LIMIT : Integer.parseInt(limit);
		} catch (NumberFormatException e) {
			logger.info("portal_open_app_limit is not a number: " + limit);
			return DEFAULT_LIMIT;
		}
	}

	/** True when one more tab may open; otherwise tells the user and gives false. */
	public static boolean limitHomePageTabCount(IFormView view) {
		int limit = openAppLimit();
		if (homePageTabCount(view, null) >= limit) {
			view.showTipNotification(String.format(
					ResManager.loadKDString("最多打开%s个应用，请先关闭不用的应用。", "OpenPageUtils_3", BOS_PORTAL_PLUGIN), limit));
			return false;
		}
		return true;
	}

	/** Counts one tab more (true), one less (false) or reads the count (null); gives the count. */
	public static int homePageTabCount(IFormView view, Boolean add) {
		IPageCache cache = mainView(view).getPageCache();
		String value = cache.get(TAB_COUNT);
		int count = StringUtils.isNumeric(value) ? Integer.parseInt(value) : 0;
		if (add != null) {
			count = Math.max(0, add ? count + 1 : count - 1);
			cache.put(TAB_COUNT, String.valueOf(count));
		}
		return count;
	}

	private static IFormView mainView(IFormView view) {
		if (view.getPageId() != null && view.getPageId().startsWith("root")) {
			return view;
		}
		return view.getMainView() == null ? view : view.getMainView();
	}
}
