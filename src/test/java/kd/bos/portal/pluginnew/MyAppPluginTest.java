/*
 * Drives the old portal's tenant_myapp form through the test host and holds the helpers that both
 * portal tests share. open starts a card parent page on myapp.json with per-test settings laid
 * over the data's settings, then opens the form inside it. item sends an operation to the custom
 * list control, and confirm or closed commands answer the dialogs and child forms the plugin
 * opened. Tests then check printed effect lines or, through apps, the last printed app list
 * compared with ALL. User 1001 owns the personal scheme (appPersonalList) and user 0 the tenant
 * default (tenantPersonalList), as the printed setting lines show.
 */
package kd.bos.portal.pluginnew;

import static kd.bos.portal.Printed.printed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import kd.bos.host.Host;
import kd.bos.host.Runner;
import kd.bos.servicehelper.user.UserConfigServiceHelper;

/** The old portal's "my apps" (tenant_myapp) item clicks and confirms. */
public class MyAppPluginTest {

	/**
	 * Every cloud with its apps in test-data order, as apps() renders them, e.g. "c_fin:a_fi,a_ar"
	 * first. A form with no scheme and full permissions lists exactly this.
	 */
	static final String ALL = "c_fin:a_fi,a_ar c_hr:a_hr,a_win c_sys:a_ladder,a_url,a_nc,a_nohome,18XR3MJ0W0ET,a_brand 18Y35CVM2EDB:a_dmo 0B+E5YAC2OJF:a_icc";
	/** A scheme that shows only a_ar of the finance cloud, the finance cloud first. */
	static final String AR_ONLY = "<scheme><cloud id='c_fin'><app id='a_ar'/></cloud><hidden><app id='a_fi'/></hidden></scheme>";

	/** Opens the form under a plain main page on the test data, these settings over the data's; gives the main page id. */
	static String open(String formId, String settings) {
		// OrderedField keeps the data's key order, so clouds and apps come out in file order,
		// which ALL depends on.
		JSONObject data = JSON.parseObject(Host.resource("myapp.json"), Feature.OrderedField);
		// putAll replaces whole top-level entries, so a key given here, such as permApps, takes
		// the place of the data's entry rather than merging into it.
		data.getJSONObject("settings").putAll(JSON.parseObject(settings));
		// Returns this root page's id because opened app pages get the app number followed by it.
		String root = Runner.start("bos_portal_cardparent", data.toJSONString()).getPageId();
		Runner.run("open " + formId);
		return root;
	}

	/** The clouds and apps of the last printed app list (panel data or app store list): "cloud:app,app cloud:app". */
	static String apps(String marker) {
		// Keeps the last matching line, so the newest list wins. With no matching line, line stays
		// null and the substring below throws.
		String line = null;
		for (String l : Host.effects()) {
			line = l.contains(marker) ? l : line;
		}
		List<String> clouds = new ArrayList<>();
		// Parsing starts at the first '[' after the marker, which skips the text the line has
		// before its JSON.
		for (Object c : JSON.parseArray(line.substring(line.indexOf('[', line.indexOf(marker))))) {
			// The new panel prints objects with cloudId and items. The old list prints arrays
			// whose first entry is the cloud itself.
			JSONArray items = c instanceof JSONObject ? ((JSONObject) c).getJSONArray("items") : (JSONArray) c;
			List<String> ids = new ArrayList<>();
			items.forEach(a -> ids.add(((JSONObject) a).getString(c instanceof JSONObject ? "appId" : "id")));
			// In the array form the cloud's id is taken off the front, so
			// [{'id':'c_fin','iscloud':true},{'id':'a_fi'}] gives "c_fin:a_fi".
			clouds.add((c instanceof JSONObject ? ((JSONObject) c).getString("cloudId") : ids.remove(0)) + ":" + String.join(",", ids));
		}
		return String.join(" ", clouds);
	}

	/** The ids of the apps in ALL but these, as a JSON array: what a user picks in the app list. */
	static String picked(String... except) {
		// Dropping each "cloud:" prefix and splitting on spaces and commas leaves the app ids in
		// ALL order, e.g. "c_fin:a_fi,a_ar c_hr:a_hr" gives a_fi, a_ar, a_hr.
		List<String> ids = new ArrayList<>(Arrays.asList(ALL.replaceAll("\\S+:", "").split("[ ,]")));
		ids.removeAll(Arrays.asList(except));
		return JSON.toJSONString(ids);
	}

