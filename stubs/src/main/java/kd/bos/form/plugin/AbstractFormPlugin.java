/* Stand-in for the host platform, not the platform itself. */
package kd.bos.form.plugin;

import java.util.EventObject;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.control.events.ItemClickListener;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClientCallBackEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.events.TimerElapsedArgs;

/** Base of form plugins: the view it serves and every event the host fires, doing nothing by default. */
public class AbstractFormPlugin implements ClickListener, ItemClickListener {
	private IFormView view;

	public void setView(IFormView view) {
		this.view = view;
	}

	public IFormView getView() {
		return view;
	}

	public IDataModel getModel() {
		return view.getModel();
	}

	public IPageCache getPageCache() {
		return view.getPageCache();
	}

	public <T extends Control> T getControl(String key) {
		return view.getControl(key);
	}

	/** Makes this plugin hear clicks of the controls with these keys (missing keys are skipped). */
	public void addClickListeners(String... keys) {
		for (String key : keys) {
			Control c = view.getControl(key);
			if (c != null) {
				c.addClickListener(this);
			}
		}
	}

	/** Makes this plugin hear item clicks of the controls with these keys. */
	public void addItemClickListeners(String... keys) {
		for (String key : keys) {
			Control c = view.getControl(key);
			if (c != null) {
				c.addItemClickListener(this);
			}
		}
	}

	public void preOpenForm(PreOpenFormEventArgs e) {
	}

	public void initialize() {
	}

	public void registerListener(EventObject e) {
	}

	public void afterCreateNewData(EventObject e) {
	}

	public void beforeBindData(EventObject e) {
	}

	public void afterBindData(EventObject e) {
	}

	@Override
	public void click(EventObject evt) {
	}

	@Override
	public void itemClick(ItemClickEvent evt) {
	}

	public void closedCallBack(ClosedCallBackEvent e) {
	}

	public void confirmCallBack(MessageBoxClosedEvent e) {
	}

	public void clientCallBack(ClientCallBackEvent e) {
	}

	public void customEvent(CustomEventArgs e) {
	}

	public void TimerElapsed(TimerElapsedArgs e) {
	}

	public void propertyChanged(PropertyChangedArgs e) {
	}

	public void beforeDoOperation(BeforeDoOperationEventArgs args) {
	}
}
