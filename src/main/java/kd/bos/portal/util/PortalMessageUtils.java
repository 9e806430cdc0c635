package kd.bos.portal.util;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.svc.thread.SvcTaskType;
import kd.bos.svc.thread.SvcThreadPools;

/**
 * Activity messages of the portal: rows of bos_portal_activitymsg (title, content, bizapp, enable,
 * startdate, enddate). The newest current message of the portal (blank bizapp) or of an app shows
 * once per main page, in a modal notice.
 */
public class PortalMessageUtils {

	private static final Log logger = LogFactory.getLog(PortalMessageUtils.class);
	public static final String ACTIVITY_MSG = "bos_portal_activitymsg";
	public static final String NOTICE_FORM = "bos_portal_msgnotice";
	private static final String SHOWN = "activitymsg_shown_";

	/** Shows the activity message of the app (null: the portal) on the main page, off the request thread. */
	public static void showActivityMessageAsync(String rootPageId, String appNum) {
		try {
			SvcThreadPools.execute(() -> showActivityMessage(rootPageId, appNum), SvcTaskType.PORTAL_COMMON_TASK);
		} catch (Exception e) {
			logger.info("showActivityMessageAsync", e);
		}
	}

	private static void showActivityMessage(String rootPageId, String appNum) {
		IFormView view = kd.bos.mvc.SessionManager.getCurrent().getViewNoPlugin(rootPageId);
		String app = StringUtils.isBlank(appNum) ? "" : appNum;
		if (view == null || "true".equals(view.getPageCache().get(SHOWN + app))) {
			return;
		}
		Date now = new Date();
		QFilter[] filters = new QFilter[] { new QFilter("enable", "=", true), new QFilter("bizapp", "=", app),
				new QFilter("startdate", "<=", now), new QFilter("enddate", ">=", now) };
		DynamicObjectCollection msgs = QueryServiceHelper.query(ACTIVITY_MSG, "id,title,content", filters, "startdate desc");
		if (msgs == null || msgs.isEmpty()) {
			return;
		}
		DynamicObject msg = msgs.get(0);
		view.getPageCache().put(SHOWN + app, "true");
		view.showForm(createFormShowParameter(msg.getString("title"), msg.getString("content")));
	}

	/** A modal notice with a title and a message. */
	public static FormShowParameter createFormShowParameter(String title, String message) {
		FormShowParameter fsp = new FormShowParameter();
		fsp.setFormId(NOTICE_FORM);
		fsp.getOpenStyle().setShowType(ShowType.Modal);
		fsp.setCustomParam("title", title);
		fsp.setCustomParam("message", message);
		return fsp;
	}
}
