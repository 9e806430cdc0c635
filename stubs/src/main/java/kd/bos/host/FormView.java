/* Stand-in for the host platform, not the platform itself. */
package kd.bos.host;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageTypes;
import kd.bos.form.container.Tab;
import kd.bos.form.container.TabPage;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.FloatMenu;
import kd.bos.form.control.IFrame;
import kd.bos.form.control.Image;
import kd.bos.form.control.Label;
import kd.bos.form.control.OperationColumn;
import kd.bos.form.control.Search;
import kd.bos.form.control.Vector;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.BizCustomList;
import kd.bos.list.ListShowParameter;
import kd.svc.control.AppNavigationMenu;

/**
 * An open form: built from its view file views/<formId>.json (controls, model fields, plugins),
 * it runs the plugin lifecycle and prints what the client would see.
 */
public class FormView implements IFormView {
	private final FormShowParameter parameter;
	private final JSONObject viewJson;
	private final DataModel model;
	private final Map<String, Control> controls = new LinkedHashMap<>();
	private final Map<String, String> entryOfColumn = new HashMap<>();
	private final List<AbstractFormPlugin> plugins = new ArrayList<>();
	private final Map<String, ConfirmCallBackListener> confirms = new HashMap<>();
	private final Map<String, String> pageCache = new LinkedHashMap<>();
	private Object returnData;

	private final IPageCache cache = new IPageCache() {
		@Override
		public String get(String key) {
			return pageCache.get(key);
		}

		@Override
		public void put(String key, String value) {
			pageCache.put(key, value);
		}

		@Override
		public void remove(String key) {
			pageCache.remove(key);
		}

		// Nothing is stored in this stub, so values live only in the page cache map of this view.
		// In the platform, saveChanges writes pending page cache changes to the page cache store.
		@Override
		public void saveChanges() {
		}
	};

	private final IClientViewProxy proxy = new IClientViewProxy() {
		@Override
		public void addAction(String action, Object param) {
			Host.print("action", action + " " + JSON.toJSONString(param));
		}

		@Override
		public void invokeControlMethod(String key, String method, Object... args) {
			Host.print("invoke", key + " " + method + " " + JSON.toJSONString(args));
		}
	};

	private FormView(FormShowParameter parameter, JSONObject viewJson) {
		this.parameter = parameter;
		this.viewJson = viewJson;
		this.model = new DataModel(this, viewJson);
		JSONObject declared = viewJson.getJSONObject("controls");
		if (declared != null) {
			for (String key : declared.keySet()) {
				Object d = declared.get(key);
				JSONObject spec = d instanceof JSONObject ? (JSONObject) d : new JSONObject();
				Control c = control(d instanceof JSONObject ? spec.getString("kind") : (String) d);
				c.setKey(key);
				c.setView(this);
				controls.put(key, c);
				if (c instanceof OperationColumn && spec.getJSONArray("items") != null) {
					((OperationColumn) c).getOperationKeys().addAll(spec.getJSONArray("items").toJavaList(String.class));
					entryOfColumn.put(key, spec.getString("entry"));
				}
			}
			for (String key : declared.keySet()) {
				Object d = declared.get(key);
				String parent = d instanceof JSONObject ? ((JSONObject) d).getString("parent") : null;
				if (parent != null && controls.get(parent) instanceof Tab) {
					((Tab) controls.get(parent)).getItems().add(controls.get(key));
				}
			}
		}
	}

	private static Control control(String kind) {
		switch (kind == null ? "" : kind) {
			case "label":
				return new Label();
			case "image":
				return new Image();
			case "vector":
				return new Vector();
			case "iframe":
				return new IFrame();
			case "tab":
				return new Tab();
			case "tabpage":
				return new TabPage();
			case "entrygrid":
				return new EntryGrid();
			case "search":
				return new Search();
			case "floatmenu":
				return new FloatMenu();
			case "operationcolumn":
				return new OperationColumn();
			case "appnavigationmenu":
				return new AppNavigationMenu();
			case "bizcustomlist":
				return new BizCustomList();
			default:
				return new Control();
		}
	}

