/* Stand-in for the host platform, not the platform itself. */
package kd.bos.form;

import java.util.Map;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.Control;

/** An open form: its model, controls, page cache, client proxy and what it shows the user. */
public interface IFormView {
	String getPageId();

	FormShowParameter getFormShowParameter();

	IDataModel getModel();

	<T> T getService(Class<T> type);

	IPageCache getPageCache();

	<T extends Control> T getControl(String key);

	IFormView getMainView();

	IFormView getParentView();

	IFormView getViewNoPlugin(String pageId);

	void showForm(FormShowParameter parameter);

	void setVisible(Boolean visible, String... keys);

	void setEnable(Boolean enable, String... keys);

	void updateView();

	void updateView(String key);

	void updateControlMetadata(String key, Map<String, Object> metadata);

	void addClientCallBack(String name);

	void addClientCallBack(String name, int milliseconds);

	void openUrl(String url);

	void showMessage(String message);

	void showMessage(String message, String detail, MessageTypes type);

	void showTipNotification(String message);

	void showTipNotification(String message, int milliseconds);

	void showSuccessNotification(String message);

	void showSuccessNotification(String message, int milliseconds);

	void showErrorNotification(String message);

	void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener);

	void showConfirm(String message, String detail, MessageBoxOptions options, ConfirmTypes type,
			ConfirmCallBackListener listener, Map<Integer, String> buttonNames);

	void showConfirm(String message, String detail, MessageBoxOptions options, ConfirmTypes type,
			ConfirmCallBackListener listener, Map<Integer, String> buttonNames, String customValue);

	void sendFormAction(IFormView view);

	void activate();

	void returnDataToParent(Object data);

	void close();
}
