/*
 * Base form plugin for portal workbench cards. After new data is created, it reads this card's
 * config from the parent page's cache, filters that config by permission, and runs refreshCard
 * inside an observe record. Before binding, it sets the title label from a locale map-entry
 * string. All card configs sit in the parent page cache under "cache_allCardConfig" as JSON that
 * maps each cardId to a JSON string of that card's config; getAllConfigMap reads this card's part
 * and updateAllConfigMap writes it back. A title edit runs from a click on the title-edit control,
 * to showModifyCaptionForm, to closedCallBack, which updates the label, this page's cache and the
 * parent cache.
 */
package kd.bos.portal.pluginnew;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.AppMetadataCache;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.government.observe.ObserveRecord;
import kd.bos.government.observe.ObserveReporter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.portal.service.PortalSchemeService;
import kd.bos.portal.service.dto.CardResult;
import kd.bos.portal.service.factory.PortalSchemeServiceFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.util.StringUtils;
import kd.sdk.annotation.SdkPublic;

/**
 * 【精品工作台卡片】卡片插件基类，提供打开窗口参数、调整卡片标题方法的
 * 
 *
 */
@SdkPublic
public class GridCardPlugin extends AbstractFormPlugin {
	/**
	 * Key of the title map-entry string inside a card's config map.
	 */
	public final static String CONFIGKEY_CARDTITLE = "cardtitle";
	/**
	 * Key in this card's own page cache holding the current title map-entry string, which
	 * showModifyCaptionForm passes to the caption dialog.
	 */
	public final static String PGCACHE_CARDTITLE_MAPENTRY = "cardTitleMapEntry";
	public final static String LBL_CARD_TITLE = "title";
	/**
	 * Subclasses set these defaults; beforeBindData shows TITLE_DEFAULT and stores
	 * TITLE_MAPENTRYSTR_DEFAULT when a card has no stored title.
	 */
	protected String TITLE_MAPENTRYSTR_DEFAULT = "";
	protected String TITLE_DEFAULT = "";
	/**
	 * Action id matched in closedCallBack for the caption dialog's result.
	 */
	public final static String CLSBCK_MODIFYCARDCAPTION = "ModifyCardCaption";
	/**
	 * Key of the control whose click opens the caption dialog; refreshCard shows it only in design
	 * mode.
	 */
	public final static String VECTOR_MODIFY_CARDTITLE = "vectorap";
	protected LocaleString lstrDefaultTitle = null;
	public final static String BOS_PORTAL_PLUGIN = "bos-portal-plugin";
	public final static String CONFIGKEY_CARDTYPE = "cardType";// 卡片类型
	/**
	 * 权限公共服务
	 */
	private PortalSchemeService portalSchemeService = PortalSchemeServiceFactory.createPortalSchemeService();

	/**
	 * 日志
	 */
	private static Log logger = LogFactory.getLog(GridCardPlugin.class);

	@Override
	public void initialize() {
		super.initialize();
	}

	/**
	 * 获取缓存MainPageCache
	 * 
	 * @return IPageCache 缓存对象
	 */
	protected IPageCache getParentPageCache() {
		// The parent view is fetched without plugins only to reach its page cache, which is shared
		// by all cards; null is returned when there is no parent view, so callers must handle
		// null.
		IFormView parentView = getView().getViewNoPlugin(getView().getFormShowParameter().getParentPageId());
		if (parentView != null) {
			return parentView.getService(IPageCache.class);
		}
		return null;
	}