	/** Opens the form the parameter names when its view ships, running the plugin lifecycle; else null. */
	static FormView open(FormShowParameter parameter) {
		String json = Host.resource("views/" + parameter.getFormId() + ".json");
		if (json == null) {
			return null;
		}
		if (parameter.getPageId() == null) {
			parameter.setPageId(UUID.randomUUID().toString().replace("-", ""));
		}
		FormView view = new FormView(parameter, JSON.parseObject(json, Feature.OrderedField));
		JSONObject seed = Host.settings().getJSONObject("pageCache");
		if (seed != null && seed.getJSONObject(parameter.getFormId()) != null) {
			seed.getJSONObject(parameter.getFormId()).forEach((k, v) -> view.pageCache.put(k, String.valueOf(v)));
		}
		Object names = view.viewJson.get("plugin");
		for (Object name : names instanceof JSONArray ? (JSONArray) names : java.util.Collections.singletonList(names)) {
			if (name == null) {
				continue;
			}
			try {
				AbstractFormPlugin plugin = (AbstractFormPlugin) Class.forName((String) name).getDeclaredConstructor().newInstance();
				plugin.setView(view);
				view.plugins.add(plugin);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("plugin " + name + " of " + parameter.getFormId(), e);
			}
		}
		PreOpenFormEventArgs pre = new PreOpenFormEventArgs(parameter);
		for (AbstractFormPlugin p : view.plugins) {
			p.preOpenForm(pre);
		}
		if (pre.isCancel()) {
			Host.print("cancel", parameter.getFormId());
			return null;
		}
		Views.put(view);
		EventObject e = new EventObject(view);
		view.plugins.forEach(AbstractFormPlugin::initialize);
		view.plugins.forEach(p -> p.registerListener(e));
		view.plugins.forEach(p -> p.afterCreateNewData(e));
		view.plugins.forEach(p -> p.beforeBindData(e));
		view.plugins.forEach(p -> p.afterBindData(e));
		return view;
	}

	List<AbstractFormPlugin> plugins() {
		return plugins;
	}

	Map<String, Control> controls() {
		return controls;
	}

	Map<String, String> pageCacheMap() {
		return pageCache;
	}

	/** The entry whose grid shows an operation column. */
	String entryOfColumn(String column) {
		return entryOfColumn.get(column);
	}

	ConfirmCallBackListener confirmListener(String callBackId) {
		return confirms.get(callBackId);
	}

	void firePropertyChanged(String name, int row, Object oldValue, Object newValue) {
		PropertyChangedArgs args = new PropertyChangedArgs(name, new ChangeData(row, oldValue, newValue));
		for (AbstractFormPlugin p : plugins) {
			p.propertyChanged(args);
		}
	}

