package kd.bos.portal.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.lang3.StringUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.AppInfo;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.devportal.AppElement;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.portal.model.AppSchemeType;
import kd.bos.portal.pluginnew.common.MyAppAbstract;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.devportal.BizAppServiceHelp;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.bos.servicehelper.user.UserConfigServiceHelper;

/**
 * The apps of the portal a user may use, as a JSON array of clouds, each [cloud, app, app...], in the
 * order of the user's (else the tenant's) saved scheme. The scheme list is kept compressed in the main
 * view's page cache (the own view's without one) under finalFilterAppNew.
 */
public class PortalUsableFuncUtil {

	private static final String PAGECACHE_MYAPP_NEW = "finalFilterAppNew";
	private static final String PAGECACHE_MYAPP_NEW_SCHEME = "finalFilterAppNewScheme";
	private static final String USERCONFIGKEY = "appPersonalList";
	private static final String TENANTCONFIGKEY = "tenantPersonalList";
	private static final String DEFAULT_APP_IMAGE = "icons/pc/application/gongyingxietong_48_48.png";
	private static final String DEFAULT_CLOUD_IMAGE = "images/pc/cardbackground/cloud_ pingtai.png";

	private final Log logger;
	private final IFormView view;

	public PortalUsableFuncUtil(IFormView view) {
		this(null, view);
	}

	public PortalUsableFuncUtil(Log logger, IFormView view) {
		this.logger = logger == null ? LogFactory.getLog(PortalUsableFuncUtil.class) : logger;
		this.view = view;
	}

	public Set<String> getUserHasPerAppIds() {
		return new HashSet<>(PermissionServiceHelper.getUserPermAppIds(RequestContext.get().getCurrUserId()));
	}

	public Set<String> getUserHasPerAppNumbers() {
		Set<String> numbers = new HashSet<>();
		for (String appId : getUserHasPerAppIds()) {
			String number = AppMetadataCache.getAppNumberById(appId);
			if (number != null) {
				numbers.add(number);
			}
		}
		return numbers;
	}

	/** App id to cloud id of the apps the user may use. */
	public Map<String, String> getHasPerAppIdsWithCloud() {
		Map<String, String> result = new HashMap<>();
		for (String appId : getUserHasPerAppIds()) {
			AppInfo app = AppMetadataCache.getAppInfo(appId);
			if (app != null) {
				result.put(appId, app.getCloudId());
			}
		}
		return result;
	}

	/** App number to app name (a locale text) of the user's scheme list. */
	public Map<String, Object> getSchemeAppNumAndNameMap() {
		Map<String, Object> result = new HashMap<>();
		JSONArray clouds = getFilterBySchemeAppsWithCache();
		for (int i = 0; i < clouds.size(); i++) {
			JSONArray cloudAndApps = clouds.getJSONArray(i);
			for (int j = 1; j < cloudAndApps.size(); j++) {
				JSONObject app = cloudAndApps.getJSONObject(j);
				result.put(app.getString("number"), app.get("name"));
			}
		}
		return result;
	}

	/**
	 * The apps the user may use (no-code apps included) in the user's scheme, cached; the cache keeps
	 * the scheme it was built from, and a scheme saved or cleared since builds the list anew.
	 */
	public JSONArray getFilterBySchemeAppsWithCache() {
		IPageCache pageCache = getMainPageCache();
		String scheme = String.valueOf(schemeXml(AppSchemeType.USERSCHEME));
		if (!scheme.equals(pageCache.get(PAGECACHE_MYAPP_NEW_SCHEME))) {
			pageCache.remove(PAGECACHE_MYAPP_NEW);
			pageCache.put(PAGECACHE_MYAPP_NEW_SCHEME, scheme);
		}
		return cachedApps(pageCache, PAGECACHE_MYAPP_NEW, () -> getAppsFilters(true, AppSchemeType.USERSCHEME, getAllAppsInSystem(true)));
	}

	/** The apps the user may use, no-code apps included, in system order. */
	public JSONArray getUserHasPerAppIncludNoCode() {
		return getAppsFilters(true, AppSchemeType.FACTORYSCHEME, getAllAppsInSystem(true));
	}

	/** The apps the user may use, no-code apps left out, in system order, cached. */
	public JSONArray getUserHasPerAppWithCache() {
		return cachedApps(view.getPageCache(), MyAppAbstract.PAGECACHE_MYHASPERAPP,
				() -> getAppsFilters(true, AppSchemeType.FACTORYSCHEME, getAllAppsInSystem(false)));
	}

	public void removePageCache() {
		getMainPageCache().remove(PAGECACHE_MYAPP_NEW);
		view.getPageCache().remove(MyAppAbstract.PAGECACHE_MYHASPERAPP);
	}

