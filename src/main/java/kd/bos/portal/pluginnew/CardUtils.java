/*
 * Helpers of the workbench cards: layouts (portal_scheme) and card rows (bos_mainpagecardconfig)
 * of a user, the caption dialog, and the title map-entry strings such as "[zh_CN=Sales, en_US=Sales]".
 */
package kd.bos.portal.pluginnew;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.AppMetadataCache;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.util.StringUtils;

public class CardUtils {
	/** Page type of a main page layout; an app workbench layout has PAGETYPE_APPHOME and its app. */
	public static final String PAGETYPE_MAINPAGE = "mainpage";
	private static final String PAGETYPE_APPHOME = "apphome";
	/** The built-in administrator, whose layouts are the defaults copied to users. */
	private static final long SUPER_ADMIN_ID = 1L;
	/** The dialog that edits a card title; it returns the new map-entry string. */
	private static final String FORM_MODIFYCAPTION = "bos_portal_cardcaption";

	private CardUtils() {
	}

	/** A main page has a page id starting with "root"; app workbenches are opened inside it. */
	public static boolean isMainPage(IFormView view) {
		String pageId = view.getPageId();
		return pageId != null && pageId.startsWith("root");
	}

	public static String getPageType(IFormView view) {
		return isMainPage(view) ? PAGETYPE_MAINPAGE : PAGETYPE_APPHOME;
	}

	public static long getSuperAdmin() {
		return SUPER_ADMIN_ID;
	}

	/**
	 * The user's layout of the main page, or of the app workbench whose app number the view was
	 * opened with; null when there is none.
	 */
	public static DynamicObject loadMainPageLayout(long userId, boolean isMainPage, IFormView view) {
		QFilter[] filters;
		if (isMainPage) {
			filters = new QFilter[] { new QFilter("user", "=", userId), new QFilter("pagetype", "=", PAGETYPE_MAINPAGE) };
		} else {
			String appId = AppMetadataCache.getAppInfo(view.getFormShowParameter().getAppId()).getId();
			filters = new QFilter[] { new QFilter("user", "=", userId), new QFilter("pagetype", "=", getPageType(view)),
					new QFilter("bizapp", "=", appId) };
		}
		DynamicObject[] layouts = BusinessDataServiceHelper.load("portal_scheme", "id,user,pagetype,bizapp,layout", filters);
		return layouts.length > 0 ? layouts[0] : null;
	}

	public static DynamicObject[] loadAllMainPageCardConfig(Long layoutId) {
		return BusinessDataServiceHelper.load("bos_mainpagecardconfig", "id,cardid,user,cardtype,config,mainpagelayout,cardtitle",
				new QFilter[] { new QFilter("mainpagelayout", "=", layoutId) });
	}

	/** Layout text saved with escaped quotes is stored back without the backslashes. */
	public static String replaceBackSlach(String s) {
		return s == null ? null : s.replace("\\", "");
	}

	/** Opens the caption dialog with the current title; its result comes back as "ModifyCardCaption". */
	public static void showModifyCaptionForm(IFormView view, AbstractFormPlugin plugin, String mapEntry) {
		FormShowParameter parameter = new FormShowParameter();
		parameter.setFormId(FORM_MODIFYCAPTION);
		parameter.getOpenStyle().setShowType(ShowType.Modal);
		parameter.setCustomParam("cardTitle", mapEntry);
		parameter.setCloseCallBack(new CloseCallBack(plugin, GridCardPlugin.CLSBCK_MODIFYCARDCAPTION));
		view.showForm(parameter);
	}

	/**
	 * Parses "[zh_CN=Sales, en_US=Sales]" into a locale string; text without brackets or without a
	 * "lang=" entry gives an empty one.
	 */
	public static LocaleString getLocaleStrFromMapEntryStr(String s) {
		LocaleString ls = new LocaleString();
		if (StringUtils.isEmpty(s) || !s.startsWith("[") || !s.endsWith("]")) {
			return ls;
		}
		for (String entry : s.substring(1, s.length() - 1).split(",\\s*(?=[A-Za-z_]+=)")) {
			int eq = entry.indexOf('=');
			if (eq > 0) {
				ls.put(entry.substring(0, eq).trim(), entry.substring(eq + 1));
			}
		}
		return ls;
	}
}
