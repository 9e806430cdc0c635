/*
 * Builds a show parameter for the feedback form and shows it from the caller's view as a modal
 * dialog, captioned with a localized text loaded by key FeedbackUtil_0.
 */
package kd.bos.portal.util;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;

/**
 * Opens the portal's feedback form.
 */
public class FeedbackUtil {

	public static final String FEEDBACK_FORM = "bos_portal_feedback";

	public static void openFeedback(IFormView view) {
		FormShowParameter parameter = new FormShowParameter();
		parameter.setFormId(FEEDBACK_FORM);
		parameter.setCaption(ResManager.loadKDString("意见反馈", "FeedbackUtil_0", "bos-portal-plugin"));
		// Modal, so the calling view stays blocked until the feedback form closes.
		parameter.getOpenStyle().setShowType(ShowType.Modal);
		view.showForm(parameter);
	}
}
