package kd.bos.portal.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.alibaba.fastjson.JSONArray;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.AppInfo;
import kd.bos.entity.AppMenuInfo;
import kd.bos.entity.AppMetadataCache;
import kd.bos.form.IPageCache;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.devportal.BizAppServiceHelp;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

/**
 * The menus of the portal's apps a user may open, the user's favourite menus (portal_usermarkedmenu)
 * and the menu search. The permitted menus of an app are kept in the page cache.
 */
public class PortalMenuService {

	private static final String MARKED_MENU = "portal_usermarkedmenu";
	private static final String PERM_MENU_CACHE = "permmenus_";

	private final IPageCache pageCache;

	public PortalMenuService(IPageCache pageCache) {
		this.pageCache = pageCache;
	}

	/** App id to the menu ids the user may open; an app whose menus are all open is left out. */
	public Map<String, Set<String>> getUserHasPermMenuIds(Long userId, Set<String> appIds) {
		Map<String, Set<String>> result = new HashMap<>();
		for (String appId : appIds) {
			Set<String> menuIds = getPermMenuIds(userId, appId);
			if (menuIds != null) {
				result.put(appId, menuIds);
			}
		}
		return result;
	}

	public void deleteMarkMenu(Long userId, String menuId) {
		DeleteServiceHelper.delete(MARKED_MENU, new QFilter[]{new QFilter("user", "=", userId), new QFilter("menu", "=", menuId)});
	}

	/** The menus of the app the user may open, each {menuId, name, appId, cloudId, favorite}. */
	public List<Map<String, Object>> getFilterMenuData(Long userId, String appId, String cloudId) {
		List<Map<String, Object>> result = new ArrayList<>();
		AppInfo app = AppMetadataCache.getAppInfo(appId);
		if (app == null) {
			return result;
		}
		Set<String> permMenuIds = getPermMenuIds(userId, app.getId());
		Set<String> markedMenuIds = new HashSet<>();
		for (DynamicObject marked : QueryServiceHelper.query(MARKED_MENU, "menu", new QFilter[]{new QFilter("user", "=", userId)})) {
			markedMenuIds.add(marked.getString("menu"));
		}
		for (AppMenuInfo menu : app.getMenus()) {
			if (permMenuIds == null || permMenuIds.contains(menu.getId())) {
				Map<String, Object> menuMap = new LinkedHashMap<>();
				menuMap.put("menuId", menu.getId());
				menuMap.put("name", menu.getName().getLocaleValue());
				menuMap.put("appId", appId);
				menuMap.put("cloudId", cloudId);
				menuMap.put("favorite", markedMenuIds.contains(menu.getId()));
				result.add(menuMap);
			}
		}
		return result;
	}

	/**
	 * The menus whose name holds the content, of the apps in appNumAndId (app number to id) and
	 * permitted to the user: {data: [{menuId, name, appId, appName, cloudId}], totalCount}.
	 */
	public Map<String, Object> getSearchResult(String content, Map<String, String> appNumAndId) {
		List<Map<String, Object>> data = new ArrayList<>();
		if (appNumAndId != null) {
			long userId = RequestContext.get().getCurrUserId();
			List<Map> menus = (List<Map>) ((Map) BizAppServiceHelp.searchAppAndMenu(content)).get("menus");
			for (Map menu : menus) {
				String appId = appNumAndId.get((String) menu.get("appId"));
				Set<String> permMenuIds = appId == null ? null : getPermMenuIds(userId, appId);
				if (appId != null && (permMenuIds == null || permMenuIds.contains(String.valueOf(menu.get("id"))))) {
					Map<String, Object> menuMap = new LinkedHashMap<>();
					menuMap.put("menuId", menu.get("id"));
					menuMap.put("name", menu.get("name"));
					menuMap.put("appId", appId);
					menuMap.put("appName", menu.get("appName"));
					menuMap.put("cloudId", AppMetadataCache.getAppInfo(appId).getCloudId());
					data.add(menuMap);
				}
			}
		}
		Map<String, Object> result = new HashMap<>();
		result.put("data", data);
		result.put("totalCount", data.size());
		return result;
	}

	/** The menu ids of the app the user may open, null when all are open. */
	private Set<String> getPermMenuIds(Long userId, String appId) {
		String cached = pageCache.get(PERM_MENU_CACHE + appId);
		if (cached != null) {
			return "all".equals(cached) ? null : new HashSet<>(JSONArray.parseArray(cached, String.class));
		}
		List<String> menuIds = PermissionServiceHelper.getUserPermMenuIds(userId, appId);
		pageCache.put(PERM_MENU_CACHE + appId, menuIds == null ? "all" : JSONArray.toJSONString(menuIds));
		return menuIds == null ? null : new HashSet<>(menuIds);
	}
}
