package kd.bos.portal.privacy;

import java.util.List;
import java.util.Map;

/**
 * Tells which of the given privacy policy types the current user still has to sign.
 */
public interface IPrivacyStatementService {

	/**
	 * Returns needToSign, formId, privacyIdList and privacyTypeList when at least one type needs
	 * signing, else an empty map.
	 */
	Map<String, Object> checkNeedSignPrivacy(List<String> list);
}
