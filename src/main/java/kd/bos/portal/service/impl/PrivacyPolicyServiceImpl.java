package kd.bos.portal.service.impl;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.portal.privacy.enums.PrivacyType;
import kd.bos.portal.service.IPrivacyPolicyService;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;

/**
 * The current user's privacy policy signatures (entity bos_user_privacy_record): which may be
 * revoked, which the user has, and revoking one.
 */
public class PrivacyPolicyServiceImpl implements IPrivacyPolicyService {

	private static Log logger = LogFactory.getLog(PrivacyPolicyServiceImpl.class);

	private static final String BOS_PRIVACY_POLICY = "bos_privacy_policy";

	private static final String BOS_USER_PRIVACY_RECORD = "bos_user_privacy_record";

	/**
	 * Public parameter that turns the user-agreement tab of the personal privacy page on.
	 */
	private static final String ENABLE_PRIVACY = "enable_user_agreement";

	/**
	 * Ids of the policies whose signatures may be revoked: the newest active policy of each type.
	 * Signatures of older versions are history and keep no revoke button.
	 */
	public List<Long> getPrivacyPolicyList() {
		List<Long> ids = new ArrayList<>(8);
		for (PrivacyType type : PrivacyType.values()) {
			QFilter[] filters = new QFilter[]{
					new QFilter("type", "=", type.getValue()),
					new QFilter("status", "=", "1")
			};
			DynamicObjectCollection policies = QueryServiceHelper.query(BOS_PRIVACY_POLICY, "id,type,createdate", filters, "createdate desc");
			if (policies != null && !policies.isEmpty()) {
				ids.add(policies.get(0).getLong("id"));
			}
		}
		return ids;
	}

	/**
	 * Whether the user-agreement tab is on (public parameter enable_user_agreement).
	 */
	public static boolean enablePrivacy() {
		Object value = SystemParamServiceHelper.getPublicParameter(ENABLE_PRIVACY);
		return value != null && Boolean.parseBoolean(value.toString().trim());
	}

	/**
	 * The current user's signature records of policies of the given types, signed or revoked,
	 * newest first.
	 */
	public DynamicObject[] getUserPrivacyPolicy(List<String> types) {
		long userId = RequestContext.get().getCurrUserId();
		QFilter[] filters = new QFilter[]{
				new QFilter("userid", "=", userId),
				new QFilter("privacypolicyid.type", "in", types)
		};
		return BusinessDataServiceHelper.load(BOS_USER_PRIVACY_RECORD,
				"id, userid, privacypolicyid, phone, optime, opflag, localeid", filters, "optime desc");
	}

	/**
	 * Marks the record revoked (opflag "0") at the current time. An unknown id changes nothing.
	 */
	@Override
	public void backOut(String recordId) {
		DynamicObject record = BusinessDataServiceHelper.loadSingle(Long.valueOf(recordId), BOS_USER_PRIVACY_RECORD);
		if (record == null) {
			logger.info("PrivacyPolicyServiceImpl.backOut: no record " + recordId);
			return;
		}
		record.set("opflag", "0");
		record.set("optime", new Date());
		SaveServiceHelper.save(new DynamicObject[]{record});
	}
}
