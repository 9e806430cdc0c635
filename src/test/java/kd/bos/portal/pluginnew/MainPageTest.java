/*
 * Each test starts one of the two forms for user 1001 in account a1, tenant t1 and org 100. It
 * then drives the page with runner commands and checks the printed effects, the saved rows and the
 * caches. Tests that restart replace root, and run always targets the latest page. The app fixture
 * lets user 1001 open apps 1001app and the brand-up app 1003app, and only menu m1 of fi. That
 * drives the permission, search and pinning results.
 */
package kd.bos.portal.pluginnew;

import static kd.bos.portal.Printed.printed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.cache.AppCache;
import kd.bos.form.IFormView;
import kd.bos.host.Host;
import kd.bos.host.Runner;
import kd.bos.login.cache.LoginCacheService;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/** The portal main page, old (bos_portal_mainpage) and new (bos_portal_mainpage_new), as the runner opens it. */
public class MainPageTest {

	private static final String OLD = "bos_portal_mainpage";
	private static final String NEW = "bos_portal_mainpage_new";
	/**
	 * The hr app and menus m2 and m3 are left unpermitted on purpose, so that search and pin
	 * checks can exclude them. The trailing comma lets the settings fragment follow.
	 */
	private static final String APPS = "'apps': [{'id': '1001app', 'number': 'fi', 'name': '财务', 'homeNum': 'bos_portal_apphome_t',"
			+ " 'menus': [{'id': 'm1', 'name': '应付单', 'formId': 'bos_portal_menuform_t'}, {'id': 'm2', 'name': '应付单列表', 'formId': 'f2'}]},"
			+ " {'id': '1002app', 'number': 'hr', 'name': '人力', 'homeNum': 'hr_home', 'menus': [{'id': 'm3', 'name': '应付单审批'}]},"
			+ " {'id': '1003app', 'number': 'bos_brandup_portal', 'name': '品牌', 'homeNum': 'bp_home'}],"
			+ " 'permApps': {'1001': ['1001app', '1003app']}, 'permMenus': {'1001': {'1001app': ['m1']}},";

	/**
	 * The main page most recently started. The helpers below act on it.
	 */
	private IFormView root;

	/** Opens the main page as user 1001 (login org number loginOrg) with these settings and rows. */
	private void start(String form, String loginOrg, String settings, String rows) {
		// loginOrg is the org number that the org-switch callback looks up. The orgs are 100 (O1),
		// 200 (O2) and 300 (O3). The rows fragment must be empty or begin with a comma.
		root = Runner.start(form, "{'context': {'userId': 1001, 'accountId': 'a1', 'tenantId': 't1', 'lang': 'zh_CN', 'orgId': 100,"
				+ " 'loginOrg': '" + loginOrg + "'}, 'settings': {" + APPS + settings + "}, 'rows': {'bos_user': [{'id': 1001,"
				+ " 'picturefield': '/img/u1.png'}], 'bos_org': [{'id': 100, 'number': 'O1', 'name': '总部', 'enable': true},"
				+ " {'id': 200, 'number': 'O2', 'name': '分部', 'enable': true}, {'id': 300, 'number': 'O3', 'name': '外部', 'enable': true}]"
				+ rows + "}}");
	}

	private void start(String form, String settings, String rows) {
		start(form, "", settings, rows);
	}

	/** Runs a command on the main page; ROOT stands for its page id. */
	private void run(String command) {
		// The test switches to the main page first, because commands that open child forms move
		// the runner's current view. App tab page ids are the app number followed by the root page
		// id, for example fiROOT.
		Runner.run("use " + root.getPageId());
		Runner.run(command.replace("ROOT", root.getPageId()));
	}

	/** Clears what was printed, runs the command and tells whether it printed nothing. */
	private boolean silent(String command) {
		// Clearing the log first means only the command's own effects are checked. This is how the
		// tests prove that a second callback does nothing.
		Host.effects().clear();
		run(command);
		return Host.effects().isEmpty();
	}

