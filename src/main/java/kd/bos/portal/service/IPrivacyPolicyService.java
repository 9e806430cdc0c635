package kd.bos.portal.service;

/**
 * Revokes a user's privacy policy signature.
 */
public interface IPrivacyPolicyService {

	/**
	 * Marks the bos_user_privacy_record row of this id as revoked.
	 */
	void backOut(String recordId);
}
