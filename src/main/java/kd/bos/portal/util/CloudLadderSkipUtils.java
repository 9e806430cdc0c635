package kd.bos.portal.util;

import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;

/**
 * Sign-in to the operations portal (property ops_url) for the current user, known there by phone.
 */
public class CloudLadderSkipUtils {

	/** The operations service's answer {msg ("SUCCESS" when signed in), error, token}, or null. */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> cloudLadderAuth() {
		return (Map<String, Object>) DispatchServiceHelper.invokeBizService("bos", "ops", "OpsAuthService", "getToken", getOPSPhone());
	}

	public static String getOPSPhone() {
		DynamicObject user = BusinessDataServiceHelper.loadSingle(RequestContext.get().getCurrUserId(), "bos_user", "phone");
		return user == null ? null : user.getString("phone");
	}

	public static String getOPSUrl() {
		return PortalPropertiesUtils.get("ops_url");
	}
}