	/**
	 * Each pin of user 1001 becomes bizapp plus sortcode, in sortcode order, for example "hr0".
	 */
	private static List<String> fixedApps() {
		List<String> apps = new ArrayList<>();
		for (DynamicObject row : BusinessDataServiceHelper.load("bos_portal_userfixedapp", "bizapp,sortcode",
				new QFilter[] { new QFilter("user", "=", 1001L) }, "sortcode")) {
			apps.add(row.getString("bizapp") + row.get("sortcode"));
		}
		return apps;
	}

	/**
	 * The old portal queues every listed client callback with the number it passes. It shows the
	 * GPT panel because gpt_home_switch is on. It shows the notice and login tip from caches whose
	 * keys carry the context's account and user. Choosing detail on the tip opens the login
	 * history filtered to user 1001.
	 */
	@Test
	public void openOldPortal() {
		start(OLD, "'publicParameters': {'gpt_home_switch': true}, 'caches': {'LOGIN_DATA': {'login_ip_tip-a11001': '1'},"
				+ " 'MEASSGEPUSH': {'a1_msgPush': '今晚升级', 'a1_msgTitlePush': '系统更新'}}", "");
		assertTrue(printed("showForm", "gpt_gai_form", "gpt_gai_panel"));
		for (String callBack : new String[] { "privacystmtSearch 100", "showExtPsmtForm 100", "switchOrgByLoginOrgNumber 1000",
				"firstLogin 100", "showWebXiaoK 100", "nlpSearch 100", "personalInfo 3000", "msgNotice 0" }) {
			assertTrue(callBack, printed("[clientCallBack] " + callBack));
		}
		assertFalse(printed("showNewPortalGuide"));
		assertTrue(printed("showForm", "tenant_myapp", "flexapp"));
		assertTrue(printed("setSlideBill", "\"newPortal\":false"));
		assertTrue(printed("[image] usericon /img/u1.png"));
		assertTrue(printed("bos_messagepushlayput", "今晚升级", "系统更新"));
		assertTrue(printed("[metadata] taskandmsg", "消息列表"));
		assertTrue(printed("[metadata] contact", "通讯录"));
		assertTrue(printed("[visible] flexpanelap true"));
		assertTrue(printed("[visible] nlp_searching_ctrl false"));
		assertTrue(printed("notify", "登录提示", "\"detail\"", "kd.bos.portal.plugin.LoginIpMessagePlugin"));
		run("notify 1 detail");
		assertTrue(printed("showForm", "bos_loginlog", "我的登录历史", "\"userId\":1001"));
	}

	/**
	 * In tile mode the new portal keeps the unpermitted hr pin, which pinsUnpinnedOnOpen shows the
	 * old portal removing. It also queues the guide and daily collection callbacks and skips the
	 * features of the old portal.
	 */
	@Test
	public void openNewPortalInTileModeKeepsPinsAndNlpSearch() {
		start(NEW, "'publicParameters': {'portal_menu_mode': 'tile'}, 'pageCache': {'" + NEW + "': {'has_nlp_searching_plugin': 'true'}}",
				", 'bos_portal_userfixedapp': [{'id': 1, 'user': 1001, 'bizapp': 'hr', 'sortcode': 0}]");
		assertTrue(printed("[clientCallBack] showNewPortalGuide 100"));
		assertTrue(printed("[clientCallBack] newPortalDataCollectOneDay 5000"));
		assertTrue(printed("setSlideBill", "\"newPortal\":true"));
		assertFalse(printed("firstLogin"));
		assertFalse(printed("tenant_myapp"));
		assertFalse(printed("showWebXiaoK"));
		assertFalse(printed("setHomePageTabFixed"));
		assertFalse(printed("nlp_searching_ctrl"));
		assertEquals("[hr0]", fixedApps().toString());
	}

