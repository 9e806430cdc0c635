/* Stand-in for the host platform, not the platform itself. */
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.IFormView;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.control.events.ItemClickListener;
import kd.bos.host.Host;

/** A control of a form view, known by its key; it prints what it changes on the client. */
public class Control {
	protected String key;
	protected IFormView view;
	private final List<ClickListener> clickListeners = new ArrayList<>();
	private final List<ItemClickListener> itemClickListeners = new ArrayList<>();

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public IFormView getView() {
		return view;
	}

	public void setView(IFormView view) {
		this.view = view;
	}

	public void addClickListener(ClickListener listener) {
		clickListeners.add(listener);
	}

	public List<ClickListener> getClickListeners() {
		return clickListeners;
	}

	public void addItemClickListener(ItemClickListener listener) {
		itemClickListeners.add(listener);
	}

	public List<ItemClickListener> getItemClickListeners() {
		return itemClickListeners;
	}

	protected void print(String kind, Object detail) {
		Host.print(kind, detail);
	}
}