	private static void item(String op, String arg) {
		// The argument comes before the operation name in the runner command.
		Runner.run("item bizcustomlistap " + arg + " " + op);
	}

	private static String list() {
		return apps("APPSTORELIST");
	}

	@Test
	public void appStoreListsOfUserAndDefaultSchemeAndEmptyPermissionTip() {
		open("tenant_myapp", "{}");
		item("app_store_list", "{}");
		assertEquals(ALL, list());
		// With a tenant default (user 0), c_fin shows only a_ar and a_fi is hidden. c_hr, which
		// the scheme leaves out, still follows with its apps.
		open("tenant_myapp", "{'userSettings': {'0': {'tenantPersonalList': \"" + AR_ONLY + "\"}}}");
		item("app_store_list", "{}");
		assertTrue(list().startsWith("c_fin:a_ar c_hr:a_hr,a_win"));
		item("app_factory_list", "{}");
		assertTrue(list().startsWith("c_fin:a_ar c_hr"));
		// An empty permApps replaces the data's permissions, so no app is permitted: the panel is
		// hidden, the empty tip shows and no list is sent.
		open("tenant_myapp", "{'permApps': {}}");
		item("app_store_list", "{}");
		assertTrue(printed("visible", "flexpanelap false"));
		assertTrue(printed("visible", "emptytipflex true"));
		assertFalse(printed("APPSTORELIST"));
	}

	@Test
	public void adminCheckTellsManagerAndResetFlag() {
		open("tenant_myapp", "{}");
		// A non-admin with no scheme gets both flags false.
		item("isadminuser", "{}");
		assertTrue(printed("ISMANAGER false"));
		assertTrue(printed("APPINDIVIDUALIZATIONSTORELIST false"));
		// An admin with a tenant default gets both flags true. Below, a personal scheme alone also
		// sets the reset flag.
		open("tenant_myapp", "{'admins': [1001], 'userSettings': {'0': {'tenantPersonalList': \"" + AR_ONLY + "\"}}}");
		item("isadminuser", "{}");
		assertTrue(printed("ISMANAGER true"));
		assertTrue(printed("APPINDIVIDUALIZATIONSTORELIST true"));
		open("tenant_myapp", "{'userSettings': {'1001': {'appPersonalList': \"" + AR_ONLY + "\"}}}");
		item("isadminuser", "{}");
		assertTrue(printed("APPINDIVIDUALIZATIONSTORELIST true"));
	}

	@Test
	public void rightPartInfo() {
		open("tenant_myapp", "{}");
		item("appright", "{}");
		assertTrue(printed("RIGHTPARTINFO", "\"shareText\":\"打造社交化共享平台模式\"", "\"finImageFormAppId\":\"3815fd11000209ac\""));
	}

	@Test
	public void feedbackOpensFeedbackForm() {
		open("tenant_myapp", "{}");
		item("feedback", "{}");
		assertTrue(printed("showForm", "bos_portal_feedback", "Modal", "意见反馈"));
	}

	@Test
	public void addAppListsPermittedAppsAndCallbackSendsChangedList() {
		open("tenant_myapp", "{}");
		// Without an apps argument the plugin shows a tip instead of the picker.
		item("addapp", "{}");
		assertTrue(printed("tip", "新增应用传递参数失败"));
		// Only a_fi is preselected. a_other, which ALL does not contain, is not.
		item("addapp", "{'apps':[[{'id':'c_fin','iscloud':true},{'id':'a_fi'},{'id':'a_other'}]]}");
		assertTrue(printed("showForm", "bos_devp_apptreelistf7", "\"selectedRows\":[\"a_fi\"]", "addappcallback"));
		// The picks are regrouped by cloud in data order, not pick order, so c_fin comes first
		// although a_hr was picked first. The list only goes to the client and no setting is
		// written.
		Runner.run("closed addappcallback ['a_hr','a_fi','a_ar']");
		assertEquals("c_fin:a_fi,a_ar c_hr:a_hr", list());
		assertTrue(printed("\"iscloud\":true", "\"name\":{\"zh_CN\":\"人力云\"}"));
		assertFalse(printed("userSetting"));
	}