	/**
	 * With the special edition and its portal tab on, the tab is renamed and the portal panel is
	 * shown. The portal iframe is built from the server URL, appid, tenant and user. Both iframes
	 * load only the first time. Without the server parameters, the callback shows the failure
	 * panel.
	 */
	@Test
	public void yzjPortalTabsLoadOnce() {
		String yzj = "'publicParameters': {'yzj_special_edition': 'true', 'yzj_start_portal': 'true'";
		start(OLD, yzj + ", 'yzj_server_url': 'https://yzj.example.com/o', 'yzj_appid_portal': 'p1'}", "");
		assertTrue(printed("[text] tabpageap 个人工作台"));
		assertTrue(printed("[visible] yzjportal true"));
		assertTrue(printed("[visible] manage_center false"));
		assertTrue(printed("[visible] flexpanelap false"));
		assertTrue(printed("[clientCallBack] initialYzjPortal 100"));
		run("callback initialYzjPortal");
		assertTrue(printed("[src] iframeportal https://yzj.example.com/o?appid=p1&tenantid=t1&userid=1001"));
		assertTrue(silent("callback initialYzjPortal"));
		run("tab tabap tabpagemessage");
		assertTrue(printed("[src] iframemessage https://yzj.example.com/o?appid=xiaoxi"));
		silent("tab tabap tabpagemessage");
		assertFalse(printed("iframemessage"));
		start(OLD, yzj + "}", "");
		run("callback initialYzjPortal");
		assertTrue(printed("[visible] flexpanelap5 true"));
		assertTrue(printed("[text] labelap1 访问云之家失败"));
	}

	/**
	 * A brand-up start opens its app home without switching focus and pins its root tab. It also
	 * hides the home tab and search, and sends the logo to index.html. Pinning is silent there. On
	 * the new portal without the permission, it shows an error and leaves the home tab visible.
	 */
	@Test
	public void brandUpPageOpensOnlyItsAppsAndHidesEntriesOnOldPortal() {
		String brandUp = "'startParams': {'appNumber': 'bos_brandup'},";
		start(OLD, brandUp, ", 'bos_portal_userfixedapp': [{'id': 1, 'user': 1001, 'bizapp': 'fi', 'sortcode': 0}]");
		assertTrue(printed("showForm", "bp_home", "\"noSwitchFocus\":\"true\""));
		assertTrue(printed("setHomePageTabFixed", "bos_brandup_portalroot"));
		assertTrue(printed("[visible] tabpageap false"));
		assertTrue(printed("[metadata] searchap {\"vi\":false}"));
		assertTrue(printed("[visible] usericonbrandup true"));
		run("click logo");
		assertTrue(printed("[openUrl] index.html"));
		assertTrue(silent("click homepagetabap {'fixed': true, 'pageId': 'hrROOT'}"));
		start(NEW, brandUp + "'permApps': {'1001': ['1001app']},", "");
		assertTrue(printed("[message] 无bos_brandup的应用权限。"));
		assertFalse(printed("[visible] tabpageap false"));
	}

	/**
	 * Statement 11 is not yet agreed and covers the user's org 100, so it is mapped to 100.
	 * Statement 12 is already agreed and is skipped. The extension form gets customParams as a
	 * JSON string. When isShowForm is false and there are no statements, both callbacks print
	 * nothing.
	 */
	@Test
	public void privacyStatementsToSignAndExtensionForm() {
		start(OLD, "'extPsmt': {'isShowForm': true, 'formId': 'ext_psmt', 'customParams': {'v': 1}},",
				", 'privacystmt': [{'id': 11, 'status': '1', 'usescope': '0', 'formid': '" + OLD + "', 'locale': 'zh_CN', 'org': [100, 200]},"
						+ " {'id': 12, 'status': '1', 'usescope': '0', 'formid': '" + OLD + "', 'locale': 'zh_CN', 'org': [100]}],"
						+ " 'userprivacystmt': [{'id': 21, 'user': 1001, 'privacystmt': 12, 'isagree': '1'}]");
		run("callback privacystmtSearch");
		assertTrue(printed("showForm", "privacystmtsignpage", "{\"privacyOrgIdMap\":{\"11\":\"100\"}}"));
		run("callback showExtPsmtForm");
		assertTrue(printed("showForm", "ext_psmt", "\"data\":\"{\\\"v\\\":1}\""));
		start(OLD, "'extPsmt': {'isShowForm': false, 'formId': 'ext_psmt'},", "");
		assertTrue(silent("callback showExtPsmtForm"));
		assertTrue(silent("callback privacystmtSearch"));
	}

