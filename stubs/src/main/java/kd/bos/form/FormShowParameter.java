/* Stand-in for the host platform: not the platform itself. */
package kd.bos.form;

import java.util.LinkedHashMap;
import java.util.Map;

public class FormShowParameter {
	private String formId;
	private String pageId;
	private String parentPageId;
	private String appId;
	private String caption;
	private boolean hasRight;
	private boolean showClose = true;
	private boolean showTitle = true;
	private CloseCallBack closeCallBack;
	private final OpenStyle openStyle = new OpenStyle();
	private final Map<String, Object> customParams = new LinkedHashMap<>();

	public String getFormId() {
		return formId;
	}

	public void setFormId(String formId) {
		this.formId = formId;
	}

	public String getPageId() {
		return pageId;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	public String getParentPageId() {
		return parentPageId;
	}

	public void setParentPageId(String parentPageId) {
		this.parentPageId = parentPageId;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public void setHasRight(boolean hasRight) {
		this.hasRight = hasRight;
	}

	public boolean isHasRight() {
		return hasRight;
	}

	public void setShowClose(boolean showClose) {
		this.showClose = showClose;
	}

	public void setShowTitle(boolean showTitle) {
		this.showTitle = showTitle;
	}

	public CloseCallBack getCloseCallBack() {
		return closeCallBack;
	}

	public void setCloseCallBack(CloseCallBack closeCallBack) {
		this.closeCallBack = closeCallBack;
	}

	public OpenStyle getOpenStyle() {
		return openStyle;
	}

	@SuppressWarnings("unchecked")
	public <T> T getCustomParam(String key) {
		return (T) customParams.get(key);
	}

	public Map<String, Object> getCustomParams() {
		return customParams;
	}

	public void setCustomParam(String key, Object value) {
		customParams.put(key, value);
	}

	public void setCustomParams(Map<String, Object> params) {
		customParams.putAll(params);
	}
}