	/** Every app of the system grouped by cloud, clouds and apps by their sequence. */
	public JSONArray getAllAppsInSystem(boolean includeNoCode) {
		Map<String, JSONArray> clouds = new LinkedHashMap<>();
		for (AppInfo app : AppMetadataCache.apps()) {
			if (!includeNoCode && app.isNoCode()) {
				continue;
			}
			JSONArray cloudAndApps = clouds.computeIfAbsent(app.getCloudId(), this::newCloud);
			if (cloudAndApps != null) {
				cloudAndApps.add(newApp(app));
			}
		}
		JSONArray result = new JSONArray();
		for (JSONArray cloudAndApps : clouds.values()) {
			if (cloudAndApps != null) {
				cloudAndApps.subList(1, cloudAndApps.size()).sort(Comparator.comparingInt(app -> ((JSONObject) app).getIntValue("seq")));
				result.add(cloudAndApps);
			}
		}
		result.sort(Comparator.comparingInt(cloud -> ((JSONArray) cloud).getJSONObject(0).getIntValue("seq")));
		return result;
	}

	/**
	 * The app list in a scheme: the user's own (else the tenant's), the tenant's default, or the
	 * factory order as given. At runtime only the apps the user may use stay.
	 */
	public JSONArray getAppsFilters(boolean runtime, AppSchemeType appSchemeType, JSONArray apps) {
		if (runtime) {
			Set<String> permApps = getUserHasPerAppIds();
			JSONArray permitted = new JSONArray();
			for (int i = 0; i < apps.size(); i++) {
				JSONArray cloudAndApps = apps.getJSONArray(i);
				JSONArray kept = new JSONArray();
				kept.add(cloudAndApps.get(0));
				for (int j = 1; j < cloudAndApps.size(); j++) {
					if (permApps.contains(cloudAndApps.getJSONObject(j).getString("id"))) {
						kept.add(cloudAndApps.get(j));
					}
				}
				if (kept.size() > 1) {
					permitted.add(kept);
				}
			}
			apps = permitted;
		}
		return new PersonalSchemaTemplateUtil().applyDiffXml(schemeXml(appSchemeType), apps);
	}

	/** The saved XML of the scheme: the user's own (else the tenant's), the tenant's, or none for the factory's. */
	private static String schemeXml(AppSchemeType appSchemeType) {
		String xml = null;
		if (appSchemeType == AppSchemeType.USERSCHEME) {
			xml = UserConfigServiceHelper.getSetting(RequestContext.get().getCurrUserId(), USERCONFIGKEY);
		}
		if (StringUtils.isBlank(xml) && appSchemeType != AppSchemeType.FACTORYSCHEME) {
			xml = UserConfigServiceHelper.getSetting(0L, TENANTCONFIGKEY);
		}
		return xml;
	}

	public static String decompressJson(String compressed) {
		if (StringUtils.isBlank(compressed)) {
			return null;
		}
		try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(compressed)))) {
			ByteArrayOutputStream json = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
				json.write(buffer, 0, n);
			}
			return new String(json.toByteArray(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String compressJson(String json) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (GZIPOutputStream out = new GZIPOutputStream(bytes)) {
			out.write(json.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return Base64.getEncoder().encodeToString(bytes.toByteArray());
	}

	/** The app list kept compressed in the page cache under the key, built and kept when absent. */
	private static JSONArray cachedApps(IPageCache pageCache, String key, Supplier<JSONArray> build) {
		String cached = decompressJson(pageCache.get(key));
		if (cached != null) {
			return JSONArray.parseArray(cached);
		}
		JSONArray apps = build.get();
		pageCache.put(key, compressJson(apps.toJSONString()));
		return apps;
	}

	private IPageCache getMainPageCache() {
		IFormView mainView = view.getMainView();
		return (mainView == null ? view : mainView).getPageCache();
	}

	/** A cloud's array holding only the cloud; null, and logged, for an unknown cloud. */
	private JSONArray newCloud(String cloudId) {
		DynamicObject cloudObject = BusinessDataServiceHelper.loadSingle(cloudId, "bos_devportal_bizcloud", "id, number, name, image, backimage, seq");
		if (cloudObject == null) {
			logger.info("getAllAppsInSystem: cloud " + cloudId + " not found");
			return null;
		}
		String image = cloudObject.getString("image");
		JSONObject cloud = new JSONObject();
		cloud.put("id", cloudId);
		cloud.put("iscloud", true);
		cloud.put("name", cloudObject.getLocaleString("name"));
		cloud.put("seq", cloudObject.get("seq"));
		cloud.put("pgimage", StringUtils.isBlank(image) ? DEFAULT_CLOUD_IMAGE : image);
		cloud.put("bgimage", cloudObject.getString("backimage"));
		JSONArray cloudAndApps = new JSONArray();
		cloudAndApps.add(cloud);
		return cloudAndApps;
	}

	private JSONObject newApp(AppInfo info) {
		AppElement appElement = BizAppServiceHelp.getAppMetaByID(info.getId()).getAppElement();
		JSONObject app = new JSONObject();
		app.put("id", info.getId());
		app.put("number", info.getNumber());
		app.put("name", info.getName());
		app.put("cloudid", info.getCloudId());
		app.put("image", StringUtils.isBlank(appElement.getImage()) ? DEFAULT_APP_IMAGE : appElement.getImage());
		app.put("seq", appElement.getSeq());
		app.put("opentype", info.getOpenType());
		app.put("description", appElement.getDescription());
		return app;
	}
}