	@Test
	public void resetAsksAndClearsOwnSchemeOnYes() {
		open("tenant_myapp", "{'userSettings': {'1001': {'appPersonalList': \"" + AR_ONLY + "\"}}}");
		item("resetapp", "{}");
		assertTrue(printed("confirm", "doreset", "重置将清空个性化信息"));
		// Cancel keeps the personal scheme. Yes clears it and lists all apps again.
		Runner.run("confirm doreset Cancel");
		assertTrue(list().startsWith("c_fin:a_ar c_hr"));
		Runner.run("confirm doreset Yes");
		assertTrue(printed("userSetting", "1001 appPersonalList cleared"));
		assertTrue(printed("success", "恢复成功"));
		assertEquals(ALL, list());
	}

	@Test
	public void saveAppsAsPersonalOrAdminDefaultScheme() {
		open("tenant_myapp", "{'admins': [1001]}");
		// Apps in a new order with c_hr first. Each call appends its own ischeckdefault value.
		String hrFirst = "{'apps':[[{'id':'c_hr','iscloud':true},{'id':'a_win'},{'id':'a_hr'}],[{'id':'c_fin','iscloud':true},{'id':'a_fi'}]],'ischeckdefault':";
		item("saveapps", hrFirst + "false}");
		assertTrue(printed("userSetting", "1001 appPersonalList set"));
		assertTrue(printed("save", "bos_portal_oplog", "修改应用个性方案"));
		assertEquals("c_hr:a_win,a_hr c_fin:a_fi", list());
		// An admin saving with ischeckdefault and isadminsave writes the tenant default instead,
		// with the same stored text as the personal scheme.
		item("saveapps", hrFirst + "true,'isadminsave':true}");
		assertTrue(printed("userSetting", "0 tenantPersonalList set"));
		assertTrue(printed("save", "bos_portal_oplog", "修改应用默认方案"));
		assertEquals(UserConfigServiceHelper.getSetting(1001L, "appPersonalList"), UserConfigServiceHelper.getSetting(0L, "tenantPersonalList"));
	}

	@Test
	public void restoreFactoryAndDefaultListThemAndLog() {
		open("tenant_myapp", "{'userSettings': {'0': {'tenantPersonalList': \"" + AR_ONLY + "\"}}}");
		// The factory restore lists all apps despite the tenant default and logs a modifyScheme
		// operation. Restoring the default brings back the scheme's list.
		item("restorefactory", "{}");
		assertEquals(ALL, list());
		assertTrue(printed("save", "bos_portal_oplog", "\"opkey\":\"modifyScheme\"", "恢复显示所有应用"));
		item("restoredefault", "{}");
		assertTrue(list().startsWith("c_fin:a_ar c_hr"));
		assertTrue(printed("save", "bos_portal_oplog", "\"opname\":\"恢复默认\""));
	}

	@Test
	public void gotoAppOpensItsTabOrBrandUpPage() {
		String root = open("tenant_myapp", "{}");
		item("gotoapp", "{'appnumber':'fi','appname':'总账'}");
		assertTrue(printed("showForm", "fi_home", "\"pageId\":\"fi" + root, "\"targetKey\":\"tabap\""));
		item("gotocommendapp", "{'appid':'a_ar'}");
		assertTrue(printed("showForm", "ar_home", "应收"));
		// bos_brandup opens a URL instead of a tab.
		item("gotoapp", "{'appnumber':'bos_brandup','appname':'品牌'}");
		assertTrue(printed("openUrl", "?appNumber=bos_brandup"));
	}

	@Test
	public void gotoAppRefusedWhenNoAppIsPermitted() {
		// Only a_gone is permitted for user 1001, so opening fi is refused with a message naming
		// the app, and nothing opens.
		open("tenant_myapp", "{'permApps': {'1001': ['a_gone']}}");
		item("gotoapp", "{'appnumber':'fi','appname':'总账'}");
		assertTrue(printed("[message] 无总账的应用权限。"));
		assertFalse(printed("showForm", "fi_home"));
	}

