/*
 * Drives the new portal's app navigation panel through the test host. Each test opens the panel
 * form on the shared test data with MyAppPluginTest.open, sends events to the navigation menu
 * control, and checks either the effect lines the host printed or the panel data that apps reduces
 * to the "cloud:app,app" form of ALL. Settings passed to open replace the matching top-level
 * entries of the data's settings, so each test sets its own permissions, user schemes or app
 * parameters. The last test calls the scheme diff utility directly, without the host.
 */
package kd.bos.portal.pluginnew;

import static kd.bos.portal.Printed.printed;
import static kd.bos.portal.pluginnew.MyAppPluginTest.ALL;
import static kd.bos.portal.pluginnew.MyAppPluginTest.apps;
import static kd.bos.portal.pluginnew.MyAppPluginTest.open;
import static kd.bos.portal.pluginnew.MyAppPluginTest.picked;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.alibaba.fastjson.JSONArray;

import kd.bos.host.Host;
import kd.bos.host.Runner;
import kd.bos.portal.util.PersonalSchemaTemplateUtil;
import kd.bos.servicehelper.user.UserConfigServiceHelper;

/** The new portal's "my apps" panel (bos_portal_myapp_new) and the scheme rules under it. */
public class MyAppNewPluginTest {

	private static final String FORM = "bos_portal_myapp_new";

	/**
	 * Sends one event to the appnavigationmenuap control as a single runner command, with the JSON
	 * argument last.
	 */
	private static void menu(String event, String args) {
		Runner.run("menu appnavigationmenuap " + event + " " + args);
	}

	/**
	 * The panel prints objects that carry a cloudId and items with an appId, and apps reads that
	 * form as well as the old list form.
	 */
	private static String panel() {
		return apps("setMyAppData");
	}

	@Test
	public void panelFillsFromPermittedAppsByCloudAndRefillsAfterShowSlideBill() {
		open(FORM, "{}");
		assertEquals(ALL, panel());
		assertTrue(printed("\"appId\":\"a_fi\"", "\"name\":\"总账\",\"description\":\"账簿\",\"showWorkbench\":true"));
		assertTrue(printed("\"appId\":\"a_win\"", "\"name\":\"独立窗口\",\"description\":\"\",\"showWorkbench\":false"));
		// Clearing the effects first makes panel() read the list printed for the slide event, not
		// the one printed when the form opened.
		Host.effects().clear();
		Runner.run("custom afterShowSlideBill show");
		assertEquals(ALL, panel());
	}

	@Test
	public void appClickOpensAppOrTellsWhyNotAndClosesSlide() {
		String root = open(FORM, "{}");
		// Across these eight clicks the asserts below expect a tab open, a missing-metadata error,
		// two confirms, three URL opens and a missing-home error.
		for (String app : new String[] { "a_fi", "a_gone", "a_icc", "a_dmo", "a_ladder", "a_url", "a_nc", "a_nohome" }) {
			menu("appItemClick", "{'appId':'" + app + "'}");
		}
		// The opened page id is the app number followed by the root page id that open returned,
		// e.g. "fi" + root.
		assertTrue(printed("showForm", "fi_home", "\"pageId\":\"fi" + root, "\"targetKey\":\"tabap\""));
		assertTrue(printed("error", "应用【a_gone】运行期元数据不存在"));
		assertTrue(printed("confirm", "btn_config_add", "yzj_server_url"));
		assertTrue(printed("confirm", "btn_goto_cts", "数据开发平台"));
		assertTrue(printed("action", "openUrl", "https://ops.example.com/boss/open/redirect?token=tk1&uniqueId=13800000000"));
		assertTrue(printed("[openUrl] https://app.example.com/"));
		assertTrue(printed("[openUrl] https://nocode.example.com/?appId=a_nc"));
		assertTrue(printed("error", "应用首页未配置"));
		// Each of the eight clicks, failed ones included, closes the slide panel once.
		assertEquals(8, Host.effects().stream().filter(l -> l.contains("showSlideBill {\"formId\":\"bos_portal_myapp_new\",\"show\":false}")).count());
		// After reopening with a dmoserver value in appParameters, clicking a_dmo opens dmo_home.
		open(FORM, "{'appParameters': {'198I/T67QJ+P': {'dmoserver': 'https://dmo.example.com'}}}");
		menu("appItemClick", "{'appId':'a_dmo'}");
		assertTrue(printed("showForm", "dmo_home"));
	}