	/**
	 * The old guide shows once, and closing it shows the next step once. The tenant flag " TRUE "
	 * still counts, so the flag is read trimmed and case-insensitively. On the new portal, 1001
	 * has no params row (the row belongs to 1002), so the guide starts. Closing at currentIndex
	 * equal to sum ends it once.
	 */
	@Test
	public void guidesOfOldAndNewPortal() {
		start(OLD, "'users': {'1001': {'firstLogin': true}},", "");
		run("callback firstLogin");
		assertTrue(printed("showGuide", "个人中心", "\"key\":\"usericon\""));
		assertTrue(silent("callback firstLogin"));
		run("custom closeGuide x {}");
		assertTrue(printed("showGuide", "appbeta_homepagetab", "talk2.png"));
		assertTrue(silent("custom closeGuide x {}"));
		start(OLD, "'tenantProperties': {'enable_new_portal': ' TRUE '},", "");
		run("callback firstLogin");
		assertTrue(printed("showForm", "bos_newportal_tips"));
		start(NEW, "", ", 'bos_user_params_config': [{'id': 1, 'userid': 1002, 'firstnewportal': true}]");
		run("callback showNewPortalGuide");
		assertTrue(printed("showForm", "bos_newportal_guide", "\"isStart\":true"));
		run("custom closeGuide x {'currentIndex': 7, 'sum': 7}");
		assertTrue(printed("showForm", "bos_newportal_guide", "\"isStart\":false", "恭喜完成了所有新手引导。"));
		assertTrue(silent("custom closeGuide x {'currentIndex': 7, 'sum': 7}"));
		assertTrue(silent("callback firstLogin"));
	}

	/**
	 * The activity message has an empty bizapp and appears with the notices. The daily data
	 * collection fires only on the first callback.
	 */
	@Test
	public void panelsBadgeMessagesAndDailyDataCollection() {
		start(NEW, "", ", 'bos_portal_activitymsg': [{'id': 31, 'title': '活动', 'content': '新功能', 'bizapp': '', 'enable': true,"
				+ " 'startdate': '2020-01-01', 'enddate': '2099-01-01'}]");
		run("callback showWebXiaoK");
		assertTrue(printed("showForm", "xiao_k_frontpage", "kd_cq_custom_xiao_k_ctrl"));
		run("callback nlpSearch");
		assertTrue(printed("showForm", "nlp_search", "kd_cq_custom_nlp_search_c"));
		run("callback personalInfo");
		assertTrue(printed("IMessageCenterService.updateBadgeCount [[1001]]"));
		run("callback msgNotice");
		assertTrue(printed("IMessageCenterService.sendNoticeMessageByLoginUser [1001]"));
		assertTrue(printed("showForm", "bos_portal_msgnotice", "活动", "新功能"));
		run("callback newPortalDataCollectOneDay");
		assertTrue(printed("dataCollect", "NewPortal_use"));
		assertTrue(silent("callback newPortalDataCollectOneDay"));
	}

	/**
	 * The uploaded image path is joined to the image server prefix with a single slash between
	 * them. The logo does nothing on the old portal outside brand-up. On the new portal, the menu
	 * list panel jumps to the home tab.
	 */
	@Test
	public void clicksOfOldPortal() {
		start(OLD, "'tenantProperties': {'image.server.url': 'https://img.example.com/'},", "");
		run("click taskandmsg");
		assertTrue(printed("showSlideBill", "bos_portal_taskandmsg"));
		assertTrue(printed("GaiService.changeConfig", "switchSide\\\":false"));
		run("click usericonbrandup");
		assertTrue(printed("showForm", "bos_personalsettings", "\"orgName\":\"总部\"", "\"closeCallBack\":\"personInfo\""));
		run("closed personInfo {'userImage': '/img/new.png'}");
		assertTrue(printed("[image] usericonbrandup https://img.example.com/img/new.png"));
		run("click application_market_icon");
		assertTrue(printed("openUrl", "https://appmarket.example.com/"));
		run("click menulisticon");
		assertTrue(printed("showSlideBill", "portal_usermarkedmenulist"));
		assertTrue(printed("[font] menulisticon kdfont kdfont-shangla"));
		run("click mymarksapp");
		assertTrue(printed("showSlideBill", "bos_portal_myapp_new"));
		run("click contact");
		assertTrue(printed("showForm", "bos_yzjportal", "通讯录", "YzjAppId_contactroot"));
		assertTrue(silent("click logo"));
		start(NEW, "", "");
		run("click menulistpanel");
		assertTrue(printed("[activeTab] tabap tabpageap"));
	}

