/*
 * Handles a notification click by reading the button key and view from the event, then building a
 * show parameter and showing the form through that view; nothing is kept between clicks.
 */
package kd.bos.portal.plugin;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.notification.events.NotificationClickEvent;
import kd.bos.notification.events.NotificationClickListener;

/**
 * Click class of the login-address notification (MainPageAbstract.showLoginIpTipForm): its button
 * detail ("查询我的登录历史") opens the current user's login history in a main tab.
 */
public class LoginIpMessagePlugin implements NotificationClickListener {

	public static final String BUTTON_DETAIL = "detail";
	public static final String LOGIN_HISTORY_FORM = "bos_loginlog";

	@Override
	public void buttonClick(NotificationClickEvent e) {
		IFormView view = e.getView();
		// Any other button key, or an event with no view to show the form in, is ignored.
		if (!BUTTON_DETAIL.equals(e.getButtonKey()) || view == null) {
			return;
		}
		FormShowParameter fsp = new FormShowParameter();
		fsp.setFormId(LOGIN_HISTORY_FORM);
		fsp.setCaption(ResManager.loadKDString("我的登录历史", "LoginIpMessagePlugin_0", "bos-portal-plugin"));
		fsp.getOpenStyle().setShowType(ShowType.MainNewTabPage);
		// The user id is read from the request context at click time, not from the notification.
		fsp.setCustomParam("userId", RequestContext.get().getCurrUserId());
		view.showForm(fsp);
	}
}