	@Test
	public void menuOpensAppInNewWindowAddsAppsAndCancelsFavourite() {
		open(FORM, "{}");
		menu("menuClick", "{'type':'openApp','appId':'a_fi'}");
		// openApp for a_fi opens a new main page by URL with appNumber=fi, whereas a_win's home
		// form opens in tabap.
		assertTrue(printed("[openUrl] ?formId=bos_portal_mainpage_new&appNumber=fi"));
		menu("menuClick", "{'type':'openApp','appId':'a_win'}");
		assertTrue(printed("showForm", "win_home", "tabap"));
		menu("menuClick", "{'type':'addApp','cloudId':'c_hr'}");
		assertTrue(printed("showForm", "bos_devp_apptreelistf7", "\"focusCloudId\":\"c_hr\"", "a_win", "addappcallback"));
		// picked("a_win") is every app of ALL except a_win, so the callback keeps all the others
		// and stores them as user 1001's scheme.
		Runner.run("closed addappcallback " + picked("a_win"));
		assertTrue(printed("userSetting", "1001 appPersonalList set"));
		assertEquals(ALL.replace(",a_win", ""), panel());
		menu("menuClick", "{'type':'cancelFavorite','menuId':'m_fi1'}");
		assertTrue(printed("delete", "portal_usermarkedmenu", "[1]"));
	}

	@Test
	public void cloudAndAppReorderSaveTheSchemeShownNextTime() {
		open(FORM, "{}");
		// Five clouds in a new order, which is logged as a scheme change and redraws the panel
		// with c_hr first, then c_fin.
		menu("cloudOrderChange", "{'data':[{'id':'c_hr'},{'id':'c_fin'},{'id':'c_sys'},{'id':'18Y35CVM2EDB'},{'id':'0B+E5YAC2OJF'}]}");
		assertTrue(printed("save", "bos_portal_oplog", "修改应用个性方案"));
		assertTrue(panel().startsWith("c_hr:a_hr,a_win c_fin:a_fi,a_ar c_sys"));
		menu("appOrderChange", "{'data':[{'appId':'a_ar','cloudId':'c_fin'},{'appId':'a_fi','cloudId':'c_fin'}]}");
		String scheme = UserConfigServiceHelper.getSetting(1001L, "appPersonalList");
		// Double quotes in the stored scheme become single quotes so it fits inside the
		// double-quoted settings string. Reopening shows that the stored scheme, not form state,
		// gives the a_ar-before-a_fi order.
		open(FORM, "{'userSettings': {'1001': {'appPersonalList': \"" + scheme.replace('"', '\'') + "\"}}}");
		assertTrue(panel().startsWith("c_hr:a_hr,a_win c_fin:a_ar,a_fi c_sys:a_ladder"));
	}

	@Test
	public void menuDataOfAppShowsPermittedMenusAndFavourites() {
		open(FORM, "{}");
		menu("getMenuData", "{'appId':'a_fi','cloudId':'c_fin'}");
		// Both permitted menus of a_fi come back with their app and cloud ids. Only m_fi1 is
		// flagged as a favourite.
		assertTrue(printed("setMenuData [{\"menuId\":\"m_fi1\",\"name\":\"凭证录入\",\"appId\":\"a_fi\",\"cloudId\":\"c_fin\",\"favorite\":true},"
				+ "{\"menuId\":\"m_fi2\",\"name\":\"凭证查询\",\"appId\":\"a_fi\",\"cloudId\":\"c_fin\",\"favorite\":false}]"));
	}

	@Test
	public void menuItemClickOpensMenuInAppTabOrNoCodePage() {
		open(FORM, "{}");
		// The menu opens inside the app home with its form number and menu id. No "parameter" key
		// is sent and the slide closes.
		menu("menuItemClick", "{'appId':'a_fi','menuId':'m_fi2'}");
		assertTrue(printed("showForm", "fi_home", "\"formnumber\":\"gl_query\"", "\"menuId\":\"m_fi2\""));
		assertFalse(printed("\"parameter\""));
		assertTrue(printed("showSlideBill", "false"));
		menu("menuItemClick", "{'appId':'a_fi','menuId':'m_none'}");
		assertTrue(printed("tip", "没有对应的菜单"));
		// A menu of a_nc opens its no-code URL with the menu's formId appended after the appId.
		menu("menuItemClick", "{'appId':'a_nc','menuId':'m_nc1'}");
		assertTrue(printed("[openUrl] https://nocode.example.com/?appId=a_nc&formId=nc_form"));
	}