	/**
	 * Menu search (type 1) returns only the permitted m1, even though m2 and m3 also match the
	 * text. Type 2 adds help articles. Type 3 returns [{}] until a pick fills the recent list. An
	 * unknown menu gives a tip. An app pick activates its tab and records 1001app as user 1001's
	 * current app.
	 */
	@Test
	public void searchEntrancesHelpHistoryAndPicks() {
		start(NEW, "'knowledge': [{'title': '应付指南', 'description': '如何录入应付单', 'entityUrl': 'https://help.example.com/1'}],", "");
		run("complexsearch searchap {'content': '应付单', 'type': '1', 'time': 1766650000000}");
		assertTrue(printed("searchResult", "\"id\":\"m1\""));
		assertFalse(printed("m2") || printed("m3"));
		run("complexsearch searchap {'content': '录入', 'type': '2', 'time': 1766650000000}");
		assertTrue(printed("searchResult", "\"id\":\"m1\"", "帮助", "如何录入应付单", "https://help.example.com/1"));
		run("complexsearch searchap {'content': '', 'type': '3', 'time': 1766650000000}");
		assertTrue(printed("[searchResult] [{}]"));
		run("item searchap x {'type': 'form', 'id': 'm1', 'subId': 'fi', 'name': '应付单'}");
		assertTrue(printed("showForm", "bos_portal_apphome_t", "\"formnumber\":\"bos_portal_menuform_t\"", "\"menuId\":\"m1\""));
		run("complexsearch searchap {'content': '', 'type': '3', 'time': 1766650000000}");
		assertTrue(printed("searchResult", "最近访问", "\"id\":\"m1\""));
		run("item searchap x {'type': 'form', 'id': 'm9', 'subId': 'fi'}");
		assertTrue(printed("[tip] 没有对应的菜单"));
		run("item searchap x {'type': 'app', 'id': 'fi'}");
		assertTrue(printed("[activate] fiROOT".replace("ROOT", root.getPageId())));
		assertEquals("1001app", AppCache.get("bos").get("mycurrentapp1001"));
		run("search searchap 应付");
		assertTrue(printed("showSearchResult", "基础资料"));
	}

	/**
	 * A numeric theme is only logged. "green" is stored as JSON under the user's key. A theme CSS
	 * request without an argument returns the parse error. Third-party ids mapped in yzj_bosapps
	 * open that bos app. Unmapped ids open the built URL, or the portal form when appName is
	 * given, and the url param is cached per app id.
	 */
	@Test
	public void themesAppearanceAndThirdPartyApps() {
		start(OLD, "'users': {'1001': {'theme': 'blue'}}, 'themes': {'blue': '.a{color:blue}'},"
				+ " 'publicParameters': {'yzj_server_url': 'https://yzj.example.com/o', 'yzj_bosapps': {'yzja': 'fi'}},", "");
		run("custom getUserTheme x");
		assertTrue(printed("getUserTheme [{\"themeNum\":\"blue\"}]"));
		run("custom setUserTheme x 12");
		assertTrue(printed("[log] userTheme 1001 12"));
		run("custom setUserTheme x green");
		run("custom getThemeCSS x blue");
		assertTrue(printed("getThemeCSS [\".a{color:blue}\"]"));
		run("custom getThemeCSS x");
		assertTrue(printed("getUserTheme [\"参数解析异常：参数themeNum不存在。\"]"));
		run("custom changeAppearanceMode x dark");
		assertTrue(printed("[action] setAppearanceMode \"dark\""));
		run("custom openTrdForm x {'appId': 'yzja', 'urlParam': 'a=1'}");
		assertTrue(printed("showForm", "bos_portal_apphome_t", "\"yzjAppId\":\"fi\""));
		run("custom openTrdForm x {'appid': 'yzjy', 'urlparam': 'b=2'}");
		assertTrue(printed("[openUrl] https://yzj.example.com/o?appid=yzjy&tenantid=t1&userid=1001&b=2"));
		run("custom openTrdForm x {'appId': 'yzjz', 'appName': '协同', 'urlParam': 'c=3'}");
		assertTrue(printed("showForm", "bos_yzjportal", "协同", "yzjz&tenantid=t1&userid=1001&c=3"));
		assertEquals("c=3", root.getPageCache().get("yzj_urlparam_yzjz"));
		assertEquals("{\"themeNum\":\"green\"}", AppCache.get("bos").get("theme1001"));
	}

