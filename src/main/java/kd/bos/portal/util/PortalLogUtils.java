/*
 * Builds a new bos_portal_oplog object stamped with the current user and time, fills in the form,
 * app and operation fields, and saves it at once.
 */
package kd.bos.portal.util;

import java.util.Date;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.promptenum.MultiLangEnumBridge;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * The portal's operation log: one bos_portal_oplog row per operation.
 */
public class PortalLogUtils {

	public static void addLog(String formId, String appId, String opKey, MultiLangEnumBridge opName, MultiLangEnumBridge opDesc) {
		DynamicObject log = BusinessDataServiceHelper.newDynamicObject("bos_portal_oplog");
		// Needs a current RequestContext; the row records the user of the calling request.
		log.set("user", RequestContext.get().getCurrUserId());
		log.set("bizobj", formId);
		log.set("bizapp", appId);
		log.set("opkey", opKey);
		// The name and description are stored as loaded text, so the row keeps the wording
		// resolved when it was saved.
		log.set("opname", opName.loadKDString());
		log.set("opdesc", opDesc.loadKDString());
		log.set("optime", new Date());
		// Each call runs its own save of a single row.
		SaveServiceHelper.save(new DynamicObject[]{log});
	}
}