	@Test
	public void searchFindsPermittedMenusOfCodedAppsWithCount() {
		open(FORM, "{}");
		// Only m_fi1 and m_fi2 come back for this text, so the total is 2. m_fi3 and m_nc1 stay
		// out, and the same count is logged through the bos_portal_appsearch observer.
		menu("getSearchResult", "{'content':'凭证'}");
		assertTrue(printed("setSearchResult", "m_fi1", "m_fi2", "\"totalCount\":2"));
		assertFalse(printed("m_fi3"));
		assertFalse(printed("m_nc1"));
		assertTrue(printed("observe end", "bos_portal_appsearch", "dataCount=2"));
	}

	@Test
	public void configAndParameterConfirmsOpenTheirMenus() {
		open(FORM, "{}");
		// No opens nothing. Yes opens cts_home on the cts_add form under a fixed menu id.
		Runner.run("confirm btn_config_add No");
		assertFalse(printed("showForm", "cts_home"));
		Runner.run("confirm btn_config_add Yes");
		assertTrue(printed("showForm", "cts_home", "\"menuId\":\"1646402983019152384\"", "\"formnumber\":\"cts_add\""));
		// Makes the panel form current again, since the last confirm opened cts_home, so the next
		// confirm goes to the panel.
		Runner.run("use " + FORM);
		Runner.run("confirm btn_goto_cts Yes");
		assertTrue(printed("showForm", "cts_home", "\"formnumber\":\"cts_param\""));
	}

	@Test
	public void deleteConfirmDeletesTheMarkedMenu() {
		open(FORM, "{}");
		// The marked menu id follows the answer in the confirm command.
		Runner.run("confirm delete_comfirm No m_ar1");
		assertFalse(printed("delete"));
		Runner.run("confirm delete_comfirm Yes m_ar1");
		assertTrue(printed("delete", "portal_usermarkedmenu", "[2]"));
	}

	@Test
	public void addAppCallbackDropsEmptiedCloudAndAddsCloudBackAtEnd() {
		open(FORM, "{}");
		// Picking all but a_hr and a_win leaves c_hr with no app, so the whole cloud drops out.
		// Picking a_win back re-adds c_hr at the end rather than at its old place.
		Runner.run("closed addappcallback " + picked("a_hr", "a_win"));
		assertEquals(ALL.replace(" c_hr:a_hr,a_win", ""), panel());
		Runner.run("closed addappcallback " + picked("a_hr"));
		assertEquals(ALL.replace(" c_hr:a_hr,a_win", "") + " c_hr:a_win", panel());
	}

	@Test
	public void schemeDiffRoundTripKeepsSavedOrderHidesRemovedAndAppendsNewApps() {
		PersonalSchemaTemplateUtil util = new PersonalSchemaTemplateUtil();
		// The runtime list has c1 with a1, a2, a3 and then c2 with b1. The saved scheme puts c2
		// first and gives c1 only a3 then a1, so a2 is hidden.
		String runtime = "[[{'id':'c1','iscloud':true},{'id':'a1'},{'id':'a2'},{'id':'a3'}],[{'id':'c2','iscloud':true},{'id':'b1'}]]";
		String saved = "[[{'id':'c2','iscloud':true},{'id':'b1'}],[{'id':'c1','iscloud':true},{'id':'a3'},{'id':'a1'}]]";
		// Diffs the saved scheme against the runtime list. Applying that diff to the same runtime
		// list must give back the saved clouds in the saved order.
		String xml = util.buildDiffXml(util.getPersonalSchemaInfo(saved), util.getPersonalSchemaInfo(runtime), true);
		assertEquals(util.getPersonalSchemaInfo(saved).getCloudApps(),
				util.getPersonalSchemaInfo(util.applyDiffXml(xml, JSONArray.parseArray(runtime)).toJSONString()).getCloudApps());
		// The later runtime adds a4 and replaces b1 by b0. Applying the old diff keeps c2 first
		// and a3 before a1, still hides a2, and appends a4 and b0 as new apps.
		String later = runtime.replace("{'id':'a3'}", "{'id':'a3'},{'id':'a4'}").replace("{'id':'b1'}", "{'id':'b0'}");
		assertEquals("{c2=[b0], c1=[a3, a1, a4]}",
				util.getPersonalSchemaInfo(util.applyDiffXml(xml, JSONArray.parseArray(later)).toJSONString()).getCloudApps().toString());
	}
}