	/**
	 * Effects name tabs with lowercase page ids, while the client method arguments keep the
	 * original case. Closing the menu tab with an empty nextFocusTab closes its form and window
	 * and then activates the app main tab.
	 */
	@Test
	public void virtualTabsOfAnOpenMenu() {
		start(NEW, "'newPortalForm': '" + NEW + "',", "");
		run("item searchap x {'type': 'app', 'id': 'fi'}");
		run("item searchap x {'type': 'form', 'id': 'm1', 'subId': 'fi', 'name': '应付单'}");
		run("custom selectVirtualTab x {'pageId': 'm1fiROOT'}");
		assertTrue(printed("InvokeControlMethod", "activeVirtualTab", "m1firoot"));
		assertTrue(printed("InvokeControlMethod", "\"args\":[\"m1fiROOT\"]".replace("ROOT", root.getPageId()), "_submaintab_"));
		run("custom selectTabHomePage x {'pageId': 'fiROOT'}");
		assertTrue(printed("[activeTab] tabap firoot"));
		assertTrue(printed("InvokeControlMethod", "appmiantab", "_submaintab_"));
		run("custom openInNewWindow x {'pageId': 'm1fiROOT'}");
		assertTrue(printed("showForm", NEW, "NewWindow", "\"isOpenPage\":\"true\""));
		run("custom closeVirtualTab x {'delTabs': [{'pageId': 'm1fiROOT'}], 'nextFocusTab': ''}");
		assertTrue(printed("[close] bos_portal_menuform_t m1firoot"));
		assertTrue(printed("closeWindow", "m1firoot"));
		assertTrue(printed("delVirtualTab"));
		assertTrue(printed("[activeTab] _submaintab_ appmiantab"));
		run("item searchap x {'type': 'form', 'id': 'm1', 'subId': 'fi', 'name': '应付单'}");
		run("custom openInSystemTab x {'pageId': 'm1fiROOT'}");
		assertTrue(printed("showForm", "bos_portal_menuform_t", "\"pageId\":\"m1fi" + root.getPageId()));
	}

	/**
	 * Switching to the fi tab hides the float menu and refreshes the grid. It also shows fi's
	 * activity and the licence notice. Float menu keys match in any case. logOff passes its
	 * redirect into the logout URL, and the timer prints nothing.
	 */
	@Test
	public void tabSelectFloatMenuLogOffAndTimer() {
		start(NEW, "", ", 'bos_portal_activitymsg': [{'id': 32, 'title': '财务活动', 'content': '财务新功能', 'bizapp': 'fi', 'enable': true,"
				+ " 'startdate': '2020-01-01', 'enddate': '2099-01-01'}]");
		run("item searchap x {'type': 'app', 'id': 'fi'}");
		run("tab tabap fiROOT");
		assertTrue(printed("[visible] floatmenu false"));
		assertTrue(printed("[invoke] gridcontainerap refresh"));
		assertTrue(printed("showForm", "bos_portal_msgnotice", "财务新功能"));
		assertTrue(printed("showForm", "bos_portal_msgnotice", "许可", "已过期"));
		assertTrue(printed("[activeTab] tabap tabpageap"));
		run("tab homepagetabap tabpageap");
		assertTrue(printed("[visible] floatmenu true"));
		run("item floatmenu mbChangeTeam");
		assertTrue(printed("showForm", "pc_main_switchtenant"));
		run("item floatmenu MBCHANGEORG");
		assertTrue(printed("showForm", "pc_main_switchorg"));
		run("item floatmenu mbexit");
		assertTrue(printed("openUrl", "auth/logout.do?language=zh_CN"));
		run("plugin logOff ['index.html']");
		assertTrue(printed("openUrl", "auth/logout.do?redirect=index.html"));
		assertTrue(silent("timer"));
	}

