/*
 * Tests of the privacy sign dialog bos_privacy_sign, opened as a child of the personal privacy
 * page with the privacyTypes and privacyIds custom parameters. The tests walk the SMS code flow,
 * including its ordering checks, lockout, resend interval and daily limit. They also check that a
 * failed save rolls back, and that overseas, LingJi and missing-phone setups change the layout.
 * Each test judges results by records(), which counts saved rows with opflag 1. In the fixture
 * only record 11 starts signed, so the baseline count is 1.
 */
package kd.bos.portal.plugin;

import static kd.bos.portal.Printed.printed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.DistributeSessionlessCache;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.host.Host;
import kd.bos.host.Runner;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class PrivacySignFormPluginTest {

	/** Opens the dialog from the personal privacy page, as a caller of the privacy check would. */
	private static IFormView open(String settings, String phone, List<String> types, List<?> ids) {
		// The settings fragment is spliced in right after productInfo, so it must be empty or
		// begin with a comma. The phone value becomes user 1001's phone.
		IFormView parent = Runner.start("bos_portal_personprivacy", "{'context': {'userId': 1001, 'lang': 'zh_CN'}, 'settings': {'productInfo': {'code': 'p'}"
				+ settings + "}, 'rows': {'bos_user': [{'id': 1001, 'phone': '" + phone + "'}],"
				+ " 'bos_privacy_policy': [{'id': 2, 'type': '3', 'status': '1'}, {'id': 3, 'type': '4', 'status': '1'}, {'id': 4, 'type': '5', 'status': '1'}],"
				+ " 'bos_user_privacy_record': [{'id': 10, 'userid': 1001, 'privacypolicyid': 3, 'phone': '138', 'opflag': '0', 'optime': '2025-01-01'},"
				+ " {'id': 11, 'userid': 1001, 'privacypolicyid': 2, 'phone': '137', 'opflag': '1', 'optime': '2025-01-01'}]}}");
		// The dialog is opened through the parent's showForm, the same way a real caller does.
		// "use bos_privacy_sign" then makes the new dialog the runner's current view, which is
		// what is returned.
		FormShowParameter p = new FormShowParameter();
		p.setFormId("bos_privacy_sign");
		p.setCustomParam("privacyTypes", types);
		p.setCustomParam("privacyIds", ids);
		parent.showForm(p);
		return Runner.run("use bos_privacy_sign");
	}

	/**
	 * Uses the defaults: phone 138, no extra settings, and policy types 3 and 4.
	 */
	private static IFormView open(List<?> ids) {
		return open("", "138", Arrays.asList("3", "4"), ids);
	}

	/**
	 * Scans every printed line and keeps the code from the last SMS sent to 138, so after a resend
	 * the newest code wins. For example, "[sms] 138 123456" splits into three tokens, and index 2
	 * is "123456". It returns null when no SMS to 138 was printed.
	 */
	private static String sentCode() {
		String code = null;
		for (String line : Host.effects()) {
			if (line.startsWith("[sms] 138 ")) {
				code = line.split(" ")[2];
			}
		}
		return code;
	}

	/**
	 * The distributed cache that the tests read and seed directly, for example the send counter
	 * and the per-phone code key.
	 */
	private static DistributeSessionlessCache cache() {
		return CacheFactory.getCommonCacheFactory().getDistributeSessionlessCache("privacy_sign");
	}

	/**
	 * Returns only signed rows (opflag 1), ordered by id, so new rows come after fixture rows 10
	 * and 11.
	 */
	private static DynamicObject[] records() {
		return BusinessDataServiceHelper.load("bos_user_privacy_record", "id, privacypolicyid, phone, opflag",
				new QFilter[] { new QFilter("opflag", "=", "1") }, "id");
	}

	/**
	 * Signing policies 2 and 3 leaves three signed rows. Record 10, which was revoked before, now
	 * counts as signed. One new row for policy 2 is added with phone 138. The dialog returns
	 * success true and closes.
	 */
	@Test
	public void signWithSmsCodeSavesOneRecordPerPolicyAndReturnsSuccess() {
		IFormView dialog = open(Arrays.asList(2L, 3L));
		assertEquals("138", dialog.getModel().getValue("phone"));
		assertTrue(printed("visible", "cosmicprivacy", "true"));
		assertTrue(printed("visible", "xiaokprivacy", "true"));
		Runner.run("set agreebox true");
		assertTrue(printed("enable", "btnok", "true"));
		Runner.run("click sendcode");
		assertTrue(sentCode().matches("\\d{6}"));
		Runner.run("set code \"" + sentCode() + "\"");
		Runner.run("click btnok");
		DynamicObject[] signed = records();
		assertEquals(3, signed.length);
		assertEquals(10L, signed[0].getLong("id"));
		assertEquals(11L, signed[1].getLong("id"));
		assertEquals(2L, signed[2].getLong("privacypolicyid.id"));
		assertEquals("138", signed[2].getString("phone"));
		assertTrue(printed("returnData", "{\"success\":\"true\"}"));
		assertTrue(printed("close", "bos_privacy_sign"));
	}

	/**
	 * The checks run in this order: no code fetched, then an empty code, then a wrong code. After
	 * three wrong entries even the right code is refused and nothing is saved. A resend within 60
	 * seconds is also refused. Removing privacy-phonecode-138 from the cache lets a new code be
	 * sent, and that code signs, giving 2 rows.
	 */
	@Test
	public void codeChecksRunInOrderAndLockAfterThreeWrongEntries() {
		open(Arrays.asList(2L));
		Runner.run("click btnok");
		assertTrue(printed("请先获取验证码"));
		Runner.run("click sendcode");
		Runner.run("click btnok");
		assertTrue(printed("验证码不能为空"));
		String right = sentCode();
		Runner.run("set code \"x\"");
		for (int i = 0; i < 3; i++) {
			Runner.run("click btnok");
		}
		Runner.run("set code \"" + right + "\"");
		Runner.run("click btnok");
		assertTrue(printed("验证码有误"));
		assertTrue(printed("连续错误3次"));
		assertEquals(1, records().length);
		Runner.run("click sendcode");
		assertTrue(printed("60秒内不能重复发送验证码"));
		cache().remove("privacy-phonecode-138");
		Runner.run("click sendcode");
		Runner.run("set code \"" + sentCode() + "\"");
		Runner.run("click btnok");
		assertEquals(2, records().length);
	}

	/**
	 * When the gateway fails, the failure tip shows and the 138getcodetimes counter is never
	 * written. When the counter is seeded with 10, the daily limit stops the send and no SMS is
	 * printed.
	 */
	@Test
	public void sendingStopsAtTheDailyLimitAndAFailedSendCountsNothing() {
		open(", 'smsGatewayDown': true", "138", Arrays.asList("3"), Arrays.asList(2L));
		Runner.run("click sendcode");
		assertTrue(printed("tip", "发送失败"));
		assertEquals(null, cache().get("138getcodetimes"));
		open(Arrays.asList(2L));
		cache().put("138getcodetimes", "10");
		Runner.run("click sendcode");
		assertTrue(printed("超过每日发送短信次数限制"));
		assertEquals(null, sentCode());
	}

	/**
	 * The second id is an Integer, not a Long. The test expects that mix to make the save fail. It
	 * then checks that nothing was kept, because the count stays at 1, and that the dialog did not
	 * close.
	 */
	@Test
	public void aFailedSaveRollsBackEveryRecordAndKeepsTheDialogOpen() {
		open(Arrays.asList(2L, 3));
		Runner.run("click sendcode");
		Runner.run("set code \"" + sentCode() + "\"");
		Runner.run("click btnok");
		assertTrue(printed("签署失败"));
		assertEquals(1, records().length);
		assertFalse(printed("close"));
	}

	/**
	 * In the overseas product the phone panel is hidden and no code is needed. The new row,
	 * records()[1], is saved with an empty phone and the dialog returns true. When the user has an
	 * empty phone, sending is disabled and a tip points to the administrator.
	 */
	@Test
	public void editionsAndPhoneDecideTheVerification() {
		open(", 'overSeaProduct': true", "138", Arrays.asList("3"), Arrays.asList(2L));
		assertTrue(printed("visible", "phonepanel", "false"));
		assertTrue(printed("text", "title", "大模型服务开通及协议签署"));
		Runner.run("click cosmicprivacy");
		assertTrue(printed("openUrl", "modelservice/overseas"));
		Runner.run("click btnok");
		assertEquals("", records()[1].getString("phone"));
		assertTrue(printed("returnData", "true"));
		open("", "", Arrays.asList("3"), Arrays.asList(2L));
		assertTrue(printed("enable", "sendcode", "false"));
		assertTrue(printed("text", "tips", "请联系管理员维护手机号"));
	}

	/**
	 * Policy type 5 sets the LingJi title. Each of the three link buttons opens its own URL.
	 */
	@Test
	public void lingJiTitleAndLinksPerType() {
		open(", 'overSeaProduct': false", "138", Arrays.asList("5"), Arrays.asList(4L));
		assertTrue(printed("text", "title", "灵基协议签署"));
		Runner.run("click lingjiprivacy");
		Runner.run("click xiaokprivacy");
		Runner.run("click cosmicprivacy");
		assertTrue(printed("openUrl", "platform/zh/service-agreement"));
		assertTrue(printed("openUrl", "assistant/privacy-policy"));
		assertTrue(printed("openUrl", "modelservice/domestic"));
	}

	/**
	 * Without privacyTypes, both the agree box and the send button are disabled. Cancel returns
	 * success false. Close shuts the dialog without adding a signed row.
	 */
	@Test
	public void missingParamsDisableSigningAndCancelOrCloseReturnFalse() {
		open("", "138", null, Arrays.asList(2L));
		assertTrue(printed("enable", "agreebox", "false"));
		assertTrue(printed("enable", "sendcode", "false"));
		Runner.run("click btncancel");
		assertTrue(printed("returnData", "{\"success\":\"false\"}"));
		open(Arrays.asList(2L));
		Runner.run("click close");
		assertTrue(printed("close", "bos_privacy_sign"));
		assertEquals(1, records().length);
	}
}