	/** What the printed showForm line tells of a parameter. */
	private static Map<String, Object> describe(FormShowParameter p) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("showType", p.getOpenStyle().getShowType());
		putIfSet(m, "caption", p.getCaption());
		putIfSet(m, "appId", p.getAppId());
		putIfSet(m, "pageId", p.getPageId());
		putIfSet(m, "targetKey", p.getOpenStyle().getTargetKey());
		if (p instanceof ListShowParameter) {
			m.put("billFormId", ((ListShowParameter) p).getBillFormId());
		}
		if (!p.getOpenStyle().getCustParam().isEmpty()) {
			m.put("custParam", p.getOpenStyle().getCustParam());
		}
		if (!p.getCustomParams().isEmpty()) {
			m.put("customParams", p.getCustomParams());
		}
		if (p.getCloseCallBack() != null) {
			m.put("closeCallBack", p.getCloseCallBack().getActionId());
		}
		return m;
	}

	private static void putIfSet(Map<String, Object> m, String key, Object value) {
		if (value != null) {
			m.put(key, value);
		}
	}

	@Override
	public String getPageId() {
		return parameter.getPageId();
	}

	@Override
	public FormShowParameter getFormShowParameter() {
		return parameter;
	}

	@Override
	public IDataModel getModel() {
		return model;
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> T getService(Class<T> type) {
		if (type == IPageCache.class) {
			return (T) cache;
		}
		return type == IClientViewProxy.class ? (T) proxy : null;
	}

	@Override
	public IPageCache getPageCache() {
		return cache;
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T extends Control> T getControl(String key) {
		return (T) controls.get(key);
	}

	/** The main page this view was opened under (page id starting with "root"), or null. */
	@Override
	public IFormView getMainView() {
		for (IFormView v = getParentView(); v != null; v = v.getParentView()) {
			if (v.getPageId().startsWith("root")) {
				return v;
			}
		}
		return null;
	}

	@Override
	public IFormView getParentView() {
		return Views.get(parameter.getParentPageId());
	}

	@Override
	public IFormView getViewNoPlugin(String pageId) {
		return Views.get(pageId);
	}

	@Override
	public void showForm(FormShowParameter p) {
		if (p.getParentPageId() == null) {
			p.setParentPageId(getPageId());
		}
		Host.print("showForm", p.getFormId() + " " + JSON.toJSONString(describe(p)));
		FormView child = open(p);
		if (child != null) {
			Runner.setCurrent(child);
		}
	}

	@Override
	public void setVisible(Boolean visible, String... keys) {
		for (String key : keys) {
			Host.print("visible", key + " " + visible);
		}
	}

	@Override
	public void setEnable(Boolean enable, String... keys) {
		for (String key : keys) {
			Host.print("enable", key + " " + enable);
		}
	}

	/**
	 * This stub does nothing and prints no line. The platform's updateView() refreshes the whole
	 * view on the client.
	 */
	@Override
	public void updateView() {
	}

	@Override
	public void updateView(String key) {
		Host.print("update", key);
	}

	@Override
	public void updateControlMetadata(String key, Map<String, Object> metadata) {
		Host.print("metadata", key + " " + JSON.toJSONString(metadata));
	}

	@Override
	public void addClientCallBack(String name) {
		addClientCallBack(name, 0);
	}

	@Override
	public void addClientCallBack(String name, int milliseconds) {
		Host.print("clientCallBack", name + " " + milliseconds);
	}

	@Override
	public void openUrl(String url) {
		Host.print("openUrl", url);
	}

	@Override
	public void showMessage(String message) {
		Host.print("message", message);
	}

	@Override
	public void showMessage(String message, String detail, MessageTypes type) {
		Host.print("message", message + (detail == null ? "" : " | " + detail));
	}

	@Override
	public void showTipNotification(String message) {
		Host.print("tip", message);
	}

	/**
	 * The duration is ignored in this stub, and the tip prints like the one-argument form. The
	 * platform shows the tip for that many milliseconds.
	 */
	@Override
	public void showTipNotification(String message, int milliseconds) {
		showTipNotification(message);
	}

	@Override
	public void showSuccessNotification(String message) {
		Host.print("success", message);
	}

	/**
	 * The duration is ignored in this stub, unlike the platform, which keeps the notification up
	 * for that many milliseconds.
	 */
	@Override
	public void showSuccessNotification(String message, int milliseconds) {
		showSuccessNotification(message);
	}

	@Override
	public void showErrorNotification(String message) {
		Host.print("error", message);
	}

	@Override
	public void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener) {
		showConfirm(message, null, options, null, listener, null, null);
	}

	@Override
	public void showConfirm(String message, String detail, MessageBoxOptions options, ConfirmTypes type,
			ConfirmCallBackListener listener, Map<Integer, String> buttonNames) {
		showConfirm(message, detail, options, type, listener, buttonNames, null);
	}

	@Override
	public void showConfirm(String message, String detail, MessageBoxOptions options, ConfirmTypes type,
			ConfirmCallBackListener listener, Map<Integer, String> buttonNames, String customValue) {
		String id = listener == null ? null : listener.getCallBackId();
		if (id != null) {
			confirms.put(id, listener);
		}
		Host.print("confirm", id + " " + message + (customValue == null ? "" : " {" + customValue + "}"));
	}

	@Override
	public void sendFormAction(IFormView view) {
	}

	@Override
	public void activate() {
		Host.print("activate", getPageId());
	}

	@Override
	public void returnDataToParent(Object data) {
		returnData = data;
		Host.print("returnData", JSON.toJSONString(data));
	}

	/** Closes this view; the parent's close callback hears it with the returned data. */
	@Override
	public void close() {
		Host.print("close", parameter.getFormId() + " " + getPageId());
		Views.remove(getPageId());
		IFormView parent = getParentView();
		if (parent != null) {
			Runner.setCurrent((FormView) parent);
			if (parameter.getCloseCallBack() != null && parent instanceof FormView) {
				((FormView) parent).fireClosed(parameter.getCloseCallBack().getPlugin(),
						parameter.getCloseCallBack().getActionId(), returnData);
			}
		}
	}

	/** A closed callback for the plugin that asked for it (all plugins when it is not one of them). */
	void fireClosed(Object plugin, String actionId, Object data) {
		ClosedCallBackEvent e = new ClosedCallBackEvent(this, actionId, data);
		for (AbstractFormPlugin p : plugins) {
			if (plugin == null || !plugins.contains(plugin) || p == plugin) {
				p.closedCallBack(e);
			}
		}
	}
}