	/**
	 * An unknown tab key falls back to the GPT home page while the switch is on. A known key is
	 * returned as it is.
	 */
	@Test
	public void mainPageTabKey() {
		start(OLD, "'publicParameters': {'gpt_home_switch': true, 'mainpage_tab_key': 'nosuchtab'},", "");
		run("plugin getMainPageTabKey");
		assertTrue(printed("[return] gpt_home_page"));
		start(OLD, "'publicParameters': {'mainpage_tab_key': 'tabpagemessage'},", "");
		run("plugin getMainPageTabKey");
		assertTrue(printed("[return] tabpagemessage"));
	}

	/**
	 * With a limit of 4, setting the order [b, d] keeps the unlisted a and c first, then b, and
	 * appends the new d. Sortcodes are renumbered to give [a0, c1, b2, d3], and nopage, which has
	 * no root suffix, is ignored. A fifth pin is refused. Unpinning c leaves the other sortcodes
	 * unchanged, and an empty payload is silent.
	 */
	@Test
	public void pinsKeepOrderAppendNewOnesAndStopAtLimit() {
		start(NEW, "'publicParameters': {'portal_open_app_limit': '4', 'portal_menu_mode': 'tile'},",
				", 'bos_portal_userfixedapp': [{'id': 1, 'user': 1001, 'bizapp': 'a', 'sortcode': 0},"
						+ " {'id': 2, 'user': 1001, 'bizapp': 'b', 'sortcode': 1}, {'id': 3, 'user': 1001, 'bizapp': 'c', 'sortcode': 2}]");
		run("click homepagetabap {'fixed': true, 'pageIds': ['bROOT', 'dROOT', 'nopage']}");
		assertTrue(printed("setTabOrder", "\"success\":true"));
		assertEquals("[a0, c1, b2, d3]", fixedApps().toString());
		run("click homepagetabap {'fixed': true, 'pageId': 'eROOT'}");
		assertTrue(printed("[message] 最多固定4个应用。"));
		assertTrue(printed("setHomePageTabFixed", "eroot", "\"success\":false"));
		run("click homepagetabap {'fixed': true, 'pageId': 'bos_brandup_portalROOT'}");
		assertTrue(printed("[tip] 该应用不支持固定。"));
		run("click homepagetabap {'fixed': false, 'pageId': 'cROOT'}");
		assertEquals("[a0, b2, d3]", fixedApps().toString());
		assertTrue(silent("click homepagetabap {}"));
	}

	@Test
	public void pinsUnpinnedOnOpen() {
		start(OLD, "'publicParameters': {'portal_open_app_limit': '4'},",
				", 'bos_portal_userfixedapp': [{'id': 1, 'user': 1001, 'bizapp': 'fi', 'sortcode': 0},"
						+ " {'id': 2, 'user': 1001, 'bizapp': 'hr', 'sortcode': 1}, {'id': 3, 'user': 1001, 'bizapp': 'fi', 'sortcode': 2},"
						+ " {'id': 4, 'user': 1001, 'bizapp': 'bos_brandup_portal', 'sortcode': 3},"
						+ " {'id': 5, 'user': 1001, 'bizapp': 'gone', 'sortcode': 4}, {'id': 6, 'user': 1002, 'bizapp': 'fi', 'sortcode': 0}]");
		// fi: no licence, hr: not permitted, fi again: duplicate, brand-up app, gone: past the limit
		assertTrue(printed("[delete] bos_portal_userfixedapp [1, 2, 3, 4, 5]"));
		// All five pins of 1001 go, and only user 1002's row stays. On the new special-edition
		// portal, the manage pin survives even with no permitted apps and opens the management
		// centre.
		assertTrue(printed("[invoke] homepagetabap setHomePageTabFixed []"));
		assertEquals(1, BusinessDataServiceHelper.load("bos_portal_userfixedapp", "id", null).length);
		start(NEW, "'permApps': {}, 'publicParameters': {'yzj_special_edition': 'true', 'yzj_start_portal': 'true'},",
				", 'bos_portal_userfixedapp': [{'id': 1, 'user': 1001, 'bizapp': 'manage', 'sortcode': 0}]");
		assertTrue(printed("showForm", "bos_yzjportal", "管理中心"));
		assertTrue(printed("setHomePageTabFixed", "\"pageId\":\"manageroot"));
		assertEquals("[manage0]", fixedApps().toString());
	}

