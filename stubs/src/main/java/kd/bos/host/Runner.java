/* Stand-in for the host platform, not the platform itself. */
package kd.bos.host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import kd.bos.cache.CacheFactory;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.container.Tab;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.OperationColumn;
import kd.bos.form.control.Search;
import kd.bos.form.control.events.ClickEvent;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.control.events.ItemClickListener;
import kd.bos.form.control.events.PackageDataListener;
import kd.bos.form.control.events.SearchEnterEvent;
import kd.bos.form.control.events.SearchEnterListener;
import kd.bos.form.control.events.TabSelectEvent;
import kd.bos.form.control.events.TabSelectListener;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClientCallBackEvent;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.PackageDataEvent;
import kd.bos.form.events.TimerElapsedArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.operatecol.OperationColItem;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.BizCustomList;
import kd.svc.control.AppNavigationMenu;
import kd.svc.control.events.AppNavigationMenuEvent;
import kd.svc.control.events.AppNavigationMenuListener;

/**
 * The start: `java kd.bos.host.Runner <formId> <dataFile> [commandsFile]` opens the form as the
 * platform would (the top form's page id starts with "root"), then runs event commands, one a
 * line, from the file or standard input, printing every effect (see README).
 */
public final class Runner {
	private static FormView current;

	private Runner() {
	}

