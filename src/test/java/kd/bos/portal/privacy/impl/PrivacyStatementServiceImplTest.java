/*
 * Seeds users, privacy policies and sign records for user 1001 through Runner.start, then checks
 * what checkNeedSignPrivacy reports for the given policy types: needToSign with formId
 * bos_privacy_sign and the ids and types still to sign, or an empty map.
 */
package kd.bos.portal.privacy.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

import kd.bos.host.Runner;

public class PrivacyStatementServiceImplTest {

	/**
	 * Type 3 has two active rows and a newer inactive one (id 3), so the newest active type 3
	 * policy is id 2.
	 */
	private static final String POLICIES = "'bos_privacy_policy': [{'id': 1, 'type': '3', 'status': '1', 'createdate': '2025-01-01'},"
			+ " {'id': 2, 'type': '3', 'status': '1', 'createdate': '2025-06-01'}, {'id': 3, 'type': '3', 'status': '0', 'createdate': '2025-09-01'},"
			+ " {'id': 4, 'type': '4', 'status': '1', 'createdate': '2025-01-01'}, {'id': 5, 'type': '5', 'status': '1', 'createdate': '2025-01-01'}]";

	private static Map<String, Object> check(boolean overSea, String records, String... types) {
		Runner.start("bos_portal_personprivacy", "{'context': {'userId': 1001}, 'settings': {'overSeaProduct': " + overSea + "}, 'rows': {"
				+ "'bos_user': [{'id': 1001, 'phone': '138'}, {'id': 1002, 'phone': '139'}], " + POLICIES
				+ ", 'bos_user_privacy_record': [" + records + "]}}");
		return new PrivacyStatementServiceImpl().checkNeedSignPrivacy(Arrays.asList(types));
	}

	@Test
	public void newestActiveUnsignedPoliciesNeedSigning() {
		// Policy 4 is already signed with the current phone and type 1 has no policy, so only type
		// 3 is reported, as id 2.
		Map<String, Object> result = check(false, "{'id': 10, 'userid': 1001, 'privacypolicyid': 4, 'phone': '138', 'opflag': '1'}", "3", "4", "1");
		assertEquals(true, result.get("needToSign"));
		assertEquals("bos_privacy_sign", result.get("formId"));
		assertEquals(Arrays.asList(2L), result.get("privacyIdList"));
		assertEquals(Arrays.asList("3"), result.get("privacyTypeList"));
		// Once policy 2 is signed there is nothing left, so the map is empty.
		assertTrue(check(false, "{'id': 10, 'userid': 1001, 'privacypolicyid': 2, 'phone': '138', 'opflag': '1'}", "3").isEmpty());
	}

	@Test
	public void lingJiCountsAnyoneWhileOthersNeedOwnRecordWithCurrentPhone() {
		String others = "{'id': 10, 'userid': 1002, 'privacypolicyid': 5, 'phone': '139', 'opflag': '1'},"
				+ " {'id': 11, 'userid': 1002, 'privacypolicyid': 4, 'phone': '139', 'opflag': '1'}";
		// Here records of user 1002 are enough for type 5 but not for type 4.
		assertEquals(Arrays.asList("4"), check(false, others, "5", "4").get("privacyTypeList"));
		String oldPhone = "{'id': 10, 'userid': 1001, 'privacypolicyid': 4, 'phone': '137', 'opflag': '1'}";
		// A record with phone 137 does not count, because user 1001's phone is now 138.
		assertEquals(Arrays.asList(4L), check(false, oldPhone, "4").get("privacyIdList"));
		// With overSeaProduct true, the same old-phone record is enough.
		assertTrue(check(true, oldPhone, "4").isEmpty());
		String revoked = "{'id': 10, 'userid': 1001, 'privacypolicyid': 4, 'phone': '138', 'opflag': '0'}";
		// A record with opflag 0 does not count as signed.
		assertEquals(Arrays.asList(4L), check(false, revoked, "4").get("privacyIdList"));
	}
}