	/** A history of 20 picks of menus of fi, oldest first: firstId, then h1 to h19. */
	private static String history(String firstId) {
		// Builds the cached search history as a JSON array inside a quoted string. clickTime
		// seconds run from 00 to 19, so firstId is the oldest. substring(2) drops the leading
		// comma and space.
		StringBuilder history = new StringBuilder();
		for (int i = 0; i < 20; i++) {
			history.append(String.format(", {\\\"id\\\": \\\"%s\\\", \\\"subId\\\": \\\"fi\\\", \\\"clickTime\\\": \\\"2020-01-02 00:00:%02d\\\"}",
					i == 0 ? firstId : "h" + i, i));
		}
		return "'caches': {'PORTAL_DATA': {'portal_search_history1001': '[" + history.substring(2) + "]'}},";
	}

	/**
	 * Both cases end with m1 first and then h19 down to h1, 20 entries in all. When m1 is already
	 * in the history, its old entry is removed. When firstId is h0, the 21st entry, h0, is dropped
	 * as the oldest.
	 */
	@Test
	public void searchHistoryNewestFirstOnceEachAtMostTwenty() {
		StringBuilder expected = new StringBuilder("m1");
		for (int i = 19; i > 0; i--) {
			expected.append(",h").append(i);
		}
		for (String firstId : new String[] { "m1", "h0" }) {
			start(NEW, history(firstId), "");
			run("item searchap x {'type': 'form', 'id': 'm1', 'subId': 'fi', 'name': '应付单'}");
			JSONArray history = JSON.parseArray(new LoginCacheService("PORTAL_DATA").get("portal_search_history1001"));
			List<String> ids = new ArrayList<>();
			history.forEach(h -> ids.add(((JSONObject) h).getString("id")));
			assertEquals(expected.toString(), String.join(",", ids));
		}
	}

	/**
	 * A permitted login org (O2) sets default org 200, but only once. An unpermitted O3 gives a
	 * tip that names the org, unless all orgs are permitted. An unknown number gives a tip saying
	 * it does not exist. With no login org, the printed login org is 200, the only permitted one.
	 */
	@Test
	public void orgSwitchByLoginOrgNeedsPermission() {
		String perm = "'permOrgs': {'1001': [100, 200]},";
		start(OLD, "O2", perm, "");
		run("callback switchOrgByLoginOrgNumber");
		assertTrue(printed("[log] defaultOrg 1001 200"));
		assertTrue(silent("callback switchOrgByLoginOrgNumber"));
		start(OLD, "O3", perm, "");
		run("callback switchOrgByLoginOrgNumber");
		assertTrue(printed("[tip] 当前组织设置失败", "外部"));
		start(OLD, "O3", "'permOrgs': {'1001': 'all'},", "");
		run("callback switchOrgByLoginOrgNumber");
		assertTrue(printed("[log] defaultOrg 1001 300"));
		start(OLD, "NOPE", perm, "");
		run("callback switchOrgByLoginOrgNumber");
		assertTrue(printed("[tip] 当前组织设置失败，“NOPE”组织不存在。"));
		start(OLD, "", "'permOrgs': {'1001': [200]},", "");
		run("callback switchOrgByLoginOrgNumber");
		assertTrue(printed("[loginOrg] 1001 200"));
	}
}