	public static void main(String[] args) throws IOException {
		Host.load(args[1]);
		start(args[0]);
		BufferedReader in = args.length > 2 ? Files.newBufferedReader(Paths.get(args[2]), StandardCharsets.UTF_8)
				: new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			if (!line.trim().isEmpty() && !line.startsWith("#")) {
				System.out.println("> " + line);
				run(line);
			}
		}
	}

	/** Loads the data, then opens the form as a main page. */
	public static IFormView start(String formId, String dataJson) {
		Host.loadJson(dataJson);
		return start(formId);
	}

	private static IFormView start(String formId) {
		FormShowParameter p = new FormShowParameter();
		p.setFormId(formId);
		p.setPageId("root" + UUID.randomUUID().toString().replace("-", ""));
		// Settings "startParams": the custom params the main page is opened with (e.g. a brand-up appNumber).
		JSONObject params = Host.settings().getJSONObject("startParams");
		if (params != null) {
			params.forEach((k, v) -> p.setCustomParam(k, longs(v)));
		}
		current = FormView.open(p);
		return current;
	}

	static void setCurrent(FormView view) {
		current = view;
	}

	public static IFormView view(String pageId) {
		return Views.get(pageId);
	}

	public static List<Object> plugins(IFormView view) {
		return new ArrayList<>(((FormView) view).plugins());
	}

	/** Runs one command line on the current view; gives the view that is current after it. */
	public static IFormView run(String line) {
		String[] a = line.trim().split("\\s+", 2);
		String rest = a.length > 1 ? a[1] : "";
		String[] w = rest.split("\\s+");
		Control c = current == null || w.length == 0 ? null : current.getControl(w[0]);
		switch (a[0]) {
			case "click":
				for (ClickListener l : c.getClickListeners()) {
					l.click(new ClickEvent(c, map(tail(rest, 1))));
				}
				break;
			case "item":
				item(c, w);
				break;
			case "custom":
				CustomEventArgs ce = new CustomEventArgs(c == null ? current : c, w[0], w[1], w.length > 2 ? tail(rest, 2) : null);
				current.plugins().forEach(p -> p.customEvent(ce));
				break;
			case "callback":
				ClientCallBackEvent cb = new ClientCallBackEvent(current, w[0]);
				current.plugins().forEach(p -> p.clientCallBack(cb));
				break;
			case "timer":
				TimerElapsedArgs te = new TimerElapsedArgs(current);
				current.plugins().forEach(p -> p.TimerElapsed(te));
				break;
			case "confirm":
				ConfirmCallBackListener l = current.confirmListener(w[0]);
				MessageBoxClosedEvent me = new MessageBoxClosedEvent(current, w[0], MessageBoxResult.valueOf(w[1]),
						w.length > 2 ? tail(rest, 2) : null);
				for (AbstractFormPlugin p : current.plugins()) {
					if (l == null || !current.plugins().contains(l.getPlugin()) || p == l.getPlugin()) {
						p.confirmCallBack(me);
					}
				}
				break;
			case "closed":
				String data = tail(rest, 1);
				current.fireClosed(null, w[0], data.isEmpty() ? null : returned(JSON.parse(data, Feature.OrderedField)));
				break;
			case "set":
				current.getModel().setValue(w[0], w.length > 1 ? JSON.parse(w[1]) : null, w.length > 2 ? Integer.parseInt(w[2]) : -1);
				break;
			case "rowop":
				current.getModel().setEntryCurrentRowIndex(w[0], Integer.parseInt(w[1]));
				BeforeDoOperationEventArgs op = new BeforeDoOperationEventArgs(new FormOperate(w[2]));
				current.plugins().forEach(p -> p.beforeDoOperation(op));
				break;
			case "tab":
				((Tab) c).setCurrentTab(w[1]);
				for (TabSelectListener t : ((Tab) c).getTabSelectListeners()) {
					t.tabSelected(new TabSelectEvent(c, w[1]));
				}
				break;
			case "search":
				for (SearchEnterListener s : ((Search) c).getEnterListeners()) {
					s.search(new SearchEnterEvent(c, tail(rest, 1)));
				}
				break;
			case "complexsearch":
				complexSearch((Search) c, tail(rest, 1));
				break;
			case "menu":
				menu((AppNavigationMenu) c, w[1], map(tail(rest, 2)));
				break;
			case "open":
				FormShowParameter p = new FormShowParameter();
				p.setFormId(w[0]);
				for (Map.Entry<String, Object> e : map(tail(rest, 1)).entrySet()) {
					p.setCustomParam(e.getKey(), longs(e.getValue()));
					p.getOpenStyle().getCustParam().put(e.getKey(), String.valueOf(e.getValue()));
					if ("appId".equals(e.getKey())) {
						p.setAppId(String.valueOf(e.getValue()));
					}
				}
				current.showForm(p);
				break;
			case "call":
				call(w[0], w[1], tail(rest, 2));
				break;
			case "notify":
				kd.bos.servicehelper.notification.NotificationServiceHelper.clickButton(current, w[0], w[1]);
				break;
			case "plugin":
				plugin(w[0], tail(rest, 1));
				break;
			case "use":
				use(w[0]);
				break;
			case "close":
				current.close();
				break;
			case "dump":
				dump(w[0], w.length > 1 ? w[1] : null);
				break;
			default:
				Host.print("unknown", line);
		}
		return current;
	}

	/** The line after its first n words. */
	private static String tail(String rest, int n) {
		String[] parts = rest.trim().split("\\s+", n + 1);
		return parts.length > n ? parts[n] : "";
	}

	private static Map<String, Object> map(String json) {
		return json.isEmpty() ? new JSONObject(true) : JSON.parseObject(json, Feature.OrderedField);
	}

	/** Whole numbers as long, as the platform's ids are, also inside lists. */
	private static Object longs(Object value) {
		if (value instanceof Integer) {
			return ((Integer) value).longValue();
		}
		if (value instanceof List) {
			List<Object> out = new ArrayList<>();
			((List<?>) value).forEach(v -> out.add(longs(v)));
			return out;
		}
		return value;
	}

	/**
	 * What a closing child hands back, as the platform types it: a JSON array is the primary keys of the
	 * rows picked in a list; in an object, a value whose keys are all language names is a multi-language value.
	 */
	private static Object returned(Object data) {
		if (data instanceof List) {
			return new kd.bos.entity.datamodel.ListSelectedRowCollection((List<?>) data);
		}
		if (data instanceof JSONObject) {
			((JSONObject) data).replaceAll((k, v) -> v instanceof JSONObject && !((JSONObject) v).isEmpty()
					&& ((JSONObject) v).keySet().stream().allMatch(l -> java.util.Arrays.stream(kd.bos.lang.Lang.values()).anyMatch(x -> x.name().equals(l)))
					? locale((JSONObject) v) : v);
		}
		return data;
	}

	private static kd.bos.dataentity.entity.OrmLocaleValue locale(JSONObject texts) {
		kd.bos.dataentity.entity.OrmLocaleValue value = new kd.bos.dataentity.entity.OrmLocaleValue();
		texts.forEach((lang, text) -> value.put(lang, String.valueOf(text)));
		return value;
	}

	/** `item <controlKey> <itemKey> [operationKey] [paramsJson]`. */
	private static void item(Control c, String[] w) {
		String op = w.length > 2 && !w[2].startsWith("{") ? w[2] : null;
		String json = String.join(" ", java.util.Arrays.copyOfRange(w, op == null ? 2 : 3, Math.max(w.length, op == null ? 2 : 3)));
		ItemClickEvent e = new ItemClickEvent(c, w[1], op, map(json));
		List<Object> listeners = new ArrayList<>(c.getItemClickListeners());
		if (c instanceof BizCustomList) {
			listeners.addAll(((BizCustomList) c).getCustomListListeners());
		}
		for (Object l : listeners) {
			if (l instanceof ItemClickListener) {
				((ItemClickListener) l).itemClick(e);
			}
		}
	}

	/** A complex search reaches the plugins' getComPlexSearchList; its result goes to the client. */
	private static void complexSearch(Search c, String json) {
		for (SearchEnterListener l : c.getEnterListeners()) {
			try {
				Method m = l.getClass().getMethod("getComPlexSearchList", SearchEnterEvent.class);
				Host.print("searchResult", JSON.toJSONString(m.invoke(l, new SearchEnterEvent(c, json))));
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** `plugin <method> [argsJsonArray]`: a public method of the current form's plugins that the platform calls; prints the answer. */
	private static void plugin(String method, String args) {
		for (AbstractFormPlugin p : current.plugins()) {
			invoke(p, method, args);
		}
	}

	/** `call <class> <method> [argsJsonArray]`: a service call as the platform dispatches one; prints the answer. */
	private static void call(String className, String method, String args) {
		try {
			if (!invoke(Class.forName(className).getDeclaredConstructor().newInstance(), method, args)) {
				Host.print("unknown", className + "." + method);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Calls the target's public method of that name and arity, the JSON args typed as its parameters, and prints the answer; false when it has none. */
	private static boolean invoke(Object target, String method, String args) {
		com.alibaba.fastjson.JSONArray values = args.isEmpty() ? new com.alibaba.fastjson.JSONArray() : JSON.parseArray(args);
		for (Method m : target.getClass().getMethods()) {
			if (m.getName().equals(method) && m.getParameterCount() == values.size()) {
				Object[] a = new Object[values.size()];
				for (int i = 0; i < a.length; i++) {
					a[i] = values.getObject(i, m.getGenericParameterTypes()[i]);
				}
				try {
					Host.print("return", m.invoke(target, a));
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
				return true;
			}
		}
		return false;
	}

	/** `menu <controlKey> <appItemClick|menuClick|...> <argsJson>`. */
	private static void menu(AppNavigationMenu c, String event, Map<String, Object> args) {
		for (AppNavigationMenuListener l : c.getAppNavigationMenuListeners()) {
			try {
				AppNavigationMenuListener.class.getMethod(event, AppNavigationMenuEvent.class).invoke(l,
						new AppNavigationMenuEvent(c, args));
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private static void use(String id) {
		FormView v = (FormView) Views.get(id);
		if (v == null) {
			for (FormView o : Views.all()) {
				if (id.equals(o.getFormShowParameter().getFormId())) {
					v = o;
				}
			}
		}
		current = v;
	}

	private static void dump(String what, String arg) {
		switch (what) {
			case "rows":
				for (DynamicObject row : Store.query(arg, null, null)) {
					Host.print("row", arg + " " + row.values());
				}
				break;
			case "entry":
				dumpEntry(arg);
				break;
			case "model":
				Host.print("model", current.getModel().getDataEntity().values());
				break;
			case "pagecache":
				Host.print("pagecache", JSON.toJSONString(current.pageCacheMap()));
				break;
			default:
				CacheFactory.regions().forEach((region, cache) -> Host.print("cache", region + " " + JSON.toJSONString(cache.entries())));
		}
	}

	/** The rows of an entry, each with the items its operation columns show after the package-data listeners. */
	private static void dumpEntry(String entry) {
		List<DynamicObject> rows = current.getModel().getEntryEntity(entry);
		EntryGrid grid = current.getControl(entry);
		for (int i = 0; i < rows.size(); i++) {
			StringBuilder line = new StringBuilder(entry + " " + i + " " + rows.get(i).values());
			for (Control col : current.controls().values()) {
				if (col instanceof OperationColumn && entry.equals(current.entryOfColumn(col.getKey()))) {
					List<OperationColItem> items = new ArrayList<>();
					for (String key : ((OperationColumn) col).getOperationKeys()) {
						OperationColItem item = new OperationColItem();
						item.setOperationKey(key);
						items.add(item);
					}
					PackageDataEvent e = new PackageDataEvent(col, rows.get(i), items);
					for (PackageDataListener l : grid == null ? new ArrayList<PackageDataListener>() : grid.getPackageDataListeners()) {
						l.packageData(e);
					}
					line.append(' ').append(col.getKey()).append('=').append(e.getFormatValue());
				}
			}
			Host.print("row", line.toString());
		}
	}
}