	@Override
	public void afterCreateNewData(EventObject e) {
		super.afterCreateNewData(e);
		// Null when no cardId was passed, which is why the lookups below check for null before
		// reading.
		Map<String, String> cardConfigMap = getAllConfigMap();
		try {
			//过滤卡片权限
			portalSchemeService.filterCardConfig(getAllPermCardInfo(), getCardId(), cardConfigMap);
		} catch (Exception ex) {
			logger.error("filterCardConfig error", ex);
		}
		String cardType = cardConfigMap != null ? cardConfigMap.get(CONFIGKEY_CARDTYPE) : "";
		String cardId = getCardId();
		String appNum = cardConfigMap != null ? cardConfigMap.get("appnum") : "";	
		if (StringUtils.isEmpty(appNum)) {
			appNum = getView().getFormShowParameter().getAppId();
		}
		if(appNum == null) {
			appNum = "unknown";
		}

		// The form id in the metric name prefers "entityid", then "cardformnum", then the card
		// type, then "unknown"; e.g. appnum "fi" with entityid "ap_bill" gives
		// "b4b_portal_cardload_fi_ap_bill_load".
		String formId = "";
		if (cardConfigMap != null) {
			formId = cardConfigMap.get("entityid");
			if (StringUtils.isEmpty(formId)) {
				formId = cardConfigMap.get("cardformnum");
			}
		}
		if(StringUtils.isEmpty(formId)) {
			formId = cardType != null?cardType:"unknown";
		}
		String bizOpNumber = "b4b_portal_cardload_" + appNum + "_" + formId + "_load";
		Map<String, String> observeLabels = new HashMap<>();
		observeLabels.put("cardId", cardId != null ? cardId : "");
		observeLabels.put("cardType", cardType != null ? cardType : "");
		observeLabels.put("bizOpNumber", bizOpNumber);

		// Try-with-resources closes the record even if refreshCard throws; the data count of 1 is
		// set only when it returns normally.
		try (ObserveRecord record = ObserveReporter.startRecord("bos",
				getView().getFormShowParameter().getFormId(), "b4b_portal_cardload", null, observeLabels)) {
			refreshCard(cardConfigMap);
			record.setDataCount(1L);
		}

	}

