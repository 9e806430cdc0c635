package kd.bos.portal.model;

import java.util.Map;

/**
 * What an extension asks the portal to show at start: whether to show a form, its form id,
 * whether it has a close button, and the custom parameters handed to it.
 */
public class PortalFormShowInfo {

	private boolean isShowForm;
	private String formId;
	private boolean showClose;
	private Map<String, Object> customParams;

	public boolean getIsShowForm() {
		return isShowForm;
	}

	public void setIsShowForm(boolean isShowForm) {
		this.isShowForm = isShowForm;
	}

	public String getFormId() {
		return formId;
	}

	public void setFormId(String formId) {
		this.formId = formId;
	}

	public boolean isShowClose() {
		return showClose;
	}

	public void setShowClose(boolean showClose) {
		this.showClose = showClose;
	}

	public Map<String, Object> getCustomParams() {
		return customParams;
	}

	public void setCustomParams(Map<String, Object> customParams) {
		this.customParams = customParams;
	}
}
