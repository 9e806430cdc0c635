/*
 * Tests of the personal privacy page bos_portal_personprivacy, run for user 1001 through the host
 * runner. Each test starts the page from the shared ROWS fixture, drives it with runner commands
 * such as dump, rowop and confirm, and then checks the printed effects and the rows as they were
 * saved. The flag given to open becomes the enable_user_agreement public parameter. That flag
 * decides whether the agreement tab and its entryentity grid are filled. User 1002's record 15 is
 * in the fixture to show that revoking changes only the current user's rows.
 */
package kd.bos.portal.plugin;

import static kd.bos.portal.Printed.printed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import kd.bos.form.IFormView;
import kd.bos.host.Runner;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class PersonPrivacyPolicyPluginTest {

	/**
	 * The expected grid order depends on these dates. Privacy rows sort newest first: 40 (May), 11
	 * (April), 12 (March), 10 (February), 41 (January). Records 13 and 14 are expected on the
	 * agreement grid instead. Record 12 is already revoked (opflag 0). Record 10 signs policy 1,
	 * and policy 2 of the same type is newer.
	 */
	private static final String ROWS = "'bos_privacy_policy': [{'id': 1, 'type': '3', 'status': '1', 'createdate': '2025-01-01'},"
			+ " {'id': 2, 'type': '3', 'status': '1', 'createdate': '2025-06-01'}, {'id': 3, 'type': '4', 'status': '1'},"
			+ " {'id': 5, 'type': '5', 'status': '1'}, {'id': 6, 'type': '1', 'status': '1'}, {'id': 7, 'type': '2', 'status': '1'}],"
			+ " 'bos_user_privacy_record': [{'id': 10, 'userid': 1001, 'privacypolicyid': 1, 'opflag': '1', 'optime': '2025-02-01'},"
			+ " {'id': 11, 'userid': 1001, 'privacypolicyid': 3, 'opflag': '1', 'optime': '2025-04-01'},"
			+ " {'id': 12, 'userid': 1001, 'privacypolicyid': 7, 'opflag': '0', 'optime': '2025-03-01', 'localeid': 'zh_CN'},"
			+ " {'id': 13, 'userid': 1001, 'privacypolicyid': 5, 'opflag': '1', 'optime': '2025-03-01', 'localeid': 'en_US'},"
			+ " {'id': 14, 'userid': 1001, 'privacypolicyid': 6, 'opflag': '1', 'optime': '2025-02-01', 'localeid': 'zh_CN'},"
			+ " {'id': 15, 'userid': 1002, 'privacypolicyid': 3, 'opflag': '1', 'optime': '2025-08-01'}],"
			+ " 'privacystmt': [{'id': 30, 'name': 'S-main', 'usescope': '1'}, {'id': 31, 'name': 'S-form', 'usescope': '0'}],"
			+ " 'userprivacystmt': [{'id': 40, 'user': 1001, 'privacystmt': 30, 'isagree': '1', 'modifytime': '2025-05-01'},"
			+ " {'id': 41, 'user': 1001, 'privacystmt': 31, 'isagree': '1', 'modifytime': '2025-01-01'}]";

	/**
	 * The boolean is spliced into the start JSON as the bare literal true or false.
	 */
	private static IFormView open(boolean agreements) {
		return Runner.start("bos_portal_personprivacy", "{'context': {'userId': 1001, 'lang': 'zh_CN'}, 'settings': {'publicParameters':"
				+ " {'enable_user_agreement': " + agreements + "}}, 'rows': {" + ROWS + "}}");
	}

	/**
	 * Loads the record again on each call, so the value read back is what the confirm handler
	 * saved, not a copy held by the test.
	 */
	private static String opflag(long recordId) {
		return BusinessDataServiceHelper.loadSingle(recordId, "bos_user_privacy_record").getString("opflag");
	}

	/**
	 * With agreements enabled there are five privacy rows. Revoke is hidden on the revoked record
	 * 12 and on record 10. Records 13 and 14 fill the agreement grid. After restarting with
	 * agreements disabled, the policy tab is never printed and the agreement grid stays empty.
	 */
	@Test
	public void listsRecordsAndStatementsNewestFirstAndHidesRevokeWhereNotAllowed() {
		IFormView page = open(true);
		Runner.run("dump entry privacy_entryentity");
		assertTrue(printed("privacy_entryentity 0 {privacyid=40,", "title=S-main", "[viewprivacy, backout]"));
		assertTrue(printed("privacy_entryentity 1 {privacyid=11,", "title=金蝶小K隐私政策", "[viewprivacy, backout]"));
		assertTrue(printed("privacy_entryentity 2 {privacyid=12,", "privacytype=1", "backout(hidden)"));
		assertTrue(printed("privacy_entryentity 3 {privacyid=10,", "privacytype=3", "backout(hidden)"));
		assertTrue(printed("privacy_entryentity 4 {privacyid=41,", "privacytype=2", "[viewprivacy, backout]"));
		assertEquals(5, page.getModel().getEntryEntity("privacy_entryentity").size());
		Runner.run("dump entry entryentity");
		assertTrue(printed("entryentity 0 {policyid=13,", "policy_title=金蝶灵基平台使用服务协议", "[viewpolicy, backoutpolicy]"));
		assertTrue(printed("entryentity 1 {policyid=14,", "policy_title=用户使用协议"));
		open(false);
		assertFalse(printed("policy_tabpageap"));
		assertEquals(0, Runner.run("dump model").getModel().getEntryEntity("entryentity").size());
	}

	/**
	 * A statement row opens the sign page with the statement id and its agree flag. Policy and
	 * record rows open a URL chosen by the row's type and language.
	 */
	@Test
	public void viewOpensTheUrlOfTheRowOrTheStatementSignPage() {
		open(true);
		Runner.run("rowop privacy_entryentity 0 viewprivacy");
		assertTrue(printed("showForm", "privacystmtsignpage", "\"privacystmtId\":\"30\"", "\"isagree\":\"1\""));
		Runner.run("rowop privacy_entryentity 2 viewprivacy");
		assertTrue(printed("openUrl", "/zh/privacy-policy"));
		Runner.run("rowop privacy_entryentity 3 viewprivacy");
		assertTrue(printed("openUrl", "modelservice/overseas"));
		Runner.run("rowop entryentity 0 viewpolicy");
		assertTrue(printed("openUrl", "platform/zh/service-agreement"));
		Runner.run("rowop entryentity 1 viewpolicy");
		assertTrue(printed("openUrl", "/zh/user-agreement"));
	}

	/**
	 * Each revoke first asks for confirmation, and the row id is carried in braces to the confirm
	 * command. No leaves opflag at 1. Yes sets it to 0 only for record 11; record 15 of user 1002,
	 * which points at the same policy 3, keeps 1. Revoking statement 31 (usescope 0) only clears
	 * isagree. Revoking statement 30 (usescope 1) also logs the user out.
	 */
	@Test
	public void revokeAsksThenReloadsOrLogsOut() {
		open(true);
		Runner.run("rowop privacy_entryentity 0 backout");
		assertTrue(printed("confirm", "privacystmt_backout_comfirm", "自动退出", "{30}"));
		Runner.run("rowop privacy_entryentity 1 backout");
		assertTrue(printed("confirm", "cosmicandxiaok_privacy_backout_comfirm", "无法登录小K", "{11}"));
		Runner.run("confirm cosmicandxiaok_privacy_backout_comfirm No 11");
		assertEquals("1", opflag(11L));
		Runner.run("confirm cosmicandxiaok_privacy_backout_comfirm Yes 11");
		assertEquals("0", opflag(11L));
		assertEquals("1", opflag(15L));
		Runner.run("dump entry privacy_entryentity");
		assertTrue(printed("privacyid=11,", "privacy_status=0", "backout(hidden)"));
		Runner.run("confirm privacystmt_biz_backout_comfirm Yes 31");
		assertEquals("0", BusinessDataServiceHelper.loadSingle(41L, "userprivacystmt").getString("isagree"));
		assertFalse(printed("logout"));
		Runner.run("confirm privacystmt_backout_comfirm Yes 30");
		assertEquals("0", BusinessDataServiceHelper.loadSingle(40L, "userprivacystmt").getString("isagree"));
		assertTrue(printed("openUrl", "auth/logout.do?language=zh_CN"));
		Runner.run("rowop entryentity 1 backoutpolicy");
		assertTrue(printed("confirm", "backout_comfirm", "{14}"));
		Runner.run("confirm backout_comfirm Yes 14");
		assertEquals("0", opflag(14L));
	}
}