	/**
	 * 得到权限过滤后的所有卡片信息
	 * 
	 * @return
	 */
	private Map<String, CardResult> getAllPermCardInfo() {
		IPageCache parentPageCache = getParentPageCache();
		Map<String, CardResult> allPermCardInfoMap = new HashMap<>();
		if (parentPageCache != null) {
			// The parent page stores the permission-filtered card map as a Base64 serialized
			// object; a missing entry yields an empty map, not null.
			String allPermCardInfoStr = parentPageCache.get("pgCache_permFilterCardInfo");
			if (StringUtils.isNotEmpty(allPermCardInfoStr)) {
				allPermCardInfoMap = (Map) SerializationUtils.deSerializeFromBase64(allPermCardInfoStr);
			}
		}
		return allPermCardInfoMap;
	}

	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		// Without this registration, click never receives events from the title-edit control.
		this.addClickListeners(new String[] { GridCardPlugin.VECTOR_MODIFY_CARDTITLE });
	}

	/**
	 * 刷新卡片的配置，请重写
	 */
	protected void refreshCard(Map<String, String> allConfigMap) {
		if (this.getControl(GridCardPlugin.VECTOR_MODIFY_CARDTITLE) != null) {
			getView().setVisible(isDesignMode(), new String[] { GridCardPlugin.VECTOR_MODIFY_CARDTITLE });//只在设计模式下打开修改标题的操作
		}
	}

	/**
	 * Reads "cardId" from the open style's custom params; returns null when those params are
	 * absent.
	 */
	public String getCardId() {
		Map<String, String> custParam = this.getView().getFormShowParameter().getOpenStyle().getCustParam();
		if (custParam == null)
			return null;
		return custParam.get("cardId");
	}

	/**
	 * True only when "ifDesignMode" is exactly "1"; any other value, or missing params, gives
	 * false.
	 */
	public boolean isDesignMode() {
		Map<String, String> custParam = this.getView().getFormShowParameter().getOpenStyle().getCustParam();
		if (custParam == null)
			return false;
		String strIfDesignMode = custParam.get("ifDesignMode");
		if ("1".equals(strIfDesignMode))
			return true;
		else if ("0".equals(strIfDesignMode))
			return false;
		else
			return false;
	}

	/**
	 * 获取所有的卡片配置信息
	 * 
	 * @return
	 */
	public Map<String, String> getAllCardConfigMap() {
		// Returns an empty map when the parent cache is missing or holds nothing, so callers can
		// get and put without null checks; each value is a card's config as a JSON string.
		IPageCache parentPageCache = getParentPageCache();
		Map<String, String> allCardConfigMap = new HashMap<>();
		if (parentPageCache != null) {
			String allCardConfigStr = parentPageCache.get("cache_allCardConfig");
			if (StringUtils.isNotEmpty(allCardConfigStr)) {
				allCardConfigMap = SerializationUtils.fromJsonString(allCardConfigStr, Map.class);
			}
		}
		return allCardConfigMap;
	}

	public Map<String, String> getAllConfigMap() {
		// Returns null without a cardId, an empty map when the card has no stored config, and
		// otherwise a newly decoded map, so changes to it reach the cache only through
		// updateAllConfigMap.
		String cardId = getCardId();
		if(StringUtils.isEmpty(cardId))
			return null;

		Map<String, String> allCardConfigMap = this.getAllCardConfigMap();
		Map<String, String> cardConfigMap = new HashMap<>();
		String curCardConfigMap = allCardConfigMap.get(cardId);
		if (StringUtils.isNotEmpty(curCardConfigMap)) {
			cardConfigMap = SerializationUtils.fromJsonString(curCardConfigMap, Map.class);
		}
		return cardConfigMap;
	}

	/**
	 * Re-reads the whole card map before putting this card's entry, so other cards' entries are
	 * kept; a null argument stores an empty config, and saveChanges commits the parent cache.
	 */
	public void updateAllConfigMap(Map<String, String> allConfigMap) {
		if (allConfigMap == null) {
			allConfigMap = new HashMap<>();
		}
		String cardId = getCardId();
		Map<String, String> allCardConfigMap = this.getAllCardConfigMap();
		allCardConfigMap.put(cardId, SerializationUtils.toJsonString(allConfigMap));

		IPageCache parentPageCache = getParentPageCache();
		parentPageCache.put("cache_allCardConfig",
				SerializationUtils.toJsonString(allCardConfigMap));
		parentPageCache.saveChanges();
	}

	/**
	 * Does nothing if the current user already has a layout, or if the super admin has none.
	 * Otherwise it saves a new portal_scheme for the user with the admin's layout text, then
	 * copies each of the admin layout's card rows to new bos_mainpagecardconfig rows that point at
	 * the new layout. For an app workbench, the page type comes from the view and the app id is
	 * resolved from the shown form's app number.
	 */
	protected void copyDefaultCardToUser(boolean isMainPage, IFormView view) {
		Long userId = Long.parseLong(RequestContext.get().getUserId());
		DynamicObject defaultLayout = CardUtils.loadMainPageLayout(userId, isMainPage, view);
		if (defaultLayout != null) {
			return;
		}

		long superAdminId = CardUtils.getSuperAdmin();
		defaultLayout = CardUtils.loadMainPageLayout(superAdminId, isMainPage, view);
		if (defaultLayout == null) {
			return;
		}

		DynamicObject layoutObj = BusinessDataServiceHelper.newDynamicObject("portal_scheme");
		layoutObj.set("user", userId);
		if (isMainPage) {
			layoutObj.set("pagetype", CardUtils.PAGETYPE_MAINPAGE);
		} else {
			String appNum = getView().getFormShowParameter().getAppId();
			String appId = AppMetadataCache.getAppInfo(appNum).getId();
			// 应用工作台，设置应用ID和页面类型
			String pageType = CardUtils.getPageType(view);
			layoutObj.set("pagetype", pageType);
			layoutObj.set("bizapp", appId);
		}

		Long defaultMainPageId = defaultLayout.getLong("id");
		String layoutStr = defaultLayout.getString("layout");
		layoutStr = CardUtils.replaceBackSlach(layoutStr);

		layoutObj.set("layout", layoutStr);
		SaveServiceHelper.save(layoutObj.getDataEntityType(), new Object[] { layoutObj });
		// The primary key is assigned by the save above; the copied card rows need it to link to
		// the new layout.
		Long layoutId = (Long) layoutObj.getPkValue();

		DynamicObject[] cardInfos = CardUtils.loadAllMainPageCardConfig(defaultMainPageId);
		DynamicObject newDObj = null;
		List<DynamicObject> newDObjs = new ArrayList<>(cardInfos.length);
		for (DynamicObject cardInfo : cardInfos) {
			newDObj = BusinessDataServiceHelper.newDynamicObject("bos_mainpagecardconfig");
			newDObj.set("cardid", cardInfo.get("cardid"));
			newDObj.set("user", userId);
			newDObj.set("cardtype", cardInfo.get("cardtype"));
			newDObj.set("config", cardInfo.get("config"));
			newDObj.set("mainpagelayout", layoutId);
			newDObj.set("cardtitle", cardInfo.get("cardtitle"));
			newDObjs.add(newDObj);
		}
		// When the admin layout has no cards, only the layout row is saved.
		if (newDObjs == null || newDObjs.size() <= 0)
			return;

		SaveServiceHelper.save(newDObjs.get(0).getDataEntityType(), newDObjs.toArray(new Object[] {}));
	}

	protected void showModifyCaptionForm() {
		String cardTitleMapEntry = this.getPageCache().get(PGCACHE_CARDTITLE_MAPENTRY);
		// Falls back to the subclass default when no title has been bound yet.
		if (StringUtils.isEmpty(cardTitleMapEntry)) {
			cardTitleMapEntry = this.TITLE_MAPENTRYSTR_DEFAULT;
		}

		CardUtils.showModifyCaptionForm(this.getView(), this, cardTitleMapEntry);

	}

	@Override
	public void beforeBindData(EventObject e) {
		super.beforeBindData(e);
		Map<String, String> allConfigMap = getAllConfigMap();
		if(allConfigMap == null || allConfigMap.isEmpty())
			return;
		String cardTitleMapEntryStr = allConfigMap.get(CONFIGKEY_CARDTITLE);
		String cardType = allConfigMap.get(CONFIGKEY_CARDTYPE);
		
		LocaleString ls = CardUtils.getLocaleStrFromMapEntryStr(cardTitleMapEntryStr);
		Label lblTitle = this.getControl(LBL_CARD_TITLE);
		if(lblTitle == null)
			return;

		// A title that parses into a non-empty locale map is shown in the current locale and
		// cached unchanged.
		if (ls != null && ls.size() > 0) {
			// Quick-launch cards without an en_US entry get one loaded from resource key
			// QuickLaunchPlugin_5.
			if("bos_card_quicklaunch".equals(cardType) && (!ls.keySet().contains("en_US"))) {
				String quickTitle = ResManager.loadKDString("快速发起",
						"QuickLaunchPlugin_5", BOS_PORTAL_PLUGIN, new Object[0]);
				ls.put("en_US", quickTitle);
			}
			String titleStr = ls.getLocaleValue();
			this.getPageCache().put(PGCACHE_CARDTITLE_MAPENTRY, cardTitleMapEntryStr);
			lblTitle.setText(titleStr);
		} else {
			// Text that does not parse as a locale map is shown as a plain title, then stored
			// wrapped as zh_CN; e.g. "Sales" becomes "[zh_CN=Sales]".
			boolean plainTitle = StringUtils.isNotEmpty(cardTitleMapEntryStr) && !"[]".equals(cardTitleMapEntryStr);
			if (plainTitle) {
				lblTitle.setText(cardTitleMapEntryStr);
				// 兼容老数据
				cardTitleMapEntryStr = "[zh_CN="+cardTitleMapEntryStr+"]";
				allConfigMap.put(CONFIGKEY_CARDTITLE, cardTitleMapEntryStr);
			} else if (StringUtils.isNotEmpty(TITLE_DEFAULT)) {
				lblTitle.setText(TITLE_DEFAULT);
				allConfigMap.put(CONFIGKEY_CARDTITLE, TITLE_MAPENTRYSTR_DEFAULT);
			}
			// Both fallback branches write the converted or default title back to the parent
			// cache, so the next load takes the locale branch; this page's cache gets the converted
			// title, else the default entry.
			this.getPageCache().put(PGCACHE_CARDTITLE_MAPENTRY, plainTitle ? cardTitleMapEntryStr : TITLE_MAPENTRYSTR_DEFAULT);
			updateAllConfigMap(allConfigMap);
		}

	}

	@Override
	public void closedCallBack(ClosedCallBackEvent e) {
		super.closedCallBack(e);
		String actionId = e.getActionId();
		if(CLSBCK_MODIFYCARDCAPTION.equals(actionId)){
			// Null return data means the dialog was closed without a new title.
			if(e.getReturnData() == null)
				return;
			String titleMapEntryStr = e.getReturnData().toString();
			LocaleString lsTitle = CardUtils.getLocaleStrFromMapEntryStr(titleMapEntryStr);
			Label title = this.getControl(LBL_CARD_TITLE);
			title.setText(lsTitle.getLocaleValue());
			//更新内存中的配置
			Map<String, String> cardInfo = getAllConfigMap();
			cardInfo.put(CONFIGKEY_CARDTITLE, titleMapEntryStr);
			this.getPageCache().put(PGCACHE_CARDTITLE_MAPENTRY, titleMapEntryStr);
			//更新父页面缓存中的配置
			updateAllConfigMap(cardInfo);
		}

	}

	@Override
	public void click(EventObject e) {
		super.click(e);
		// The key stays "" for sources that are not controls, so the equals check below cannot
		// throw.
		String key = ""; // 获取控件标识,此处获取的是控件标识
		Object source = e.getSource();
		if (source instanceof Control) {
			key = ((Control) source).getKey();
		}

		if (key.equals(GridCardPlugin.VECTOR_MODIFY_CARDTITLE)) { // 根据key进行相应的事件处理
			showModifyCaptionForm();
		}

	}

}
