/*
 * Works out which of the requested agreement types the current user still has to sign. For each
 * type code, `checkNeedSignPrivacy` takes the newest active policy and then asks one of two
 * private queries whether it is already signed. For `LING_JI`, a signing record from anyone
 * counts; for other types, the record must belong to the current user. Types whose newest policy
 * is unsigned are gathered into the result.
 */
package kd.bos.portal.privacy.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.portal.privacy.IPrivacyStatementService;
import kd.bos.portal.privacy.enums.PrivacyType;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.license.LicenseServiceHelper;

import org.apache.commons.collections.CollectionUtils;

public class PrivacyStatementServiceImpl implements IPrivacyStatementService {

	private static Log log = LogFactory.getLog(PrivacyStatementServiceImpl.class);

	@Override
	public Map<String, Object> checkNeedSignPrivacy(List<String> list) {
		// Stays empty when nothing needs signing, so callers see `needToSign` and the lists only
		// when at least one type qualifies.
		Map<String, Object> result = new HashMap<>(8);
		List<Long> privacyIdList = new ArrayList<>(8);
		List<String> privacyTypeList = new ArrayList<>(8);
		// Duplicate codes are checked twice and can appear twice in the output.
		for (String privacyType : list) {
			// 获取最新创建的协议
			List<QFilter> qFilterList = new ArrayList<>(8);
			qFilterList.add(new QFilter("type", "=", privacyType));
			qFilterList.add(new QFilter("status", "=", "1"));
			// Sorted by `createdate` descending, so element 0 is the newest active version. A type
			// with no active policy is skipped and never asks for a signature.
			DynamicObjectCollection privacyPolicyArray = QueryServiceHelper.query("bos_privacy_policy", "id,locale.number,country.number,content_tag,type,version,createdate", qFilterList.toArray(new QFilter[qFilterList.size()]), "createdate desc");
			if (privacyPolicyArray != null && privacyPolicyArray.size() > 0) {
				Long privacyId = (Long) privacyPolicyArray.get(0).get("id");
				boolean needSign;
				if (PrivacyType.LING_JI.getValue().equals(privacyType)) {
					// 灵基协议只要任一用户签署过即可
					needSign = !isAnyoneSigned(privacyId);
				} else {
					// 查询当前用户是否已签署该协议
					needSign = getLatestUserPrivacy(RequestContext.get().getCurrUserId(), privacyId).isEmpty();
				}
				if (needSign) {
					// The two lists grow together, so index i of `privacyIdList` pairs with index
					// i of `privacyTypeList`.
					privacyIdList.add(privacyId);
					privacyTypeList.add(privacyType);
				}
			}
		}
		if (CollectionUtils.isNotEmpty(privacyIdList)) {
			result.put("needToSign", true);
			result.put("formId", "bos_privacy_sign");
			result.put("privacyIdList", privacyIdList);
			result.put("privacyTypeList", privacyTypeList);
		}
		return result;
	}

	/**
	 * Any record with `opflag` "1" for this policy, from any user, counts. A query error returns
	 * false, which makes the caller ask for a signature.
	 */
	private static boolean isAnyoneSigned(Long privacyId) {
		try {
			QFilter[] filters = new QFilter[]{
					new QFilter("privacypolicyid.id", "=", privacyId),
					new QFilter("opflag", "=", "1")
			};
			DynamicObjectCollection records = QueryServiceHelper.query("bos_user_privacy_record", "id", filters);
			return records != null && records.size() > 0;
		} catch (Exception e) {
			log.info(e.toString());
			return false;
		}
	}

	/**
	 * Returns one map per matching record, newest first. An empty list means unsigned, and errors
	 * also give an empty list, so a failure leads to a signing prompt.
	 */
	private static List<Map<String, Object>> getLatestUserPrivacy(Long userId, Long privacyId) {
		List<Map<String, Object>> privacyPolicyIdList = new ArrayList<>(8);
		try {
			List<QFilter> qFilterList = new ArrayList<>(8);
			qFilterList.add(new QFilter("userid.id", "=", userId));
			qFilterList.add(new QFilter("opflag", "=", "1"));
			// With a null `privacyId`, the policy condition is dropped and any policy this user
			// signed matches.
			if(privacyId != null) {
				qFilterList.add(new QFilter("privacypolicyid.id", "=", privacyId));
			}
			DynamicObjectCollection user = QueryServiceHelper.query("bos_user", "id,phone", new QFilter[]{new QFilter("id", "=", userId)});
			// Outside overseas products, the record must also carry the user's current phone, so
			// after a phone change, earlier records no longer count.
			if (user.size() > 0 && !LicenseServiceHelper.isOverSeaProduct()) {
				qFilterList.add(new QFilter("phone", "=", user.get(0).get("phone")));
			}
			DynamicObjectCollection privacyArray = QueryServiceHelper.query("bos_user_privacy_record", "id,privacypolicyid.id,opflag,phone", qFilterList.toArray(new QFilter[qFilterList.size()]), "optime desc");

			for (DynamicObject data : privacyArray) {
				Map<String, Object> map = new HashMap<>(8);
				map.put("privacypolicyid", data.getLong("privacypolicyid.id"));
				map.put("opflag", data.get("opflag"));
				privacyPolicyIdList.add(map);
			}
		} catch (Exception e) {
			log.info(e.toString());
		}
		return privacyPolicyIdList;
	}
}