	@Test
	public void appShopMessage() {
		open("tenant_myapp", "{}");
		item("gotoappshop", "{}");
		assertTrue(printed("message", "应用商城还在建设中"));
	}

	@Test
	public void editAppAndCloudInfoPassTheEditedNamesToClient() {
		open("tenant_myapp", "{}");
		item("editappinfo", "{'appid':'a_fi'}");
		assertTrue(printed("showForm", "bos_devp_runtimeinfoedit", "\"appinfo\":{\"appid\":\"a_fi\"}", "appinfoeditclosecallback"));
		// The edited app and cloud names come back to the client in AFTEREDIT lines.
		Runner.run("closed appinfoeditclosecallback {'bizappid':'a_fi','appname':{'zh_CN':'新总账'},'description':{'zh_CN':'说明'}}");
		assertTrue(printed("AFTEREDITAPPOPERATION", "\"appname\":{\"zh_CN\":\"新总账\"}", "\"bizappid\":\"a_fi\""));
		item("editcloudinfo", "{'bizcloudid':'c_fin'}");
		assertTrue(printed("showForm", "bos_devp_cloudinfoedit", "cloudinfoeditclosecallback"));
		Runner.run("closed cloudinfoeditclosecallback {'bizcloudid':'c_fin','bizcloudname':{'zh_CN':'新财务云'}}");
		assertTrue(printed("AFTEREDITCLOUDOPERATION", "\"bizcloudname\":{\"zh_CN\":\"新财务云\"}"));
	}

	@Test
	public void gotoAppConfirmOpensDesignerOrTheApp() {
		String root = open("tenant_myapp", "{}");
		// The confirm key joins app number, name, home form and callback with '&'. Yes opens the
		// designer in a new window, and Cancel opens the app home in the tab with appmainnumber
		// set.
		Runner.run("confirm ar&应收&ar_home&gotoapp Yes");
		assertTrue(printed("showForm", "pc_devportal_main", "NewWindow"));
		Runner.run("confirm ar&应收&ar_home&gotoapp Cancel");
		assertTrue(printed("showForm", "ar_home", "\"pageId\":\"ar" + root, "\"appmainnumber\":\"ar_home\""));
	}

	@Test
	public void defaultSchemeIsSavedOnlyByAnAdmin() {
		// User 1001 is no admin here, so even Yes on the default-scheme confirm saves only the
		// personal scheme.
		open("tenant_myapp", "{}");
		item("saveapps", "{'apps':[[{'id':'c_hr','iscloud':true},{'id':'a_hr'}]],'ischeckdefault':true,'isadminsave':true}");
		Runner.run("confirm savedefaultschemacallback Yes");
		assertTrue(printed("userSetting", "1001 appPersonalList set"));
		assertFalse(printed("userSetting", "0 tenantPersonalList set"));
		assertEquals("c_hr:a_hr", list());
	}

	@Test
	public void saveSchemeConfirmsSaveTheListSavedLast() {
		open("tenant_myapp", "{'admins': [1001]}");
		item("saveapps", "{'apps':[[{'id':'c_hr','iscloud':true},{'id':'a_hr'}]],'ischeckdefault':false}");
		// With an admin and ischeckdefault false, Yes on the default-scheme confirm moves the last
		// saved list to the tenant default and clears the personal scheme.
		Runner.run("confirm savedefaultschemacallback Yes");
		assertTrue(printed("userSetting", "1001 appPersonalList cleared"));
		assertTrue(printed("userSetting", "0 tenantPersonalList set"));
		assertEquals("c_hr:a_hr", list());
		item("saveapps", "{'apps':[[{'id':'c_fin','iscloud':true},{'id':'a_ar'}]],'ischeckdefault':false}");
		// saveapps already prints a personal "set" line, so clearing here makes the checks see
		// only what the personal-scheme confirm prints.
		Host.effects().clear();
		Runner.run("confirm savepersonalschemacallback Yes");
		assertTrue(printed("userSetting", "1001 appPersonalList set"));
		assertEquals("c_fin:a_ar", list());
	}
}
