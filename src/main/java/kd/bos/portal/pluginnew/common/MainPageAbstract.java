/*
 * Base form plugin for the portal main page. Listener registration routes every click, tab, menu
 * and search event to this one instance, which dispatches on the control key. afterCreateNewData
 * opens the embedded panels and queues deferred client callbacks (privacy statements, org
 * switching, guides, notices), which clientCallBack later runs by name. A user's pinned apps are
 * rows in bos_portal_userfixedapp ordered by sortcode: openUserFixedApp reopens them and prunes
 * invalid rows, and userFixedApp with doUserFixedAppBatch adds, removes and reorders them. Search
 * merges menu matches and knowledge-base help, and it keeps a per-user history in a login cache.
 * Page-cache flags such as initialized_yzjportal, showNewPortalGuide, orgName/org and entrance
 * carry state between requests on the same page.
 */
package kd.bos.portal.pluginnew.common;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.DistributeCacheHAPolicy;
import kd.bos.cache.DistributeSessionlessCache;
import kd.bos.context.RequestContext;
import kd.bos.data.collect.model.DataCollect;
import kd.bos.data.collect.service.DataCollectServiceHelper;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.AppInfo;
import kd.bos.entity.AppMenuInfo;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.cache.AppCache;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.attachment.common.AttachmentKit;
import kd.bos.form.container.Tab;
import kd.bos.form.container.TabPage;
import kd.bos.form.control.Control;
import kd.bos.form.control.FloatMenu;
import kd.bos.form.control.IFrame;
import kd.bos.form.control.Image;
import kd.bos.form.control.Label;
import kd.bos.form.control.Search;
import kd.bos.form.control.Vector;
import kd.bos.form.control.events.ClickEvent;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.control.events.ItemClickListener;
import kd.bos.form.control.events.SearchEnterEvent;
import kd.bos.form.control.events.SearchEnterListener;
import kd.bos.form.control.events.TabSelectEvent;
import kd.bos.form.control.events.TabSelectListener;
import kd.bos.form.events.ClientCallBackEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.events.TimerElapsedArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.government.observe.ObserveRecord;
import kd.bos.government.observe.ObserveReporter;
import kd.bos.instance.Instance;
import kd.bos.lang.Lang;
import kd.bos.license.api.LicenseCheckResult;
import kd.bos.license.api.bean.LicenseGrayNotice;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.login.cache.LoginCacheService;
import kd.bos.notification.IconType;
import kd.bos.notification.NotificationBody;
import kd.bos.notification.NotificationFormInfo;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.permission.cache.UserHasPermOrgCache;
import kd.bos.portal.model.BrandUpEnum;
import kd.bos.portal.model.PortalFormShowInfo;
import kd.bos.portal.plugin.yzj.BaseYZJPlugin;
import kd.bos.portal.plugin.yzj.YZJContext;
import kd.bos.portal.plugin.yzj.enums.YzjAppEnum;
import kd.bos.portal.pluginnew.CardUtils;
import kd.bos.portal.service.IExtPrivacyStatementService;
import kd.bos.portal.service.PersonalSettingService;
import kd.bos.portal.service.PortalMenuService;
import kd.bos.portal.service.enums.UseScope;
import kd.bos.portal.service.factory.MenuModeFactory;
import kd.bos.portal.service.factory.PrivacyStatementServiceFactory;
import kd.bos.portal.service.impl.PrivacyStatementServiceImpl;
import kd.bos.portal.util.DateUtils;
import kd.bos.portal.util.ImageUtil;
import kd.bos.portal.util.ModeTypeUtils;
import kd.bos.portal.util.MyCurrentAppUtil;
import kd.bos.portal.util.OpenPageUtils;
import kd.bos.portal.util.PortalAppMetaDataUtils;
import kd.bos.portal.util.PortalMessageUtils;
import kd.bos.portal.util.PortalPropertiesUtils;
import kd.bos.portal.util.PortalUsableFuncUtil;
import kd.bos.portal.util.SystemParamConfigUtils;
import kd.bos.portal.util.YZJSpecialEditionUtils;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.devportal.BizAppServiceHelp;
import kd.bos.servicehelper.license.LicenseGrayServiceHelper;
import kd.bos.servicehelper.license.LicenseServiceHelper;
import kd.bos.servicehelper.notification.NotificationServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.bos.servicehelper.portal.InitailVersionServiceHelper;
import kd.bos.servicehelper.portal.PortalMainFormServiceHelper;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.bos.session.SessionManager;
import kd.bos.session.SystemPropertyUtils;
import kd.bos.svc.thread.SvcTaskType;
import kd.bos.svc.thread.SvcThreadPools;
import kd.bos.sysint.servicehelper.KnowledgeServiceHelper;
import kd.bos.sysint.servicehelper.constant.LocationConst;
import kd.bos.sysint.servicehelper.dto.KnowledgeSearchParams;
import kd.bos.util.DisCardUtil;
import kd.bos.workflow.message.api.IMessageCenterService;
import kd.sdk.annotation.SdkInternal;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Subclasses supply the avatar control key, whether the page is the new portal, and how the slide
 * bill is set up. Most branches below depend on isNewPortal, so one subclass can behave very
 * differently from another.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class MainPageAbstract extends AbstractFormPlugin implements ClickListener,
		ItemClickListener, TabSelectListener, SearchEnterListener {

	public static final String BOS_PORTAL_PLUGIN = "bos-portal-plugin";
	public static final String USERICONBRANDUP = "usericonbrandup";
	private static final String APPLICATION_MARKET = "application_market";
	public static final int TOP = 48;
	// Entity holding one row per pinned app: user, bizapp (the app number) and sortcode, which
	// fixes the tab order.
	private static final String BOS_PORTAL_USERFIXEDAPP = "bos_portal_userfixedapp";
	// Prefix for YZJ tab page ids, built as prefix + YZJ app id + main page id. checkAppCanFixed
	// also uses it to recognise YZJ app numbers.
	private static final String YZJ_APP_ID_ = "YzjAppId_";
	private static Log logger = LogFactory.getLog(MainPageAbstract.class);

	public static final String SUPERADMIN_DEFAULT_ICON = "/icons/pc/other/superAdministrators_38_38.png";
	public static final String VECTOR_ICON_SHANGLA = "kdfont kdfont-shangla";
	public static final String USER_CENTER_ICON = "/icons/pc/other/grzx_yhzx_24_24.png";

	private static final String BOS_MSG_PUSH = "bos_messagepushlayput";

	// Shared distributed cache. It holds the pushed system message text and title, keyed by
	// cluster name plus account id, and the once-a-day data-collection flag, keyed by user id.
	private static DistributeSessionlessCache cache = CacheFactory.getCommonCacheFactory().getDistributeSessionlessCache("MEASSGEPUSH", new DistributeCacheHAPolicy(true, true));
	// Read only for the login_ip_tip flag; showLoginIpTipForm removes that entry after reading it.
	private static DistributeSessionlessCache loginCache = CacheFactory.getCommonCacheFactory().getDistributeSessionlessCache("LOGIN_DATA", new DistributeCacheHAPolicy(true, true));
	// Stores each user's search history as a JSON string under portal_search_history + user id,
	// with a 30-day expiry that is renewed on each write.
	private static LoginCacheService cacheService = new LoginCacheService("PORTAL_DATA");
	private static final String PORTAL_SEARCH_HISTORY = "portal_search_history";

	private static final String MANAGE_CENTER = "manage_center";
	private static final String CONTACT = "contact";

	// Pinned-app numbers equal to these two values open a YZJ tab through openYzjPortal instead of
	// a normal app page.
	private static final String YZJMCAPPID = "manage";
	private static final String YZJCONTACTAPPID = "contact";

	// 与主页面布局控件Key属性应当保持一致
	public static final String KEY_YZJPORTAL = "yzjportal";

	/** 个人工作台 */
	public static final String KEY_TABPAGEAP = "tabpageap";

	public static final String KEY_APPBETA = "appbeta";

	public static final String KEY_TABPAGEMESSAGE = "tabpagemessage";
	public static final String KEY_SEARCHAP = "searchap";
	public static final String KEY_NLP_SEARCHING_CTRL = "nlp_searching_ctrl";

	public static final String KEY_AIS_WEB_XIAO_K = "ais_web_xiao_k";

	private static final String KEY_MANAGE_CENTER = "manage_center";
	private static final String KEY_CONTACT = "contact";

	private static final String KEY_APPLICATION_MARKET_ICON = "application_market_icon";
	private static final String KEY_MENULISTPANEL = "menulistpanel";

	private static final String KEY_GPT_HOME_PAGE = "gpt_home_page";
	private static final String KEY_LOGO = "logo";
	private static final String KEY_MYMARKSAPP = "mymarksapp";

	private static final String DEFAULT_ICONURL = "icons/pc/entrance/devops_khxx_48_48.png";

	// Created in initialize from the page cache and used only by filterPermAppInfo to fetch the
	// menu ids a user may open. initialize must therefore run before any search.
	private PortalMenuService menuService;

	/**
	 * 获得控件ID
	 * 
	 * @return
	 */
	public abstract String getUsericon();

	/**
	 * 是否是新门户页面
	 * 
	 * @return
	 */
	public abstract boolean isNewPortal();

	/**
	 * 设置slideBill
	 */
	public abstract void setSlideBill(IClientViewProxy proxy);

	@Override
	public void initialize() {
		// Built per plugin instance because it is tied to this page's cache.
		menuService = new PortalMenuService(this.getPageCache());
	}

	@Override
	public void registerListener(EventObject e) {
		// 用户头像事件
		Image icon = this.<Image> getControl(this.getUsericon());
		// Subclass layouts may omit any of these controls, so each listener is attached only when
		// the control exists; a missing control just means its events never arrive.
		if (icon != null) {
			icon.addClickListener(this);
		}
		// 消息列表 标题：消息列表
		Vector taskandmsg = this.<Vector> getControl("taskandmsg");
		if (taskandmsg != null) {
			taskandmsg.addClickListener(this);
		}

		// 品牌化头像事件
		Image iconBrandUp = this.<Image> getControl(USERICONBRANDUP);
		if (iconBrandUp != null) {
			iconBrandUp.addClickListener(this);
		}

		Tab tab = this.<Tab> getControl("tabap");
		if (tab != null) {
			tab.addTabSelectListener(this);
		}
		// homepagetabap also needs a click listener, because pinning, unpinning and reordering
		// arrive as click events whose params map carries fixed, pageId or pageIds (see
		// userFixedApp).
		Tab homepagetabap = this.<Tab> getControl("homepagetabap");
		if (homepagetabap != null) {
			homepagetabap.addTabSelectListener(this);
			homepagetabap.addClickListener(this);
		}

		// Item clicks from the float menu reach itemClick, which handles the switch team, switch
		// org and exit item keys.
		FloatMenu floatMenu = this.<FloatMenu> getControl("floatmenu");
		if (floatMenu != null) {
			floatMenu.addItemClickListener(this);
		}
		Image help = this.<Image> getControl("help");
		if (help != null) {
			help.addClickListener(this);
		}
		// Enter in the search box reaches search, and picking a result reaches itemClick, where
		// the Search source selects the result-handling branch.
		Search searchap = this.<Search> getControl(KEY_SEARCHAP);
		if (searchap != null) {
			searchap.addEnterListener(this);
			searchap.addItemClickListener(this);
		}

		Vector vector = this.<Vector> getControl("menulisticon");
		if (vector != null) {
			vector.addClickListener(this);
		}

		this.addClickListeners(KEY_MENULISTPANEL);

		Image logo = this.<Image> getControl(KEY_LOGO);
		if (logo != null) {
			logo.addClickListener(this);
		}

		Image applicationMarketLogo = this.<Image> getControl(KEY_APPLICATION_MARKET_ICON);
		if (applicationMarketLogo != null) {
			applicationMarketLogo.addClickListener(this);
		}

		Vector amIcon = this.<Vector> getControl(APPLICATION_MARKET);
		if (amIcon != null) {
			amIcon.addClickListener(this);
		}

		Vector mcIcon = this.<Vector> getControl(KEY_MANAGE_CENTER);
		if (mcIcon != null) {
			mcIcon.addClickListener(this);
		}

		Vector contactIcon = this.<Vector> getControl(KEY_CONTACT);
		if (contactIcon != null) {
			contactIcon.addClickListener(this);
		}

		Vector myMarksApp = this.<Vector> getControl(KEY_MYMARKSAPP);
		if (myMarksApp != null) {
			myMarksApp.addClickListener(this);
		}
	}

	@Override
	public void afterBindData(EventObject evt) {

		// The flexpanelap panel is shown only when the YZJ special-edition setting is off.
		Boolean visible = !YZJSpecialEditionUtils.isOpenYunzhiJiaSetting();
		this.getView().setVisible(visible, "flexpanelap");

		this.setSearchControlVisible();

		// No delay is given here, unlike the timed callbacks queued in afterCreateNewData.
		this.getView().addClientCallBack("msgNotice");

		// The same hook is called again on every timer tick by TimerElapsed.
		excuteAICommand();
	}

	// 判断是否第一次新门户，是新门户，返回true
	private boolean isSupportAndFirstOpenNewPortal() {
		// Returns true only when the new portal is supported, no tempnewportal session flag is
		// set, and the user has no bos_user_params_config row or that row's firstnewportal is
		// false. Galaxy mode always gives false.
		if (ModeTypeUtils.isGalaxyMode()) {
			return false;
		}
		// 是否支持新门户
		boolean isSupport = this.supportNewPortal();
		// 会话中存在临时新门户标记时不提示
		if (StringUtils.isNotBlank(SessionManager.getAttributeFromSession(RequestContext.get().getGlobalSessionId(), "tempnewportal"))) {
			// A non-blank tempnewportal value in the global session suppresses the new-portal
			// offer for the whole session.
			isSupport = false;
		}
		if (isSupport) {
			// 判断用户是否第一次使用
			QFilter filter = new QFilter("userid", "=", RequestContext.get().getCurrUserId());
			DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingleFromCache("bos_user_params_config", new QFilter[] { filter });
			return (dynamicObject == null || !dynamicObject.getBoolean("firstnewportal"));
		} else {
			return isSupport;
		}
	}

	private boolean supportNewPortal() {
		// Tenants at initial version 6 support the new portal unconditionally. Other tenants need
		// the tenant property enable_new_portal to be "true" after trimming, ignoring case, so "
		// TRUE " counts but "yes" does not.
		boolean isNewTenant = InitailVersionServiceHelper.isInitailVersion(6);
		if (isNewTenant) {
			return true;
		}
		boolean isSupport = false;
		String supportString = SystemPropertyUtils.getProptyByTenant("enable_new_portal",
				RequestContext.get().getTenantId());
		if (StringUtils.isNotBlank(supportString) && "true".equalsIgnoreCase(supportString.trim())) {
			isSupport = true;
		}
		return isSupport;
	}

	// The same first-use test as isSupportAndFirstOpenNewPortal without the support checks;
	// showNewPortalGuide uses it after galaxy mode has been excluded.
	private boolean isFirstOpenNewPortal() {
		// 判断用户是否第一次使用
		QFilter filter = new QFilter("userid", "=", RequestContext.get().getCurrUserId());
		DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingleFromCache("bos_user_params_config",
				new QFilter[] { filter });
		return (dynamicObject == null || !dynamicObject.getBoolean("firstnewportal"));
	}

	// Runs only when the YZJ portal is started. It renames the workbench tab, shows the YZJ portal
	// and message tabs plus contact, ties manage-center visibility to isYzjAdmin, and defers
	// iframe loading to the initialYzjPortal callback, so the URL lookup happens after the page
	// has rendered.
	private void executeYZJPortalLogic() {
		boolean startPortal = YZJSpecialEditionUtils.isStartPortal();
		if (startPortal) {
			// The layout must hold a TabPage with key tabpageap.
			TabPage tabPage = this.getView().getControl(KEY_TABPAGEAP);
			String local = RequestContext.get().getLang().name();
			tabPage.setText(new LocaleString(local, ResManager.loadKDString("个人工作台", "MainPagePlugin_0",
					BOS_PORTAL_PLUGIN)));

			this.getView().setVisible(Boolean.TRUE, KEY_YZJPORTAL);
			this.getView().setVisible(Boolean.TRUE, KEY_TABPAGEMESSAGE);

			this.getView().setVisible(this.isYzjAdmin(), MANAGE_CENTER);
			this.getView().setVisible(Boolean.TRUE, CONTACT);

			this.getView().addClientCallBack("initialYzjPortal", 100);
		}
	}

	private void initialYzjPortal() {
		// The float menu is hidden only while the YZJ portal tab is current; tabSelected shows it
		// again on tabpageap.
		String currentTab = ((Tab) this.getView().getControl("tabap")).getCurrentTab();
		if (KEY_YZJPORTAL.equals(currentTab)) {
			this.getView().setVisible(Boolean.FALSE, "floatmenu");
		}

		IFrame iFrame = this.getControl("iframeportal");
		// The initialized_yzjportal flag in the page cache makes the iframe source be set once per
		// page, so repeated calls do not reload it.
		String initialized = this.getPageCache().get("initialized_yzjportal");

		try {
			String yzjUrl = BaseYZJPlugin.getYzjUrl("portal");
			// The flag is written only after a non-blank URL is set, so a failed attempt leaves it
			// unset and a later call tries again.
			if (!"true".equalsIgnoreCase(initialized) && StringUtils.isNotBlank(yzjUrl)) {
				iFrame.setSrc(yzjUrl);
				getPageCache().put("initialized_yzjportal", "true");
			}

			// A blank URL is turned into an exception so that it takes the same error path as a
			// failure inside getYzjUrl.
			if (StringUtils.isBlank(yzjUrl)) {
				throw new KDException(new ErrorCode("fail", ResManager
						.loadKDString("访问云之家失败，请先确认智能协同云参数配置是否正确，再检查当前用户信息是否与云之家一致。",
								"MainPagePlugin_2", BOS_PORTAL_PLUGIN)), new Object[0]);
			}
		} catch (Exception e1) {
			// Every failure swaps flexpanelap3 for the error panel flexpanelap5 and shows the
			// exception message in labelap1 instead of propagating.
			logger.info("initialYzjPortal error", e1);

			this.getView().setVisible(Boolean.TRUE, "flexpanelap5");
			this.getView().setVisible(Boolean.FALSE, "flexpanelap3");

			this.changePageTips(e1.getMessage(), "labelap1");
		}
	}

	// Called from tabSelected when the message tab is chosen. The initialized_xiaoxi flag returns
	// early, so the message iframe loads once per page even if the tab is selected many times.
	private void initialYzjXiaoxi() {

		String initialized = this.getPageCache().get("initialized_xiaoxi");

		if ("true".equalsIgnoreCase(initialized)) {
			return;
		}

		IFrame iFrameMessage = this.getControl("iframemessage");

		try {
			String yzjUrl = BaseYZJPlugin.getYzjUrl("xiaoxi");
			if (StringUtils.isNotBlank(yzjUrl)) {
				iFrameMessage.setSrc(yzjUrl);
				getPageCache().put("initialized_xiaoxi", "true");
			}

			if (StringUtils.isBlank(yzjUrl)) {
				throw new KDException(new ErrorCode("fail", ResManager
						.loadKDString("访问云之家失败，请先确认智能协同云参数配置是否正确，再检查当前用户信息是否与云之家一致。",
								"MainPagePlugin_2", BOS_PORTAL_PLUGIN)), new Object[0]);
			}
		} catch (Exception e1) {
			logger.info("initialYzjXiaoxi error", e1);

			// Same error handling as initialYzjPortal, but on the message tab's own panels
			// (flexpanelap51/flexpanelap31) and label labelap11.
			this.getView().setVisible(Boolean.TRUE, "flexpanelap51");
			this.getView().setVisible(Boolean.FALSE, "flexpanelap31");

			this.changePageTips(e1.getMessage(), "labelap11");
		}
	}

	// key must name a Label control on this form.
	private void changePageTips(String msg, String key) {
		Label label = this.getControl(key);
		label.setText(msg);
	}

	private boolean isYzjAdmin() {
		return false;

	}

	private void setSearchControlVisible() {
		// The has_nlp_searching_plugin page-cache value comes from outside this class. Anything
		// other than exactly "true" hides the NLP search control and shows the plain search box.
		// "true" leaves both controls as the layout defines them.
		String hasNLPSearchingPlugin = getPageCache().get("has_nlp_searching_plugin");
		boolean found = "true".equals(hasNLPSearchingPlugin);
		// 未找到NLP搜索插件时显示普通搜索
		if (!found) {
			this.getView().setVisible(Boolean.FALSE, KEY_NLP_SEARCHING_CTRL);
			this.getView().setVisible(Boolean.TRUE, KEY_SEARCHAP);
		}
	}

	private Map<String, Object> getSingleHomepageGuideData() {
		// Chinese locales (zh_CN, zh_TW) keep talk2.png; every other language gets ksyy.png.
		String pictureUrl = "/images/pc/other/talk2.png";
		Lang lang = RequestContext.get().getLang();
		if (!Lang.zh_CN.equals(lang) && !Lang.zh_TW.equals(lang)) {
			pictureUrl = "/images/pc/other/ksyy.png";
		}
		// A single guide step pointing at the control appbeta_homepagetab on this page, with no
		// tip offsets. closeGuide shows it on the old portal.
		return getSingleGuideItemData(getView().getPageId(), KEY_APPBETA + "_homepagetab", "", 1, pictureUrl, 0, 0);
	}

	// Unlike the multi-step builders, the value under guideItems here is one map rather than a
	// list, and it has no tip section.
	private Map<String, Object> getSingleGuideItemData(String pageId, String key, String extendPic, int showPos, String explainPic, int alltop, int allleft) {
		Map<String, Object> guideItemsData = new HashMap<>();
		Map<String, Object> guideItem = new HashMap<>();
		guideItem.put("pageId", pageId);
		guideItem.put("key", key);
		guideItem.put("extendPic", extendPic);
		guideItem.put("showPos", showPos);
		guideItem.put("explainPic", explainPic);
		Map<String, Object> alloffset = new HashMap<>();
		alloffset.put("top", alltop);
		alloffset.put("left", allleft);
		guideItem.put("offset", alloffset);
		guideItemsData.put("guideItems", guideItem);
		return guideItemsData;
	}

	// Builds the seven-step new-portal walkthrough, steps "1" to "7" in display order. Each step
	// names a target control key on formView's page, a tip offset, a showPos and an arrow offset.
	// Steps three to five also carry a sample-graph overlay. Every step is flagged isNewGuide
	// true.
	public static Map<String, Object> getNewPortalGuideData(IFormView formView) {
		String cddhImageUrl = "/images/pc/other/qd_cddh_560_260.png";
		String yqImageUrl = "/images/pc/other/xsyd_yq_280_130.png";
		String dhyqImageUrl = "/images/pc/other/xsyd_dhyq1_954_50.png";
		String qhyyImageUrl = "/images/pc/other/xsyd_qhyy1_136_197.png";
		String yysyImageUrl = "/images/pc/other/xxyd_yysy1_84_51.png";
		String xxImageUrl = "/images/pc/other/xxyd_xx1_280_130.png";
		String cblImageUrl = "/images/pc/other/xxyd_cbl1_280_130.png";
		// Right-to-left layouts swap in mirrored images. yysyImageUrl has no mirrored variant and
		// stays the same.
		if (AttachmentKit.isRTL()) {
			cddhImageUrl = "/images/pc/other/qd_cddh_560_260_rtl.png";
			yqImageUrl = "/images/pc/other/xsyd_yq_280_130_rtl.png";
			dhyqImageUrl = "/images/pc/other/xsyd_dhyq1_954_50_rtl.png";
			qhyyImageUrl = "/images/pc/other/xsyd_qhyy1_136_197_rtl.png";
			xxImageUrl = "/images/pc/other/xxyd_xx1_280_130_rtl.png";
			cblImageUrl = "/images/pc/other/xxyd_cbl1_280_130_rtl.png";
		}
		Map<String, Object> guideItemsData = new HashMap<>();
		List<Map<String, Object>> guideItems = new ArrayList<>();
		// The arguments, in order, are tip image, title, body, step number, tip top/left, page id,
		// target key, showPos, extendPic, whole-item top/left and arrow offset; the trailing true
		// marks a new-portal guide.
		Map<String, Object> guideItemFirst = getGuideItemData(cddhImageUrl, ResManager.loadKDString("菜单导航", "MainPageNewPlugin_6", BOS_PORTAL_PLUGIN),
				ResManager.loadKDString("菜单入口，支持打开最近使用和收藏的菜单。", "MainPageNewPlugin_7", BOS_PORTAL_PLUGIN), "1", 0, 0, formView.getPageId(),
				"flexpanelap10", 1, "", 0, 0, -6, true);
		guideItems.add(guideItemFirst);
		Map<String, Object> guideItemSecond = getGuideItemData("", "LOGO", ResManager.loadKDString("点击回到首页。", "MainPageNewPlugin_12", BOS_PORTAL_PLUGIN), "2",
				0, 0, formView.getPageId(), "logoflexpanel", 1, "", 0, 0, 0, true);
		guideItems.add(guideItemSecond);
		Map<String, Object> guideItemThird = getSampleGraphGuideItemData(yqImageUrl, ResManager.loadKDString("导航页签", "MainPageNewPlugin_13", BOS_PORTAL_PLUGIN),
				ResManager.loadKDString("全新导航减少空间占用，更好地收纳页签。", "MainPageNewPlugin_14", BOS_PORTAL_PLUGIN), "3", 0, 8,
				formView.getPageId(), "homepagetabap", 1, "", 0, 0, -8, 965, 52, dhyqImageUrl, 8, 0, true);
		guideItems.add(guideItemThird);
		Map<String, Object> guideItemFourth = getSampleGraphGuideItemData("", ResManager.loadKDString("已打开应用", "MainPageNewPlugin_15", BOS_PORTAL_PLUGIN),
				ResManager.loadKDString("通过下拉快速切换或关闭已打开的应用。", "MainPageNewPlugin_16", BOS_PORTAL_PLUGIN), "4", 34, 134,
				formView.getPageId(), "xsydflex", 3, "", 0, 0, 8, 127, 197, qhyyImageUrl, 8, -23, true);
		guideItems.add(guideItemFourth);
		Map<String, Object> guideItemFifth = getSampleGraphGuideItemData("", ResManager.loadKDString("应用首页", "MainPageNewPlugin_17", BOS_PORTAL_PLUGIN),
				ResManager.loadKDString("点击可跳转到应用首页。", "MainPageNewPlugin_18", BOS_PORTAL_PLUGIN), "5", 7, 0, formView.getPageId(),
				"homepagetabap", 1, "", 0, 0, -8, 84, 54, yysyImageUrl, 0, 0, false);
		guideItems.add(guideItemFifth);
		Map<String, Object> guideItemSixth = getGuideItemData(xxImageUrl, ResManager.loadKDString("消息", "MainPageNewPlugin_19", BOS_PORTAL_PLUGIN),
				ResManager.loadKDString("独立的通知消息，待办任务和消息不会错过。", "MainPageNewPlugin_20", BOS_PORTAL_PLUGIN), "6", 5, -284,
				formView.getPageId(), "taskandmsg", 1, "", 0, 0, 265, true);
		guideItems.add(guideItemSixth);
		Map<String, Object> guideItemSeventh = getGuideItemData(cblImageUrl, ResManager.loadKDString("侧边栏", "MainPageNewPlugin_21", BOS_PORTAL_PLUGIN),
				ResManager.loadKDString("全新右侧边栏，更大容量，收放自如。", "MainPageNewPlugin_22", BOS_PORTAL_PLUGIN), "7", 0, 0, formView.getPageId(),
				"homepagesidebarap", 2, "", 300, 0, 215, true);
		guideItems.add(guideItemSeventh);
		guideItemsData.put("guideItems", guideItems);
		return guideItemsData;
	}

	// Builds a new-portal step as getGuideItemData does, then attaches sampleGraph with the
	// overlay image, its size and position, and hideBorder. For example, step "3" gets a 965 x 52
	// graph at left 8, top 0 over homepagetabap.
	public static Map<String, Object> getSampleGraphGuideItemData(String icourl, String title, String content, String step, int tiptop, int tipleft,
			String pageId, String key, int showPos, String extendPic, int alltop, int allleft, int arrowOffset, int graphWidth, int graphHeight,
			String graphImg, int graphLeft, int graphTop, boolean hideBorder) {
		Map<String, Object> guideItem = getGuideItemData(icourl, title, content, step, tiptop, tipleft, pageId, key, showPos, extendPic, alltop, allleft,
				arrowOffset, true);
		Map<String, Object> sampleGraph = new HashMap<>();
		sampleGraph.put("width", graphWidth);
		sampleGraph.put("height", graphHeight);
		sampleGraph.put("img", graphImg);
		sampleGraph.put("left", graphLeft);
		sampleGraph.put("top", graphTop);
		sampleGraph.put("hideBorder", hideBorder);
		guideItem.put("sampleGraph", sampleGraph);
		return guideItem;
	}

	@SdkInternal
	public static Map<String, Object> getHomepageGuideData(IFormView formView) {
		Map<String, Object> guideItemsData = new HashMap<>();
		List<Map<String, Object>> guideItems = new ArrayList<>();
		Map<String, Object> guideItem = getGuideItemData("/images/pc/emotion/emotional_personal_center_100_100.png",
				ResManager.loadKDString("个人中心", "MainPagePlugin_3", "bos-portal-plugin"), ResManager.loadKDString("个人通知、切换皮肤、切换组织", "MainPagePlugin_4",
						"bos-portal-plugin")
						+ "\r\n" + ResManager.loadKDString("体验更加人性化的个人中心", "MainPagePlugin_5", "bos-portal-plugin"), "1", 14, -25, formView.getPageId(),
				"usericon", 1, "", -15, -324, 324);
		guideItems.add(guideItem);
		Map<String, Object> guideItemSecond = getGuideItemData("/images/pc/emotion/emotional_layout_100_100.png", ResManager.loadKDString("个性化布局", "MainPagePlugin_6",
				"bos-portal-plugin"), ResManager.loadKDString("添加卡片、灵活布局", "MainPagePlugin_7", "bos-portal-plugin") + "\r\n"
				+ ResManager.loadKDString("打造属于你自己的个性化首页", "MainPagePlugin_8", "bos-portal-plugin"), "2", 15, 0, formView.getPageId(), "adjustlayout", 2, "",
				-15, 0, -8);
		guideItems.add(guideItemSecond);
		Map<String, Object> guideItemThird = getGuideItemData("/images/pc/emotion/emotional_cloud_100_100.png", ResManager.loadKDString("云之家沟通", "MainPagePlugin_9",
				"bos-portal-plugin"), ResManager.loadKDString("云之家即时IM", "MainPagePlugin_10", "bos-portal-plugin") + "\r\n"
				+ ResManager.loadKDString("随时随地与同事发起沟通", "MainPagePlugin_11", "bos-portal-plugin"), "3", -147, 0, "", "yunzhijia", 2, "", 15,
				0, 110);
		guideItems.add(guideItemThird);
		Map<String, Object> guideItemFourth = getGuideItemData("/images/pc/emotion/krobot_100_100.png",
				ResManager.loadKDString("小K智能助理", "MainPagePlugin_12", "bos-portal-plugin"), ResManager.loadKDString("语音助理，时刻待命", "MainPagePlugin_13",
						"bos-portal-plugin") + "\r\n" + ResManager.loadKDString("准备好助你一臂之力", "MainPagePlugin_14", "bos-portal-plugin"), "4", -173, 0,
				"", "xiaok", 2, "", 0, 0, 150);
		guideItems.add(guideItemFourth);
		Map<String, Object> guideItemFifth = getGuideItemData("/images/pc/emotion/emotional_feedback_100_100.png", ResManager.loadKDString("体验评价", "MainPagePlugin_15",
				"bos-portal-plugin"), ResManager.loadKDString("用户的满意是我们前进的动力", "MainPagePlugin_16", "bos-portal-plugin") + "\r\n"
				+ ResManager.loadKDString("随时期待听到你最真实的评价", "MainPagePlugin_17", "bos-portal-plugin"), "5", -215, 0, "", "feedback", 2, "",
				0, 0, 190);
		guideItems.add(guideItemFifth);
		Map<String, Object> guideItemSixth = getGuideItemData("/icons/pc/application/xscgrh_48_48.png", ResManager.loadKDString("张远航个人号", "MainPagePlugin_18",
				"bos-portal-plugin"), ResManager.loadKDString("感谢您选择星辰的产品，所有服务入口", "MainPagePlugin_19", "bos-portal-plugin") + "\n"
				+ ResManager.loadKDString("已统一到张远航个人号，如果您有任何建议", "MainPagePlugin_20", "bos-portal-plugin") + "\n"
				+ ResManager.loadKDString("（不限于产品和服务），欢迎与我们交流！", "MainPagePlugin_21", "bos-portal-plugin"), "6", -215, 0, "",
				"robertnumber", 2, "", 0, 0, 190);
		guideItems.add(guideItemSixth);
		guideItemsData.put("guideItems", guideItems);
		return guideItemsData;
	}

	private static Map<String, Object> getGuideItemData(String icourl, String title, String content, String step, int tiptop, int tipleft, String pageId,
			String key, int showPos, String extendPic, int alltop, int allleft, int arrowOffset) {
		// Callers of the old guides get isNewGuide false.
		return getGuideItemData(icourl, title, content, step, tiptop, tipleft, pageId, key, showPos, extendPic, alltop, allleft, arrowOffset, false);
	}

	// Produces {tip:{icourl,title,content,step,offset{top,left},arrowOffset}, pageId, key,
	// showPos, extendPic, isNewGuide, offset{top,left}}. tiptop/tipleft place the tip bubble, and
	// alltop/allleft offset the whole item.
	private static Map<String, Object> getGuideItemData(String icourl, String title, String content, String step, int tiptop, int tipleft, String pageId,
			String key, int showPos, String extendPic, int alltop, int allleft, int arrowOffset, boolean isNewPortal) {
		Map<String, Object> guideItem = new HashMap<>();
		Map<String, Object> tip = new HashMap<>();
		tip.put("icourl", icourl);
		tip.put("title", title);
		tip.put("content", content);
		tip.put("step", step);
		Map<String, Object> offset = new HashMap<>();
		offset.put("top", tiptop);
		offset.put("left", tipleft);
		tip.put("offset", offset);
		tip.put("arrowOffset", arrowOffset);
		guideItem.put("tip", tip);
		guideItem.put("pageId", pageId);
		guideItem.put("key", key);
		guideItem.put("showPos", showPos);
		guideItem.put("extendPic", extendPic);
		guideItem.put("isNewGuide", isNewPortal);
		Map<String, Object> alloffset = new HashMap<>();
		alloffset.put("top", alltop);
		alloffset.put("left", allleft);
		guideItem.put("offset", alloffset);
		return guideItem;
	}

	@Override
	public void clientCallBack(ClientCallBackEvent e) {

		// Dispatches callbacks queued by afterBindData, afterCreateNewData and
		// executeYZJPortalLogic. A name that matches no branch is ignored.
		if ("personalInfo".equals(e.getName())) {
			this.showUserInfo();
		} else if ("msgNotice".equals(e.getName())) {
			this.showMsgNotice();
		} else if (!this.isNewPortal() && "firstLogin".equals(e.getName())) {
			this.firstLoginTip();
		} else if ("showNewPortalGuide".equals(e.getName())) {
			this.showNewPortalGuide();
		} else if ("newPortalDataCollectOneDay".equals(e.getName())) {
			this.newPortalDataCollectOneDay();
		} else if ("switchOrgByLoginOrgNumber".equals(e.getName())) {
			this.switchOrgByLoginOrgNumber();
		} else if ("privacystmtSearch".equals(e.getName())) {
			this.privacystmtSearch();
		} else if ("showWebXiaoK".equals(e.getName())) {
			this.showWebXiaoK();
		} else if (Objects.equals("gptInfo", e.getName())) {
			this.showGPTPage();
		} else if ("initialYzjPortal".equals(e.getName())) {
			this.initialYzjPortal();
		} else if ("openFixedApp".equals(e.getName())) {
			this.openFixedApp();
		} else if (Objects.equals("nlpSearch", e.getName())) {
			this.showNLPSearch();
		} else if ("showExtPsmtForm".equals(e.getName())) {
			this.showExtPsmtForm();
		}
	}

	private void showNLPSearch() {
		try {
			// Opens nlp_search inside the kd_cq_custom_nlp_search_c container. A failure is only
			// logged and does not stop the rest of the callbacks.
			FormShowParameter fsp = new FormShowParameter();
			fsp.setFormId("nlp_search");
			fsp.getOpenStyle().setTargetKey("kd_cq_custom_nlp_search_c");
			fsp.getOpenStyle().setShowType(ShowType.InContainer);
			this.getView().showForm(fsp);
		} catch (Exception e) {
			logger.info("MainPageAbstract showGPTPage error", e);
		}
	}

	// Called directly from afterCreateNewData, not through a callback, so the gpt_gai_panel
	// content loads on every new page. Failures are only logged.
	private void showGPTPage() {
		try {
			FormShowParameter fsp = new FormShowParameter();
			fsp.setFormId("gpt_gai_form");
			fsp.getOpenStyle().setTargetKey("gpt_gai_panel");
			fsp.getOpenStyle().setShowType(ShowType.InContainer);
			this.getView().showForm(fsp);
		} catch (Exception e) {
			logger.info("MainPageAbstract showGPTPage error", e);
		}
	}

	private void showWebXiaoK() {
		try {
			FormShowParameter fsp = new FormShowParameter();
			fsp.setFormId("xiao_k_frontpage");
			fsp.getOpenStyle().setTargetKey("kd_cq_custom_xiao_k_ctrl");
			fsp.getOpenStyle().setShowType(ShowType.InContainer);
			this.getView().showForm(fsp);
		} catch (Exception e) {
			logger.info("MainPageAbstract showWebXiaoK error", e);
			// Unlike the NLP and GPT panels, a failure here also tells the user through a tip
			// notification.
			this.getView().showTipNotification(
					ResManager.loadKDString("小k加载失败，请联系系统管理员。", "MainPageAbstract_0", BOS_PORTAL_PLUGIN));
		}
	}

	private void showNewPortalGuide() {
		// Galaxy mode never shows the new-portal guide.
		if (ModeTypeUtils.isGalaxyMode()) {
			return;
		}
		if (this.isFirstOpenNewPortal()) {
			// closeGuide reads and removes this flag, so the completion dialog appears at most
			// once after the opening dialog.
			this.getPageCache().put("showNewPortalGuide", "true");
			this.showGuideForm(ResManager.loadKDString("新门户使用指引", "MainPageNewPlugin_2", BOS_PORTAL_PLUGIN), ResManager.loadKDString(
					"本次改版对整体框架进行了全新设计，为了帮助您更快适应新版本，请跟随我开始本次体验之旅。", "MainPageNewPlugin_3", BOS_PORTAL_PLUGIN),
					"/images/pc/other/xsyd_ks_368_96.png", true);
		}
	}

	// Modal guide dialog with neither title nor close button; isStart tells the dialog whether it
	// opens or ends the walkthrough.
	private void showGuideForm(String title, String content, String imageUrl, Boolean isStart) {
		FormShowParameter fsp = new FormShowParameter();
		fsp.setFormId("bos_newportal_guide");
		fsp.getOpenStyle().setShowType(ShowType.Modal);
		fsp.setShowTitle(false);
		fsp.setShowClose(false);
		Map<String, Object> customMap = new HashMap<>();
		customMap.put("title", title);
		customMap.put("content", content);
		customMap.put("imageUrl", imageUrl);
		customMap.put("isStart", isStart);
		fsp.setCustomParams(customMap);
		this.getView().showForm(fsp);
	}

	// Modal offer to switch to the new portal, shown by firstLoginTip instead of the old-portal
	// guide.
	private void showNewPortalTip() {
		FormShowParameter fsp = new FormShowParameter();
		fsp.setFormId("bos_newportal_tips");
		fsp.getOpenStyle().setShowType(ShowType.Modal);
		fsp.setShowTitle(false);
		fsp.setShowClose(false);
		this.getView().showForm(fsp);
	}

	private void privacystmtSearch() {
		String formId = this.getView().getFormShowParameter().getFormId();
		RequestContext context = RequestContext.get();
		String locale = context.getLang().name();
		Long userId = context.getCurrUserId();

		PrivacyStatementServiceImpl statementService = new PrivacyStatementServiceImpl();
		// Looks up the current user's privacy statements in FORM scope for this page's form id and
		// the current locale.
		List<DynamicObject> userPrivacyStmts = statementService.getUserPrivacyStatement(userId,
				UseScope.FORM.getType(), formId, locale);
		if (!CollectionUtils.isEmpty(userPrivacyStmts)) {
			// Maps each statement id to its org.fbasedataid. On a duplicate id the first value is
			// kept. Nothing is shown when the list is empty.
			Map<String, String> privacyOrgIdMap = userPrivacyStmts.stream()
					.collect(Collectors.toMap(privacy -> privacy.getString("id"),
							privacy -> privacy.getString("org.fbasedataid"), (k1, k2) -> k1));
			FormShowParameter fsp = new FormShowParameter();
			fsp.setFormId("privacystmtsignpage");
			fsp.getOpenStyle().setShowType(ShowType.Modal);
			fsp.setCustomParam("privacyOrgIdMap", privacyOrgIdMap);
			// The sign page has no close button, so the user has to act on it.
			fsp.setShowClose(Boolean.FALSE);
			this.getView().showForm(fsp);
		}
	}

	private void showMsgNotice() {

		// Triggers the message center to send notice messages for the logged-in user, then shows
		// activity messages asynchronously with a null app number, meaning the portal level rather
		// than a particular app.
		long userId = RequestContext.get().getCurrUserId();
		((IMessageCenterService) ServiceFactory.getService(IMessageCenterService.class)).sendNoticeMessageByLoginUser(userId);

		String rootPageId = this.getView().getPageId();
		PortalMessageUtils.showActivityMessageAsync(rootPageId, null);
	}

	@Override
	public void afterCreateNewData(EventObject e) {
		// The order here matters: each addClientCallBack delay (100, 1000, 3000, 5000) spreads
		// follow-up work after the page has rendered, while the calls without a callback run at
		// once during page creation.
		showGPTPage();

		// The privacy-statement and extension-statement dialogs both run shortly after load,
		// before the org switch queued with a delay of 1000.
		this.getView().addClientCallBack("privacystmtSearch", 100);

		this.getView().addClientCallBack("showExtPsmtForm", 100);

		this.executeYZJPortalLogic();

		this.getView().addClientCallBack("switchOrgByLoginOrgNumber", 1000);

		// 非新门户时打开应用页
		if (!this.isNewPortal()) {
			// The old portal embeds the app list page in flexapp at once; the new portal never
			// loads it here.
			showBizAppPage();
		}

		// The proxy is handed to the subclass so it can queue client actions for its slide bill.
		IClientViewProxy proxy = this.getView().getService(IClientViewProxy.class);
		this.setSlideBill(proxy);

		// 打开已锁定应用
		if (CardUtils.isMainPage(this.getView())
				&& (!MenuModeFactory.tileMenuModeEnable() || !this.isNewPortal())) {
			// On the main page, pinned apps reopen unless the page is the new portal with tile
			// menu mode enabled.
			this.openFixedApp();
		}

		// 首次登录
		if (!this.isNewPortal()) {
			// The old portal goes through the first-login check. The new portal instead gets its
			// guide and, after the longest delay, the daily usage record.
			this.getView().addClientCallBack("firstLogin", 100);
		} else {
			// 新门户指引
			this.getView().addClientCallBack("showNewPortalGuide", 100);
			// 新门户数据收集
			this.getView().addClientCallBack("newPortalDataCollectOneDay", 5000);

		}

		// When the GPT home switch is on, the web assistant and NLP search panels are also loaded
		// through callbacks.
		Boolean choose = SystemParamConfigUtils.getGPTHomeSwitch();
		if (Boolean.TRUE.equals(choose)) {
			this.getView().addClientCallBack("showWebXiaoK", 100);
			this.getView().addClientCallBack("nlpSearch", 100);
		}

		this.setUserIcon();

		// personalInfo only refreshes the message badge count, on a worker thread (see
		// showUserInfo).
		getView().addClientCallBack("personalInfo", 3000);

		// 系统更新消息推送
		messagePushByRefreshNewDate();
		// The login-address notification runs on the portal thread pool so page creation does not
		// wait for it. A submission failure is logged and page creation continues.
		try {
			SvcThreadPools.execute(() -> {
				showLoginIpTipForm(RequestContext.get().getCurrUserId());
			}, SvcTaskType.PORTAL_COMMON_TASK);
		} catch (Exception e1) {
			logger.info("showLoginIpTipForm", e1);
		}

		// 品牌化相关的
		this.brandUpHideControl();

		// Runs after brand-up hiding; it changes only the titles of taskandmsg and contact, not
		// their visibility.
		this.setTooltips();
	}

	private void openFixedApp() {
		if (CardUtils.isMainPage(this.getView())) {
			// The appNumber custom parameter decides the mode: if BrandUpEnum knows it, only that
			// brand-up app set opens; otherwise the user's own pinned list is restored.
			String redirectAppNumberInUrl = (String) this.getView().getFormShowParameter()
					.getCustomParam("appNumber");

			// 如果是品牌化首页，则只打开指定的品牌化应用
			if (StringUtils.isNotBlank(redirectAppNumberInUrl)
					&& BrandUpEnum.getAppNumbers(redirectAppNumberInUrl) != null) {
				this.openUserBrandUpFixedApp(redirectAppNumberInUrl);
			} else {
				this.openUserFixedApp(RequestContext.get().getCurrUserId());
			}

		}
	}

	private void setTooltips() {
		Map<String, Object> msgMap = new HashMap<>();
		// Pushes localized hover titles into the client metadata of the message and contact
		// controls.
		msgMap.put("title", ResManager.loadKDString("消息列表", "MainPageNewPlugin_0", BOS_PORTAL_PLUGIN));
		this.getView().updateControlMetadata("taskandmsg", msgMap);

		Map<String, Object> contactMap = new HashMap<>();
		contactMap.put("title", ResManager.loadKDString("通讯录", "MainPageNewPlugin_1", BOS_PORTAL_PLUGIN));
		this.getView().updateControlMetadata("contact", contactMap);
	}

	private void setUserIcon() {
		// The subclass's avatar control is assumed to exist here, unlike in registerListener.
		Image icon = this.<Image> getControl(this.getUsericon());
		String imgURL = ImageUtil.getCurrentUserAvatarPath(true);
		icon.setUrl(imgURL);
	}

	/**
	 * 获取默认在主页展示的tab key
	 * 
	 * @return
	 */
	public String getMainPageTabKey() {
		// mainpage_tab_key is used only when it names an existing item of tabap. Otherwise the GPT
		// home switch picks gpt_home_page (on) or tabpageap (off). For example, a configured key
		// missing from the tab items with the switch off gives tabpageap. Any exception also falls
		// back to tabpageap.
		try {
			Object tabKey = SystemParamServiceHelper.getPublicParameter("mainpage_tab_key");
			Tab tab = this.getView().getControl("tabap");
			if (tabKey != null && StringUtils.isNotBlank(tabKey.toString()) && tab != null
					&& !CollectionUtils.isEmpty(tab.getItems())
					&& tab.getItems().stream().anyMatch(a -> a.getKey().equals(tabKey.toString()))) {
				return tabKey.toString();
			} else {
				Boolean choose = SystemParamConfigUtils.getGPTHomeSwitch();
				if (!Boolean.TRUE.equals(choose)) {
					return KEY_TABPAGEAP;
				} else {
					return KEY_GPT_HOME_PAGE;
				}

			}
		} catch (Exception e2) {
			logger.info("getMainPageTabKey", e2);
			return KEY_TABPAGEAP;
		}
	}

	private void firstLoginTip() {

		// Offering the new portal takes priority. The first-login guide is considered only when
		// that offer does not apply.
		boolean isFirstOpenNewPortal = this.isSupportAndFirstOpenNewPortal();
		if (isFirstOpenNewPortal) {
			this.showNewPortalTip();
		} else {
			long userId = RequestContext.get().getCurrUserId();
			IClientViewProxy proxy = this.getView().getService(IClientViewProxy.class);
			Boolean isFirstLogin = UserServiceHelper.isFirstLogin(userId);
			if (isFirstLogin) {
				// The first-login flag is cleared before the guide action is queued, so the
				// old-portal guide shows once per user.
				UserServiceHelper.updateFirstLoginFlag(userId);
				Map<String, Object> guideItems = getHomepageGuideData(this.getView());
				proxy.addAction("showGuide", guideItems);
			}
		}
	}

	/**
	 * 品牌化界面的控件隐藏
	 */
	private void brandUpHideControl() {
		// Applies only to brand-up pages on the old portal. It hides the workbench, YZJ, message,
		// search, assistant, market, menu and GPT entries, and it swaps the normal avatar for the
		// brand-up avatar.
		if (this.isBrandUp() && !this.isNewPortal()) {
			this.getView().setVisible(Boolean.FALSE, KEY_YZJPORTAL);
			this.getView().setVisible(Boolean.FALSE, KEY_TABPAGEAP);
			this.getView().setVisible(Boolean.FALSE, KEY_APPBETA);
			this.getView().setVisible(Boolean.FALSE, KEY_TABPAGEMESSAGE);
			this.getView().setVisible(Boolean.FALSE, KEY_NLP_SEARCHING_CTRL);
			this.getView().setVisible(Boolean.FALSE, KEY_AIS_WEB_XIAO_K);
			this.getView().setVisible(Boolean.FALSE, MANAGE_CENTER);
			this.getView().setVisible(Boolean.FALSE, CONTACT);
			this.getView().setVisible(Boolean.FALSE, KEY_APPLICATION_MARKET_ICON);
			this.getView().setVisible(Boolean.FALSE, APPLICATION_MARKET);
			this.getView().setVisible(Boolean.FALSE, KEY_MENULISTPANEL);
			this.getView().setVisible(Boolean.FALSE, KEY_GPT_HOME_PAGE);
			// The search box is hidden through metadata key vi rather than setVisible.
			Map<String, Object> prop = new HashMap<>(1);
			prop.put("vi", false);
			this.getView().updateControlMetadata(KEY_SEARCHAP, prop);
			// Builds the style {m:{r:"20px"}}, which gives the logo a 20px right margin once the
			// neighbouring controls are hidden.
			JSONObject style = new JSONObject();
			JSONObject margin = new JSONObject();
			margin.put("r", "20px");
			style.put("m", margin);
			Map<String, Object> propMargin = new HashMap<>(1);
			propMargin.put("s", style);
			this.getView().updateControlMetadata(KEY_LOGO, propMargin);
			this.getView().setVisible(Boolean.FALSE, "usericon");
			this.getView().setVisible(Boolean.TRUE, MainPageAbstract.USERICONBRANDUP);
			Image icon = this.<Image> getControl(USERICONBRANDUP);
			String imgURL = ImageUtil.getCurrentUserAvatarPath(true);
			icon.setUrl(imgURL);
		}
	}

	private void showLoginIpTipForm(Long userId) {

		// The cache key is conbineKey("login_ip_tip", accountId + userId). For account "a1" and
		// user 100 that gives "login_ip_tip-a1100".
		StringBuilder loginCacheKey = new StringBuilder(RequestContext.get().getAccountId()).append(userId);
		String tipFlag = (String) loginCache.get(conbineKey("login_ip_tip", loginCacheKey.toString()));
		if (StringUtils.isNotBlank(tipFlag)) {
			NotificationBody notificationBody = new NotificationBody();
			notificationBody.setAppId("bos");
			notificationBody.setTitle(ResManager.loadKDString("登录提示", "MainPagePlugin_50", BOS_PORTAL_PLUGIN));
			notificationBody.setNotificationId("1");
			notificationBody.setContent(ResManager.loadKDString("客户端登录地址发生改变，为了保障登录安全，请确保本人操作。", "MainPagePlugin_51", BOS_PORTAL_PLUGIN));
			notificationBody.setIconType(IconType.Info.toString());
			NotificationBody.ButtonInfo detailButton = new NotificationBody.ButtonInfo();
			detailButton.setKey("detail");
			detailButton.setText(ResManager.loadKDString("查询我的登录历史", "MainPagePlugin_52", BOS_PORTAL_PLUGIN));
			notificationBody.addButtonInfo(detailButton);
			notificationBody.setClickClassName("kd.bos.portal.plugin.LoginIpMessagePlugin");
			NotificationFormInfo notificationFormInfo = new NotificationFormInfo();
			notificationFormInfo.setNotification(notificationBody);

			// Sends a single info notification to this user; its detail button leads to
			// LoginIpMessagePlugin.
			NotificationServiceHelper.sendNotification(Collections.singletonList(userId.toString()), notificationFormInfo);
		}

		// The flag is removed whether or not it was present, so each flag produces at most one
		// notification.
		loginCache.remove(conbineKey("login_ip_tip", loginCacheKey.toString()));
	}

	/**
	 * 展示个人定制化的应用已打开界面Tab页
	 * 
	 * @param userId
	 */
	private void openUserFixedApp(Long userId) {
		// Reads the user's pinned apps in sortcode order. An empty result returns before the
		// homepage tab is touched.
		QFilter filter = new QFilter("user", "=", userId);
		DynamicObjectCollection userFixedApps = QueryServiceHelper.query(MainPageAbstract.BOS_PORTAL_USERFIXEDAPP, "bizapp",
				new QFilter[] { filter }, "sortcode asc");

		if (userFixedApps == null || userFixedApps.size() == 0) {
			return;
		}

		List<Map<String, Object>> resultMaps = new ArrayList<>();
		String mainpageId = this.getView().getPageId();
		PortalUsableFuncUtil portalUtil = new PortalUsableFuncUtil(this.getView());
		Set<String> hasPerAppNumbers = portalUtil.getUserHasPerAppNumbers();
		Map<String, Object> schemeAppNumAndNameMap = portalUtil.getSchemeAppNumAndNameMap();

		// 需要解除锁定的应用
		List<String> unlockApps = new ArrayList<>();
		List<String> fixApps = new ArrayList<>();
		// Only the first limitNum rows are candidates. For example, with a limit of 5 and 7 rows,
		// the rows at indexes 5 and 6 are marked for unpinning.
		int limitNum = OpenPageUtils.openAppLimit();

		for (int i = 0; i < userFixedApps.size(); i++) {
			DynamicObject userFixedApp = userFixedApps.get(i);
			String appNum = userFixedApp.getString("bizapp");

			if (i >= limitNum) {
				unlockApps.add(appNum);
			} else if (fixApps.contains(appNum)) {
				unlockApps.add(appNum);
			} else {
				fixApps.add(appNum);

				// Brand-up management apps cannot stay pinned in a user's list.
				if ((BrandUpEnum.getAllAppNumbers() != null) && BrandUpEnum.getAllAppNumbers().contains(appNum)) {
					unlockApps.add(appNum); // 用户固定应用不能包含品牌化管理应用
					continue;
				} else if ((hasPerAppNumbers != null) && (hasPerAppNumbers.size() > 0) && !hasPerAppNumbers.contains(appNum)) {
					unlockApps.add(appNum); // 固定应用无权限
					continue;
				} else if (YZJMCAPPID.equals(appNum) || YZJCONTACTAPPID.equals(appNum)) {
					boolean startPortal = YZJSpecialEditionUtils.isStartPortal();
					if (!startPortal) {
						unlockApps.add(appNum);
						continue;
					}

					this.openYzjPortal(appNum, this.getView());
				} else {
					try {
						AppInfo app = AppMetadataCache.getAppInfo(appNum);
						LicenseCheckResult licenseCheckResult = LicenseServiceHelper.checkLicenseRight(RequestContext.get().getCurrUserId(), appNum,
								app.getHomeNum());
						// An app without a license is unpinned and skipped. A null check result
						// counts as allowed.
						if (licenseCheckResult != null && !licenseCheckResult.getHasLicense()) {
							unlockApps.add(appNum);
							continue;
						}
						Map<String, Object> formShowCustomMap = new HashMap<>();
						formShowCustomMap.put("view", this.getView());
						String appName = "";
						// A name from the portal scheme is preferred. It is re-read as a
						// LocaleString, and when that fails, is blank, or is absent, the app's own
						// metadata name is used.
						Object name = schemeAppNumAndNameMap.get(appNum);
						if (name != null) {
							String localName = JSONArray.toJSONString(name);
							try {
								LocaleString localeString = SerializationUtils.fromJsonString(localName, LocaleString.class);
								appName = localeString.getLocaleValue();
							} catch (Exception e) {
								DisCardUtil.discard();
							}
						}
						if (StringUtils.isBlank(appName)) {
							appName = app.getName().getLocaleValue();
						}
						formShowCustomMap.put("appname", appName);
						formShowCustomMap.put("appmainnumber", app.getHomeNum());
						// noSwitchFocus keeps focus on the home tab while each pinned app opens in
						// the background.
						formShowCustomMap.put("noSwitchFocus", "true");
						formShowCustomMap.put("openUserFixedApp", "true");
						// Sets showMessage false on this page's show parameter before each openApp
						// call.
						this.getView().getFormShowParameter().setCustomParam("showMessage", "false");
						OpenPageUtils.openApp(appNum, null, formShowCustomMap, this.getView(), appName);
					} catch (KDException e) {
						// A KDException here is treated as a missing app and removes its pin.
						logger.info("MainPagePlugin----openUserFixedApp----AppMetadata is null", e);
						unlockApps.add(appNum); // 应用不存在
						continue;
					} catch (Exception e) {
						logger.info("openUserFixedApp error", e);
						continue;
					}
				}

				if (StringUtils.isNotBlank(appNum)) {
					Map<String, Object> map = new HashMap<>();
					map.put("fixed", true);
					// The tab page id is the app number followed by the main page id; userFixedApp
					// recovers the app number by cutting this id at "root".
					String appPageId = appNum + mainpageId;
					map.put("pageId", appPageId);
					map.put("success", true);
					resultMaps.add(map);
				}
			}
		}

		// All rows marked above are deleted in one call, matched by user and app number.
		if (!CollectionUtils.isEmpty(unlockApps)) {
			DeleteServiceHelper.delete(BOS_PORTAL_USERFIXEDAPP,
					new QFilter[] { new QFilter("user", "=", userId), new QFilter("bizapp", "in", unlockApps) });
		}

		Tab homepageTab = this.getView().getControl("homepagetabap");
		// Tells the homepage tab which tabs to draw as pinned.
		homepageTab.setHomePageTabFixed(resultMaps);
	}

	/**
	 * 展示品牌化管理界面的定制化应用已打开界面Tab页
	 * 
	 * @param appNum
	 */
	private void openUserBrandUpFixedApp(String appNum) {
		// Opens the brand-up app group for appNum, keeping only the apps the user is permitted to
		// open. When none remain, a no-permission message is shown.
		List<String> appNums = BrandUpEnum.getAppNumbers(appNum);
		if (StringUtils.isBlank(appNum) || appNums == null) {
			return;
		}
		PortalUsableFuncUtil portalUtil = new PortalUsableFuncUtil(logger, this.getView());
		Set<String> resultApps = portalUtil.getUserHasPerAppNumbers();
		if (resultApps == null || resultApps.isEmpty()) {
			this.getView().showMessage(
					String.format(ResManager.loadKDString("无%1$s的应用权限。", "OpenPageUtils_2", BOS_PORTAL_PLUGIN), appNum));
			return;
		}

		Iterator<String> iterator = appNums.iterator();
		// Removes items straight from the list returned by getAppNumbers.
		while (iterator.hasNext()) {
			String item = iterator.next();
			boolean isExist = resultApps.stream().anyMatch(a -> a.equals(item));
			if (!isExist) {
				iterator.remove();
			}
		}

		if (CollectionUtils.isEmpty(appNums)) {
			this.getView().showMessage(
					String.format(ResManager.loadKDString("无%1$s的应用权限。", "OpenPageUtils_2", BOS_PORTAL_PLUGIN), appNum));
			return;
		}

		List<Map<String, Object>> resultMaps = new ArrayList<>();
		String mainpageId = this.getView().getPageId();
		for (String appNumItem : appNums) {
			try {
				Map<String, Object> formShowCustomMap = new HashMap<>();
				formShowCustomMap.put("view", this.getView());
				AppInfo app = AppMetadataCache.getAppInfo(appNumItem);
				formShowCustomMap.put("appname", app.getName().getLocaleValue());
				formShowCustomMap.put("appmainnumber", app.getHomeNum());
				formShowCustomMap.put("noSwitchFocus", "true");
				// Failures are logged per app and skipped; result maps carry no success flag,
				// unlike openUserFixedApp.
				OpenPageUtils.openApp(appNumItem, null, formShowCustomMap, this.getView());
			} catch (Exception e) {
				logger.info("MainPagePlugin----openUserFixedApp----AppMetadata is null", e);
				continue;
			}

			if (StringUtils.isNotBlank(appNum)) {
				Map<String, Object> map = new HashMap<>();
				map.put("fixed", true);
				String appPageId = appNumItem + mainpageId;
				map.put("pageId", appPageId);
				resultMaps.add(map);
			}
		}

		Tab homepageTab = this.getView().getControl("homepagetabap");
		homepageTab.setHomePageTabFixed(resultMaps);
	}

	/**
	 * 组织切换，根据登录组织编码切换组织
	 */
	private void switchOrgByLoginOrgNumber() {
		// A login org number passed at login takes priority. Without one, switchPermissionOrg
		// picks the login org from the permission cache.
		String loginOrgNumber = RequestContext.get().getLoginOrg();
		if (StringUtils.isBlank(loginOrgNumber)) {
			this.switchPermissionOrg();
			return;
		}
		// Clearing the session value makes the login org number apply only once per login, not on
		// every page load.
		SessionManager.editLoginOrgSession("");
		QFilter numberFilter = new QFilter("number", "=", loginOrgNumber);
		QFilter enableFilter = new QFilter("enable", "=", true);
		QFilter[] qFilters = new QFilter[] { numberFilter, enableFilter };
		// Only an enabled org with that number is accepted; otherwise the user is told it does not
		// exist.
		DynamicObject orgObj = BusinessDataServiceHelper.loadSingleFromCache("bos_org", "id,name", qFilters);
		if (orgObj == null) {
			this.getView().showTipNotification(
					String.format(ResManager.loadKDString("当前组织设置失败，“%1$s”组织不存在。", "MainPagePlugin_22", BOS_PORTAL_PLUGIN), loginOrgNumber));
		} else {
			long orgId = orgObj.getLong("id");
			String orgName = orgObj.getString("name");
			HasPermOrgResult hasPermOrgResult = this.getUserPermissionOrg();
			// The default org is switched only when the user has all-org permission or the org's
			// id is in the permitted set.
			if (hasPermOrgResult.hasAllOrgPerm() || hasPermOrgResult.getHasPermOrgs().contains(orgId)) {
				logger.debug(String.format("成功切换当前组织为：[%s] %s", orgId, orgName));
				UserServiceHelper.switchUserDefaultOrg(orgId);
			} else {
				this.getView().showTipNotification(
						String.format(ResManager.loadKDString("当前组织设置失败：“%1$s]”无组织权限。", "MainPagePlugin_23", BOS_PORTAL_PLUGIN), orgName));
			}
		}
	}

	private void switchPermissionOrg() {
		String strCurUserId = RequestContext.get().getUserId();
		// A non-null result means the cache already changed the login org. Otherwise the permitted
		// login org is reset against the current org id.
		Long newOrgId = UserHasPermOrgCache.processChangeLoginOrg(strCurUserId, null);
		if (newOrgId != null) {
			return;
		}

		long orgId = RequestContext.get().getOrgId();

		// getUserId is a string here and must parse as a long.
		UserHasPermOrgCache.resetHasPermLoginOrg(Long.parseLong(strCurUserId), orgId);
	}

	private HasPermOrgResult getUserPermissionOrg() {
		long lUserId = RequestContext.get().getCurrUserId();

		// Returns the permission result unchanged in both branches.
		HasPermOrgResult hasPermOrgResult = PermissionServiceHelper.getUserHasPermOrgs(lUserId);
		if (hasPermOrgResult.hasAllOrgPerm()) {
			return hasPermOrgResult;
		}

		return hasPermOrgResult;
	}

	private void showUserInfo() {

		Long userId = RequestContext.get().getCurrUserId();
		List<Long> userIds = new ArrayList<>();
		// A one-element id list is captured by the worker task; the badge update runs on the
		// portal thread pool.
		userIds.add(userId);
		SvcThreadPools.execute(() -> {
			((IMessageCenterService) ServiceFactory.getService(IMessageCenterService.class)).updateBadgeCount(userIds);
		}, SvcTaskType.PORTAL_COMMON_TASK);

	}

	@Override
	public void click(EventObject evt) {
		// Every registered control routes here; the switch on its key decides the action. The same
		// map slideBill is filled with the formId of whichever slide bill is opened.
		Control control = (Control) evt.getSource();
		String key = control.getKey();
		IClientViewProxy proxy = this.getView().getService(IClientViewProxy.class);
		// 消息及通知列表面板
		Map<String, Object> slideBill = new HashMap<>(1);
		switch (key) {
			case "taskandmsg":
				slideBill.put("formId", "bos_portal_taskandmsg");
				proxy.addAction("showSlideBill", slideBill);
				// Opening the message list or the personal settings also collapses the AI
				// assistant sidebar.
				this.hideGaiPage();
				break;
			case USERICONBRANDUP:
				this.showPersonInformationFrom();
				this.hideGaiPage();
				break;
			case "homepagetabap":
				// Pin, unpin and reorder requests from the homepage tab carry their data in the
				// click event's params map.
				this.userFixedApp(evt);
				break;
			case "application_market":
			case "application_market_icon":
				// Both market controls open the URL stored under appmarket_kingdee_url in the
				// portal properties.
				proxy.addAction("openUrl", PortalPropertiesUtils.get("appmarket_kingdee_url"));
				break;
			case "menulistpanel":
			case "logo":
				// The new portal goes to its home tab. An old-portal brand-up page reloads
				// index.html. Any other page ignores the click.
				if (this.isNewPortal()) {
					this.clickLogo();
				} else if (this.isBrandUp()) {
					this.getView().openUrl("index.html");
				}
				break;
			case "mymarksapp":
				slideBill.put("formId", "bos_portal_myapp_new");
				proxy.addAction("showSlideBill", slideBill);
				break;
			case "menulisticon":
				slideBill.put("formId", "portal_usermarkedmenulist");
				proxy.addAction("showSlideBill", slideBill);
				Vector vector = this.getControl("menulisticon");
				// Changes the icon to the pull-up font class while the menu list is open.
				vector.setFontClass(VECTOR_ICON_SHANGLA);
				break;
			case MANAGE_CENTER:
				this.openYzjPortal(YZJMCAPPID, this.getView());
				break;
			case CONTACT:
				this.openYzjPortal(YZJCONTACTAPPID, this.getView());
				break;
			default:
				break;
		}

	}

	// Asks the ai/gai GaiService to apply {"switchSide":false} for this root page. Failures are
	// logged, so a missing service never blocks the click that triggered it.
	protected void hideGaiPage() {
		// 关闭AI助手
		try {
			String rootPageId = this.getView().getPageId();
			JSONObject showsidebar = new JSONObject();
			showsidebar.put("switchSide", false);

			DispatchServiceHelper.invokeBizService("ai", "gai",
					"GaiService", "changeConfig",
					new Object[] { rootPageId, showsidebar.toJSONString() });
		} catch (Exception e) {
			logger.info("hideGaiPage error", e);
		}
	}

	private void clickLogo() {
		// The home tab is activated only if tabap really contains an item with that page id.
		String pageIdToActive = HomePageParameter.getHomePageId();
		Tab tab = this.getView().getControl("tabap");
		if (tab != null && !CollectionUtils.isEmpty(tab.getItems()) && tab.getItems().stream().anyMatch(a -> a.getKey().equals(pageIdToActive))) {
			tab.activeTab(pageIdToActive);
		}
	}

	private void showPersonInformationFrom() {
		FormShowParameter parameter = new FormShowParameter();
		parameter.setFormId("bos_personalsettings");
		parameter.getOpenStyle().setShowType(ShowType.Modal);
		// Passes the org name and id when getOrgInfo found them. The personInfo close callback
		// later updates the avatar through closedCallBack.
		Map<String, Object> orgInfo = this.getOrgInfo();
		if (orgInfo != null && orgInfo.size() > 0) {
			parameter.setCustomParam("orgName", orgInfo.get("orgName"));
			parameter.setCustomParam("org", orgInfo.get("org"));
		}
		CloseCallBack closeCallBack = new CloseCallBack(this, "personInfo");
		parameter.setCloseCallBack(closeCallBack);
		this.getView().showForm(parameter);
	}

	private Map<String, Object> getOrgInfo() {
		Map<String, Object> result = new HashMap<>();
		// Org info already cached on this page is returned without a lookup.
		if (StringUtils.isNotBlank(this.getPageCache().get("orgName")) && StringUtils.isNotBlank(this.getPageCache().get("org"))) {
			result.put("orgName", this.getPageCache().get("orgName"));
			result.put("org", this.getPageCache().get("org"));
			return result;
		}
		Long userId = RequestContext.get().getCurrUserId();
		// First tries the org chosen by processChangeLoginOrg and caches its name and id.
		Long newOrgId = UserHasPermOrgCache.processChangeLoginOrg(String.valueOf(userId), null);
		if (newOrgId != null && !newOrgId.equals(0L)) {
			DynamicObject orgObj = BusinessDataServiceHelper.loadSingleFromCache(newOrgId, "bos_org", "name");
			if (orgObj != null) {
				result.put("orgName", orgObj.getLocaleString("name").getLocaleValue());
				result.put("org", orgObj.getPkValue().toString());
				this.getPageCache().put("orgName", orgObj.getLocaleString("name").getLocaleValue());
				this.getPageCache().put("org", orgObj.getPkValue().toString());
			}
		}
		// Also runs when the first lookup succeeded, so an org resolved here replaces the earlier
		// values. When the reset gives null, a non-zero current login org is used.
		long curLoginOrgId = RequestContext.get().getOrgId();
		newOrgId = UserHasPermOrgCache.resetHasPermLoginOrg(userId, curLoginOrgId);
		// 如果获取默认组织为空，用当前登录组织
		if (newOrgId == null && curLoginOrgId != 0L) {
			newOrgId = curLoginOrgId;
		}
		if (newOrgId != null && !newOrgId.equals(0L)) {
			DynamicObject orgObj = BusinessDataServiceHelper.loadSingleFromCache(newOrgId, "bos_org", "name");
			if (orgObj != null) {
				result.put("orgName", orgObj.getLocaleString("name").getLocaleValue());
				result.put("org", orgObj.getPkValue().toString());
				this.getPageCache().put("orgName", orgObj.getLocaleString("name").getLocaleValue());
				this.getPageCache().put("org", orgObj.getPkValue().toString());
			}
		}
		return result;
	}

	/**
	 * 描述：是否是品牌化页面，通过自定义参数appNumber判断
	 */
	private boolean isBrandUp() {
		// A page is brand-up when its appNumber custom parameter is non-blank and BrandUpEnum maps
		// it to an app list.
		String appNumber = (String) this.getView().getFormShowParameter().getCustomParam("appNumber");
		return StringUtils.isNotBlank(appNumber) && BrandUpEnum.getAppNumbers(appNumber) != null;
	}

	private void openYzjPortal(String yzjAppid, IFormView view) {
		// Opens with an empty title unless the app id is one of the two known YZJ entries.
		this.openYzjPortal(yzjAppid, "", view);
	}

	private void openYzjPortal(String yzjAppid, String showTitle, IFormView view) {
		// An already open YZJ tab with the same page id is activated and pushed to the client
		// instead of opening a second copy.
		String pageId = YZJ_APP_ID_ + yzjAppid + view.getPageId();
		IFormView childView = view.getViewNoPlugin(pageId);
		if (childView != null) {
			childView.activate();
			view.sendFormAction(childView);
			return;
		}

		// Stops silently when the homepage tab limit is reached.
		if (!OpenPageUtils.limitHomePageTabCount(view)) {
			return;
		}

		String yzjUrl = "";
		try {
			// A URL lookup failure is only logged, and the tab still opens with an empty yzjurl.
			yzjUrl = BaseYZJPlugin.getYzjUrlByUrlParams(yzjAppid);
		} catch (Exception e) {
			logger.info("MainPagePlugin--showYzjPortal--error", e);
		}

		FormShowParameter fsp = new FormShowParameter();
		fsp.setFormId("bos_yzjportal");
		if (YZJMCAPPID.equals(yzjAppid)) {
			showTitle = ResManager.loadKDString("管理中心", "MainPagePlugin_39", BOS_PORTAL_PLUGIN);
		} else if (YZJCONTACTAPPID.equals(yzjAppid)) {
			showTitle = ResManager.loadKDString("通讯录", "MainPagePlugin_40", BOS_PORTAL_PLUGIN);
		}
		fsp.setCaption(showTitle);
		fsp.getOpenStyle().setTargetKey("tabap");
		fsp.getOpenStyle().setShowType(ShowType.NewTabPage);
		fsp.setCustomParam("yzjurl", yzjUrl);
		fsp.setCustomParam("appImageUrl", DEFAULT_ICONURL);
		fsp.setPageId(pageId);
		fsp.setHasRight(true);
		view.showForm(fsp);

		// The open-tab counter goes up only if the view really registered after showForm.
		childView = view.getViewNoPlugin(pageId);
		if (childView != null) {
			OpenPageUtils.homePageTabCount(view, true);
		}
	}

	/**
	 * 首页应用锁定、解锁及排序
	 * 
	 * @param evt
	 */
	private void userFixedApp(EventObject evt) {
		// 旧门户的品牌化页面不处理
		if (!this.isNewPortal() && this.isBrandUp()) {
			return;
		}

		// Only ClickEvents with a non-empty params map are handled. The map must contain a boolean
		// fixed, and either pageId (pin or unpin one tab) or pageIds (reorder).
		if (!(evt instanceof ClickEvent)) {
			return;
		}

		ClickEvent clickEvent = (ClickEvent) evt;
		Map<String, Object> paramsMap = clickEvent.getParamsMap();

		if (paramsMap == null || paramsMap.isEmpty()) {
			return;
		}
		Tab homepageTab = this.getControl("homepagetabap");
		List<Map<String, Object>> resultMaps = new ArrayList<>();
		boolean fixed = (boolean) paramsMap.get("fixed");
		Object pageIdObj = paramsMap.get("pageId");
		Object pageIds = paramsMap.get("pageIds");
		if (pageIdObj != null) {
			String pageId = pageIdObj.toString();
			String appId = null;
			// The app number is the part before "root": "firoot1" gives "fi".
			if (StringUtils.isNotBlank(pageId) && pageId.contains("root")) {
				appId = pageId.substring(0, pageId.indexOf("root"));
			}
			List<String> appNumList = new ArrayList<>();
			appNumList.add(appId);
			boolean isSuccess = this.doUserFixedAppBatch(fixed, appNumList);
			paramsMap.put("success", isSuccess);
			resultMaps.add(paramsMap);

			// The client receives the original params plus success, so it can undo the pin state
			// when saving failed.
			homepageTab.setHomePageTabFixed(resultMaps);
		} else if (pageIds != null) {
			// Reorder path: with fixed true, the listed apps are rewritten in this order. Ids
			// without "root" make substring throw; they are logged and skipped.
			List<String> pageIdList = (List<String>) pageIds;
			List<String> appNumList = new ArrayList<>();
			pageIdList.forEach(pageId -> {
				try {
					String appId = pageId.substring(0, pageId.indexOf("root"));
					appNumList.add(appId);
				} catch (Exception e) {
					logger.info("substring appId", e);
				}
			});
			if (appNumList.isEmpty()) {
				return;
			}
			boolean isSuccess = this.doUserFixedAppBatch(fixed, appNumList);
			paramsMap.put("success", isSuccess);
			resultMaps.add(paramsMap);
			IClientViewProxy proxy = this.getView().getService(IClientViewProxy.class);
			// The result goes back through setTabOrder instead of setHomePageTabFixed.
			proxy.invokeControlMethod("homepagetabap", "setTabOrder", new Object[] { resultMaps });
		}
	}

	private boolean doUserFixedAppBatch(boolean fixed, List<String> appNumList) {
		long userId = RequestContext.get().getCurrUserId();
		// 锁定
		if (fixed) {

			// The whole batch is refused when any app cannot be pinned.
			if (!this.checkAppCanFixed(appNumList)) {
				this.getView().showTipNotification(ResManager.loadKDString("该应用不支持固定。", "MainPagePlugin_54", BOS_PORTAL_PLUGIN));
				return false;
			}

			QFilter filter = new QFilter("user", "=", userId);
			DynamicObject[] userFixedApps = BusinessDataServiceHelper.load(BOS_PORTAL_USERFIXEDAPP, "id, user, bizapp, sortcode", new QFilter[] { filter },
					"sortcode asc");
			// 已锁定的应用保持原顺序，本次锁定的应用排在最后
			List<String> oldAppNums = new ArrayList<>(10);
			// Existing pins keep their relative order and the requested apps are appended, so a
			// requested app that was already pinned moves to the end.
			for (DynamicObject userFixedApp : userFixedApps) {
				String appNum = userFixedApp.getString("bizapp");
				if (appNumList.contains(appNum)) {
					continue;
				}

				oldAppNums.add(appNum);
			}
			// Example: pinned A(0), B(1), C(2); pinning B and D gives A, C, B, D, so A gets 0, C
			// 1, B 2 and D 3.
			oldAppNums.addAll(appNumList);
			Map<String, Integer> appNumMap = new HashMap<>(16);
			for (int i = 0; i < oldAppNums.size(); i++) {
				appNumMap.put(oldAppNums.get(i), i);
			}

			int limitNum = OpenPageUtils.openAppLimit();
			// The limit applies to the total after the merge; with 4 apps and a limit of 3 nothing
			// is saved.
			if (oldAppNums.size() > limitNum) {
				this.getView()
						.showMessage(String.format(ResManager.loadKDString("最多固定%s个应用。", "MainPagePlugin_53", BOS_PORTAL_PLUGIN), limitNum));
				return false;
			}

			// Updates and inserts share one transaction; any exception marks it for rollback and
			// the method returns false.
			try (TXHandle h = TX.required()) {
				try {
					for (DynamicObject userFixedApp : userFixedApps) {
						String appNum = userFixedApp.getString("bizapp");
						// Removing each existing app from the map leaves only the apps that need
						// new rows.
						Integer i = appNumMap.remove(appNum);
						userFixedApp.set("sortcode", i);
					}

					SaveServiceHelper.save(userFixedApps);

					if (!appNumMap.isEmpty()) {
						List<DynamicObject> fixedApps = new ArrayList<>();
						appNumMap.forEach((appNum, sort) -> {
							DynamicObject userFixedApp = BusinessDataServiceHelper.newDynamicObject(BOS_PORTAL_USERFIXEDAPP);
							userFixedApp.set("user", userId);
							userFixedApp.set("bizapp", appNum);
							userFixedApp.set("sortcode", sort);

							fixedApps.add(userFixedApp);
						});

						SaveServiceHelper.save(fixedApps.toArray(new DynamicObject[0]));
					}
					return true;
				} catch (Exception e) {
					logger.info("锁定应用失败！", e);
					h.markRollback();
					return false;
				}
			}

		} else {
			// Unpinning deletes the user's rows for every listed app and always reports success.
			DeleteServiceHelper.delete(BOS_PORTAL_USERFIXEDAPP, new QFilter[] { new QFilter("user", "=", userId),
					new QFilter("bizapp", "in", appNumList) });
		}
		return true;
	}

	/**
	 * 检查应用是否能锁定，品牌化应用及取不到应用信息的云之家应用不可锁定
	 * 
	 * @param appNumList
	 * @return
	 */
	private boolean checkAppCanFixed(List<String> appNumList) {
		// When no brand-up list is available, every app may be pinned and the YZJ check is
		// skipped.
		List<String> brandUpNum = BrandUpEnum.getAllAppNumbers(false);
		if (brandUpNum == null) {
			return true;
		}

		for (String appNum : appNumList) {
			if (brandUpNum.contains(appNum)) {
				return false;
			}

			try {
				// 云之家应用
				if (appNum.startsWith(YZJ_APP_ID_)) {
					AppInfo appInfo = AppMetadataCache.getAppInfo(appNum);
					if (appInfo != null) {
						continue;
					}

					// 应用信息不存在，是无效的应用
					return false;
				}
			} catch (Exception e) {
				// 应用信息不存在，是无效的应用
				logger.info("getAppInfo error, appNum:" + appNum, e);
				return false;
			}
		}

		return true;
	}

	public void TimerElapsed(TimerElapsedArgs e) {
		// Calls the same hook that afterBindData runs once, on every timer tick.
		excuteAICommand();
	}

	public void excuteAICommand() {

	}

	@Override
	public void itemClick(ItemClickEvent evt) {
		// 全局搜索栏目
		if (evt.getSource() instanceof Search) {
			// Search results carry type, id and, for forms, subId (the app id). Result selections
			// end here before the dropdown item keys are checked.
			Map<String, Object> searchMap = evt.getParamsMap();
			if (searchMap == null) {
				return;
			}
			Object typeObj = searchMap.get("type");
			if ("app".equals(typeObj)) {
				// Picked apps open directly and are not added to the search history. The new
				// portal records the app as the current one, or warns when no metadata exists.
				OpenPageUtils.openApp((String) searchMap.get("id"), null, null, this.getView());
				if (this.isNewPortal()) {
					Object appNum = searchMap.get("id");
					if (appNum != null) {
						AppInfo app = AppMetadataCache.getAppInfo(appNum.toString());
						if (app == null) {
							this.getView()
									.showTipNotification(ResManager.loadKDString("没有对应的应用", "MainPagePlugin_24", BOS_PORTAL_PLUGIN));
						} else {
							MyCurrentAppUtil.putMyCurrentAppCache(app.getId());
						}
					}
				}
			} else if ("form".equals(typeObj)) {
				// A picked menu needs app metadata, the menu entry, a home number and a form id.
				// The first check that fails shows a tip and stops before anything opens.
				String appId = (String) searchMap.get("subId");
				String menuItemId = (String) searchMap.get("id");
				AppInfo app = AppMetadataCache.getAppInfo(appId);
				if (app == null) {
					this.getView().showTipNotification(ResManager.loadKDString("没有对应的应用", "MainPagePlugin_24", BOS_PORTAL_PLUGIN));
					return;
				}
				AppMenuInfo menu = AppMetadataCache.getAppMenuInfo(appId, menuItemId);
				if (menu == null) {
					this.getView().showTipNotification(ResManager.loadKDString("没有对应的菜单", "MainPagePlugin_25", BOS_PORTAL_PLUGIN));
					return;
				}
				String appHomeNum = app.getHomeNum();
				String menuFormId = menu.getFormId();
				if (StringUtils.isBlank(appHomeNum) || StringUtils.isBlank(menuFormId)) {
					this.getView().showTipNotification(ResManager.loadKDString("没有对应的表单页面", "MainPagePlugin_26", BOS_PORTAL_PLUGIN));
					return;
				}
				String appName = app.getName().getLocaleValue();
				Map<String, Object> map = new HashMap<>();
				map.put("view", this.getView());
				map.put("appname", appName);
				map.put("appmainnumber", appHomeNum);
				map.put("formnumber", menuFormId);
				map.put("parametertype", menu.getParamType());
				map.put("parameter", menu.getParams());
				map.put("menuname", menu.getName().getLocaleValue());

				OpenPageUtils.openApp(app.getNumber(), menuItemId, map, this.getView());

				if (this.isNewPortal()) {
					MyCurrentAppUtil.putMyCurrentAppCache(app.getId());
				}
				// Only form results are written to the per-user search history.
				this.searchHistoryCache(searchMap, RequestContext.get().getCurrUserId());
			}

		}
		// 下拉菜单栏目
		String itemKey = evt.getItemKey();
		// Dropdown item keys are matched ignoring case.
		if ("mbChangeTeam".equalsIgnoreCase(itemKey)) { // 切换团队
			this.showSwitchTenant();
		} else if ("mbChangeOrg".equalsIgnoreCase(itemKey)) { // 切换组织
			this.showSwitchOrg();
		} else if ("mbexit".equalsIgnoreCase(itemKey)) { // 退出
			this.logOff();
		}
	}

	private void searchHistoryCache(Map<String, Object> searchMap, long currUserId) {
		List<Map<String, Object>> mapStack = getSearchHisData(searchMap, currUserId);
		// Rewrites the whole history with a 30-day expiry.
		cacheService.put(PORTAL_SEARCH_HISTORY + currUserId, SerializationUtils.toJsonString(mapStack), 30, TimeUnit.DAYS);
	}

	private List<Map<String, Object>> getSearchHisData(Map<String, Object> searchMap, long currUserId) {
		String cacheHistoryStr = cacheService.get(PORTAL_SEARCH_HISTORY + currUserId);
		if (StringUtils.isNotBlank(cacheHistoryStr)) {
			// Drops any earlier entry with the same id before adding the current click, so an item
			// appears once, at its latest time.
			List<Map<String, Object>> hisDataList = (List<Map<String, Object>>) SerializationUtils.fromJsonString(cacheHistoryStr,
					List.class);
			Iterator<Map<String, Object>> iterator = hisDataList.iterator();
			while (iterator.hasNext()) {
				Map<String, Object> map = iterator.next();
				if (map.get("id") != null && map.get("id").equals(searchMap.get("id"))) {
					iterator.remove();
				}
			}

			// Timestamps in yyyy-MM-dd HH:mm:ss order correctly as strings, so the descending
			// comparison puts the newest first.
			String date = DateUtils.getDate("yyyy-MM-dd HH:mm:ss");
			searchMap.put("clickTime", date);
			hisDataList.add(searchMap);
			List<Map<String, Object>> clickTimeSort = hisDataList.stream()
					.sorted(Comparator.comparing(v -> v.get("clickTime"), (t1, t2) -> {
						String time1 = (String) t1;
						String time2 = (String) t2;
						return time2.compareTo(time1);
					})).collect(Collectors.toList());

			// Each call adds one entry, so removing index 20 brings a list of 21 back to 20,
			// dropping the oldest.
			if (clickTimeSort.size() > 20) {
				clickTimeSort.remove(20);
			}
			cacheService.expireAfter(PORTAL_SEARCH_HISTORY + currUserId, 30, TimeUnit.DAYS);
			return clickTimeSort;

		}
		searchMap.put("clickTime", DateUtils.getDate("yyyy-MM-dd HH:mm:ss"));
		return new LinkedList<>(Collections.singletonList(searchMap));
	}

	private Object getSearchHistory() {
		// Returns an empty map when there is no history. Otherwise the history becomes a single
		// type "3" group titled as recent visits.
		String cacheHistoryStr = cacheService.get(PORTAL_SEARCH_HISTORY + RequestContext.get().getCurrUserId());
		Map<String, Object> searchMap = new HashMap<>();
		if (StringUtils.isNotBlank(cacheHistoryStr)) {
			List<Map<String, Object>> hisDataList = (List<Map<String, Object>>) SerializationUtils.fromJsonString(cacheHistoryStr,
					List.class);
			try {
				// If re-localizing fails, the history is shown as stored.
				changeLang(hisDataList);
			} catch (Exception e) {
				logger.info("changeLang error", e);
			}

			searchMap.put("titles", new String[] { ResManager.loadKDString("最近访问", "MainPageNewPlugin_24", BOS_PORTAL_PLUGIN) });
			searchMap.put("childs", hisDataList);
			searchMap.put("type", "3");
		}
		return searchMap;
	}

	private void changeLang(List<Map<String, Object>> hisDataList) {
		// Re-localizes stored entries to the current language. Entries whose app no longer
		// resolves, or whose app has no menu list, are removed. When a menu id is not found, the
		// entry keeps its stored name.
		Set<String> collect = hisDataList.stream().filter(v -> v.get("subId") != null).map(v -> v.get("subId").toString())
				.collect(Collectors.toSet());
		Map<String, AppInfo> appNumInfo = PortalAppMetaDataUtils.getAppNumInfo(collect);

		Map<String, String> appNumAndId = new HashMap<>(appNumInfo.size());
		for (Map.Entry<String, AppInfo> infoEntry : appNumInfo.entrySet()) {
			appNumAndId.put(infoEntry.getValue().getAppId(), infoEntry.getValue().getId());
		}

		Map<String, List<AppMenuInfo>> menuByAppIds = PortalAppMetaDataUtils.getAppIdAndAllMenuByAppIds(collect, appNumAndId, true);
		Iterator<Map<String, Object>> iterator = hisDataList.iterator();
		while (iterator.hasNext()) {
			Map<String, Object> map = iterator.next();
			String subId = (String) map.get("subId");
			AppInfo appInfo = appNumInfo.get(subId);
			if (appInfo == null) {
				iterator.remove();
				continue;
			}
			map.put("subName", appInfo.getName().getLocaleValue());

			String appId = appNumAndId.get(subId);
			List<AppMenuInfo> appMenuInfos = menuByAppIds.get(appId);
			if (appMenuInfos == null) {
				iterator.remove();
				continue;
			}
			Optional<AppMenuInfo> optionalAppMenuInfo = appMenuInfos.stream().filter(v -> map.get("id").equals(v.getId())).findFirst();
			if (optionalAppMenuInfo.isPresent()) {
				AppMenuInfo appMenuInfo = optionalAppMenuInfo.get();
				map.put("name", appMenuInfo.getName().getLocaleValue());
			}
		}
	}

	// 退出
	public void logOff() {
		IClientViewProxy proxy = this.getView().getService(IClientViewProxy.class);
		Map<String, String> mpURL = new HashMap<>();
		String logoutUrl = "auth/logout.do";
		if (RequestContext.get() != null && RequestContext.get().getLang() != null) {
			// The current language is passed to the logout page when a request context with a
			// language exists.
			logoutUrl = logoutUrl + "?language=" + RequestContext.get().getLang().name();
		}
		mpURL.put("url", logoutUrl);
		mpURL.put("openStyle", "0");
		proxy.addAction("openUrl", mpURL);
	}

	public void logOff(String redirect) {
		if (StringUtils.isBlank(redirect)) {
			logOff();
			return;
		}
		IClientViewProxy proxy = this.getView().getService(IClientViewProxy.class);
		Map<String, String> mpURL = new HashMap<>();
		// The redirect value is appended to the logout URL as given.
		mpURL.put("url", "auth/logout.do?redirect=" + redirect);
		mpURL.put("openStyle", "0");
		proxy.addAction("openUrl", mpURL);
	}

	@Override
	public void closedCallBack(ClosedCallBackEvent evt) {
		String key = evt.getActionId();
		Object returnData = evt.getReturnData();

		if (returnData == null) {
			return;
		}
		// Only map results from the personInfo dialog are handled; anything else is ignored.
		if (returnData instanceof Map) {
			Map<String, Object> map = (Map<String, Object>) returnData;
			if ("personInfo".equals(key)) {
				this.updateUserImage(map);
			}
		}
	}

	private void updateUserImage(Map<String, Object> map) {
		Object userImage = map.get("userImage");
		String image;
		// No userImage in the result means the current avatar path is reloaded; otherwise the
		// returned path is expanded to a full URL. Only the brand-up avatar control is updated.
		if (userImage == null) {
			image = ImageUtil.getCurrentUserAvatarPath(true);
		} else {
			image = ImageUtil.getFullImageUrl(userImage.toString());
		}
		Image icon = this.<Image> getControl(USERICONBRANDUP);
		icon.setUrl(image);
		this.getView().updateView(USERICONBRANDUP);
	}

	public void tabSelected(TabSelectEvent evt) {
		String tabKey = evt.getTabKey();

		// The float menu shows only while the workbench tab is selected.
		this.getView().setVisible(KEY_TABPAGEAP.equals(tabKey), "floatmenu");
		if (KEY_TABPAGEMESSAGE.equals(tabKey)) {
			this.initialYzjXiaoxi();
		}

		String mainPageId = this.getView().getPageId();
		// App tabs have ids of the form app number + main page id. With main page id "P", tab
		// "fiP" yields app number "fi". Tabs without the main page id stop here.
		if (!tabKey.contains(mainPageId)) {
			return;
		}
		String appOrMenu = tabKey.replace(mainPageId, "");

		AppInfo appInfo = null;
		try {
			appInfo = AppMetadataCache.getAppInfo(appOrMenu);
		} catch (Exception e) {
			logger.info("get AppInfo null, appNum:" + appOrMenu);
		}
		// A tab whose remainder is not a known app is left alone; a lookup exception is logged.
		if (appInfo == null) {
			return;
		}

		IFormView appView = this.getView().getViewNoPlugin(tabKey);
		if (appView != null) {
			IClientViewProxy proxy = appView.getService(IClientViewProxy.class);
			Map<String, Object> dataMap = new HashMap<>(0);
			// Refreshes the app's grid container and pushes that view's queued actions to the
			// client.
			proxy.invokeControlMethod("gridcontainerap", "refresh", new Object[] { dataMap });

			this.getView().sendFormAction(appView);
		}
		if (this.isNewPortal()) {
			MyCurrentAppUtil.putMyCurrentAppCache(appInfo.getId());
		}

		String appNum = appInfo.getAppId();

		// Shows activity messages for this app, then the license grace notice.
		PortalMessageUtils.showActivityMessageAsync(mainPageId, appNum);

		this.checkLicenseGray(appInfo);
	}

	private void checkLicenseGray(AppInfo appInfo) {
		LicenseGrayNotice notice = LicenseGrayServiceHelper.getExpiringGrayFeatureNotice(RequestContext.get().getCurrUserId(), appInfo.getHomeNum(),
				appInfo.getNumber(), appInfo.getCloudNum());
		LicenseGrayNotice.NoticeType noticeType = notice.getNoticeType();
		// Both notice types show their message when one exists. An EXPIRED notice also sends the
		// user back to the workbench tab.
		if (noticeType == LicenseGrayNotice.NoticeType.UNEXPIRED || noticeType == LicenseGrayNotice.NoticeType.EXPIRED) {
			String message = notice.getNoticeMessage();
			if (StringUtils.isNotBlank(message)) {
				FormShowParameter fsp = PortalMessageUtils.createFormShowParameter(notice.getTitle(), message);
				this.getView().showForm(fsp);
			}
		}
		if (noticeType == LicenseGrayNotice.NoticeType.EXPIRED) {
			Tab tab = this.getView().getControl("tabap");
			tab.activeTab(KEY_TABPAGEAP);
		}
	}

	private void showSwitchTenant() {
		FormShowParameter parameter = new FormShowParameter();
		parameter.setFormId("pc_main_switchtenant");
		parameter.getOpenStyle().setShowType(ShowType.Modal);
		this.getView().showForm(parameter);
	}

	private void showSwitchOrg() {
		FormShowParameter parameter = new FormShowParameter();
		parameter.setFormId("pc_main_switchorg");
		parameter.getOpenStyle().setShowType(ShowType.Modal);
		parameter.setShowTitle(false);
		this.getView().showForm(parameter);
	}

	private void showBizAppPage() {
		FormShowParameter fsp = new FormShowParameter();
		fsp.setFormId("tenant_myapp");
		// _noloadsetting_ is passed to tenant_myapp, and appbetaopened records in the page cache
		// that the app page was loaded.
		fsp.setCustomParam("_noloadsetting_", Boolean.TRUE);
		fsp.getOpenStyle().setTargetKey("flexapp");
		fsp.getOpenStyle().setShowType(ShowType.InContainer);
		this.getView().showForm(fsp);
		this.getPageCache().put("appbetaopened", "true");
	}

	public void customEvent(CustomEventArgs e) {
		String eventArgs = e.getEventArgs();
		String key = e.getKey();
		// Client-raised custom events; eventArgs is JSON for the tab events and a plain string for
		// theme and appearance values.
		switch (key) {
			case "getUserTheme":
				this.getUserTheme();
				break;
			case "setUserTheme":
				this.setUserTheme(eventArgs);
				break;
			case "getThemeCSS":
				this.getThemeCSS(eventArgs);
				break;
			case "closeGuide":
				this.closeGuide(eventArgs);
				break;
			case "selectVirtualTab":
				this.selectVirtualTab(eventArgs);
				break;
			case "openInNewWindow":
				this.openInNewWindow(eventArgs);
				break;
			case "openInSystemTab":
				this.openInSystemTab(eventArgs);
				break;
			case "selectTabHomePage":
				this.selectTabHomePage(eventArgs);
				break;
			case "closeVirtualTab":
				this.closeVirtualTab(eventArgs);
				break;
			case "openTrdForm":
				this.openTrdApp(eventArgs);
				break;
			case "changeAppearanceMode":
				this.changeAppearanceMode(eventArgs);
				break;
			default:
				break;
		}
	}

	private void selectTabHomePage(String eventArgs) {
		// Activates the page in tabap, mirrors the selection on the client's homepagetabap virtual
		// tabs, and pushes the parent view's actions. It then queues activation of appmiantab
		// inside the app's _submaintab_ and pushes that view.
		JSONObject tabObjHome = JSON.parseObject(eventArgs);
		if (tabObjHome != null) {
			String pageId = tabObjHome.getString("pageId");
			Tab tab = this.getView().getControl("tabap");
			tab.activeTab(pageId);

			// This is the MVC session manager, a different class from the imported
			// kd.bos.session.SessionManager.
			IFormView formView = kd.bos.mvc.SessionManager.getCurrent().getViewNoPlugin(pageId);
			if (formView != null) {
				Map<String, String> tabMap = new HashMap<>();
				tabMap.put("pageId", pageId);
				tabMap.put("appId", formView.getFormShowParameter().getAppId());
				String method = "activeVirtualTab";
				List<Map<String, String>> argList = new ArrayList<>();
				argList.add(tabMap);
				Map<String, Object> realMap = new HashMap<>();
				realMap.put("args", argList);
				realMap.put("methodname", method);
				realMap.put("key", "homepagetabap");
				this.getView().getService(IClientViewProxy.class).addAction("InvokeControlMethod", realMap);

				IFormView parentFormView = kd.bos.mvc.SessionManager.getCurrent().getViewNoPlugin(formView.getFormShowParameter().getParentPageId());
				if (parentFormView != null) {
					this.getView().sendFormAction(parentFormView);
				}

				method = "activeTab";
				List<String> styleList = new ArrayList<>();
				styleList.add("appmiantab");
				Map<String, Object> lastMap = new HashMap<>();
				lastMap.put("args", styleList);
				lastMap.put("methodname", method);
				lastMap.put("key", "_submaintab_");
				formView.getService(IClientViewProxy.class).addAction("InvokeControlMethod", lastMap);

				this.getView().sendFormAction(formView);

			}
		}
	}

	private void openInSystemTab(String eventArgs) {
		JSONObject tabObjIs = JSON.parseObject(eventArgs);
		if (tabObjIs != null) {
			String pageId = tabObjIs.getString("pageId");
			IFormView formView = kd.bos.mvc.SessionManager.getCurrent().getViewNoPlugin(pageId);
			if (formView != null) {
				FormShowParameter formShowParameter = formView.getFormShowParameter();
				// Sixteen random digits are appended to the page id so the reopened form does not
				// collide with the open one. It opens in the app view whose id is app id + main
				// page id.
				String randomNumber = kd.bos.login.utils.StringUtils.randomNumber(16);
				formShowParameter.setPageId(formShowParameter.getPageId() + randomNumber);
				IFormView appFormView = kd.bos.mvc.SessionManager.getCurrent().getViewNoPlugin(formView.getFormShowParameter().getAppId() + formView.getMainView().getPageId());
				appFormView.showForm(formShowParameter);
				this.getView().sendFormAction(appFormView);
			}
		}
	}

	private void openInNewWindow(String eventArgs) {

		JSONObject tabObj = JSON.parseObject(eventArgs);
		if (tabObj == null) {
			return;
		}
		String pageId = tabObj.getString("pageId");
		IFormView formView = kd.bos.mvc.SessionManager.getCurrent().getViewNoPlugin(pageId);
		if (formView != null) {
			FormShowParameter fsp = new FormShowParameter();
			// Opens the configured new-portal form in a browser window, passing the app number,
			// the source page id and isOpenPage so that page can be restored there.
			String newPortalForm = PortalMainFormServiceHelper.getNewPortalForm();
			fsp.setFormId(newPortalForm);
			fsp.setAppId(formView.getFormShowParameter().getAppId());
			fsp.getOpenStyle().setShowType(ShowType.NewWindow);
			fsp.setCustomParam("appNumber", formView.getFormShowParameter().getAppId());
			fsp.setCustomParam("pageId", formView.getFormShowParameter().getPageId());
			fsp.setCustomParam("isOpenPage", "true");
			this.getView().showForm(fsp);
		}
	}

	/**
	 * 虚拟tab切换
	 * 
	 * @param eventArgs
	 */
	private void selectVirtualTab(String eventArgs) {
		// Marks the page active among the client's homepagetabap virtual tabs, then activates the
		// same page inside its app view's _submaintab_. Without a main view, only the first step
		// happens.
		JSONObject tabObj = JSON.parseObject(eventArgs);
		if (tabObj == null) {
			return;
		}
		String pageId = tabObj.getString("pageId");
		IFormView formView = kd.bos.mvc.SessionManager.getCurrent().getViewNoPlugin(pageId);
		if (formView == null) {
			return;
		}
		Map<String, String> tabMap = new HashMap<>();
		tabMap.put("pageId", pageId);
		tabMap.put("appId", formView.getFormShowParameter().getAppId());
		String method = "activeVirtualTab";
		List<Map<String, String>> argList = new ArrayList<>();
		argList.add(tabMap);
		Map<String, Object> realMap = new HashMap<>();
		realMap.put("args", argList);
		realMap.put("methodname", method);
		realMap.put("key", "homepagetabap");
		this.getView().getService(IClientViewProxy.class).addAction("InvokeControlMethod", realMap);
		IFormView mainView = formView.getMainView();
		if (Objects.isNull(mainView)) {
			return;
		}
		IFormView appFormView = kd.bos.mvc.SessionManager.getCurrent().getViewNoPlugin(formView.getFormShowParameter().getAppId() + mainView.getPageId());
		method = "activeTab";
		if (appFormView != null) {
			List<String> styleList = new ArrayList<>();
			styleList.add(pageId);
			Map<String, Object> lastMap = new HashMap<>();
			lastMap.put("args", styleList);
			lastMap.put("methodname", method);
			lastMap.put("key", "_submaintab_");
			appFormView.getService(IClientViewProxy.class).addAction("InvokeControlMethod", lastMap);
			this.getView().sendFormAction(appFormView);
		}
	}

	private void closeGuide(String eventArgs) {
		IClientViewProxy clientViewProxy = this.getView().getService(IClientViewProxy.class);
		// Old portal: the model field issshow makes the single follow-up guide appear only once.
		// New portal: the flag from showNewPortalGuide is consumed, and the closing dialog shows
		// only if the guide was closed on its last step, e.g. {"currentIndex":7,"sum":7}.
		if (!isNewPortal()) {
			boolean issshow = (boolean) (this.getModel().getValue("issshow"));
			if (!issshow) {
				this.getModel().setValue("issshow", true);
				Map<String, Object> guideItem = this.getSingleHomepageGuideData();
				clientViewProxy.addAction("showGuide", guideItem);
			}
		} else {
			String data = this.getPageCache().get("showNewPortalGuide");
			if ("true".equals(data)) {
				this.getPageCache().remove("showNewPortalGuide");
				Map<String, Object> indexMap = (Map<String, Object>) SerializationUtils.fromJsonString(eventArgs, Map.class);
				Object currentIndex = indexMap.get("currentIndex");
				Object sum = indexMap.get("sum");
				if (currentIndex != null && currentIndex.equals(sum)) {
					this.showGuideForm(ResManager.loadKDString("恭喜完成了所有新手引导。", "MainPageNewPlugin_4", BOS_PORTAL_PLUGIN), ResManager.loadKDString(
							"您已经完成了新版介绍，以后还有需要帮助的地方，记得来帮助中心找我。", "MainPageNewPlugin_5", BOS_PORTAL_PLUGIN),
							"/images/pc/other/xsyd_js_368_96.png", false);
				}
			}
		}

	}

	private void getThemeCSS(String themeNum) {
		IClientViewProxy clientViewProxy = this.getView().getService(IClientViewProxy.class);
		// A blank theme number is answered with an error message through the client's getUserTheme
		// method.
		if (StringUtils.isBlank(themeNum)) {
			String errorMessage = ResManager.loadKDString("参数解析异常：参数themeNum不存在。", "MainPagePlugin_28", "bos-portal-plugin");
			clientViewProxy.invokeControlMethod(this.getView().getPageId(), "getUserTheme", new Object[] { errorMessage });
			return;
		}
		try {
			// The CSS is returned through the client's getThemeCSS method; failures are only
			// logged.
			String css = UserServiceHelper.getThemeCSS(themeNum);
			clientViewProxy.invokeControlMethod(this.getView().getPageId(), "getThemeCSS", new Object[] { css });
		} catch (Exception ex) {
			logger.info("getThemeCSS", ex);
		}
	}

	private void setUserTheme(String themeIdStr) {
		Long userId = RequestContext.get().getCurrUserId();
		Long themeId = 0L;

		// A numeric value is stored as a theme id; anything else, including "0" and the empty
		// string, goes to the string overload. "12" stores id 12, "blue" stores the string.
		if (StringUtils.isNumeric(themeIdStr)) {
			themeId = Long.parseLong(themeIdStr);
		}

		if (themeId == 0L) {
			UserServiceHelper.setUserTheme(userId, themeIdStr);
		} else {
			UserServiceHelper.setUserTheme(userId, themeId);
		}
		Map<String, Object> result = new HashMap<>();
		result.put("themeNum", themeIdStr);
		// Also caches {"themeNum": raw value} in the bos app cache under "theme" + user id.
		AppCache.get("bos").put("theme".concat(userId.toString()), SerializationUtils.toJsonString(result));
	}

	private void getUserTheme() {
		IClientViewProxy clientViewProxy = this.getView().getService(IClientViewProxy.class);
		Map<String, Object> theme = UserServiceHelper.getUserTheme(RequestContext.get().getCurrUserId());
		clientViewProxy.invokeControlMethod(this.getView().getPageId(), "getUserTheme", new Object[] { theme });
	}

	private void changeAppearanceMode(String args) {
		if (StringUtils.isBlank(args)) {
			return;
		}
		// The mode string is saved to the user's personal settings and echoed to the client with
		// setAppearanceMode.
		String mode = args;
		PersonalSettingService personalSettingService = new PersonalSettingService();
		personalSettingService.modifyAppearanceMode(RequestContext.get().getCurrUserId(), mode);
		IClientViewProxy proxy = this.getView().getService(IClientViewProxy.class);
		proxy.addAction("setAppearanceMode", mode);
	}

	private void closeVirtualTab(String eventArgs) {
		JSONObject argsObject = JSONObject.parseObject(eventArgs);
		// Expects {"delTabs":[{"pageId":...}], "nextFocusTab":...}; an empty or missing delTabs
		// list does nothing.
		JSONArray eventObj = argsObject.getJSONArray("delTabs");
		if (eventObj == null || eventObj.size() == 0) {
			return;
		}

		List<Map<String, Object>> tabMapList = new ArrayList<>(10);
		String appPageId = null;
		for (int i = 0; i < eventObj.size(); i++) {
			JSONObject jsonObject = (JSONObject) eventObj.get(i);
			String pageId = jsonObject.getString("pageId");
			if (StringUtils.isBlank(pageId)) {
				continue;
			}

			Map<String, Object> closeMap = new HashMap<>();
			closeMap.put("pageId", pageId);
			IFormView formView = kd.bos.mvc.SessionManager.getCurrent().getViewNoPlugin(pageId);
			if (formView != null) {
				String appId = formView.getFormShowParameter().getAppId();
				closeMap.put("appId", appId);
				// When several tabs close, the app page id comes from the last one that still had
				// a view.
				appPageId = appId + formView.getMainView().getPageId();
				formView.close();
			}
			tabMapList.add(closeMap);
		}

		IClientViewProxy clientViewProxy = this.getView().getService(IClientViewProxy.class);
		// The client gets both closeWindow and delVirtualTab, with the same list of page and app
		// ids.
		clientViewProxy.addAction("closeWindow", tabMapList);

		String method = "delVirtualTab";
		Map<String, Object> realMap = new HashMap<>();
		realMap.put("args", tabMapList);
		realMap.put("methodname", method);
		realMap.put("key", "homepagetabap");
		this.getView().getService(IClientViewProxy.class).addAction("InvokeControlMethod", realMap);

		if (StringUtils.isNotBlank(appPageId)) {
			String activePageId = argsObject.getString("nextFocusTab");
			IFormView appFormView = kd.bos.mvc.SessionManager.getCurrent().getViewNoPlugin(appPageId);
			Tab tab = appFormView.getControl("_submaintab_");
			if (tab != null && activePageId != null) {
				// A blank next tab, or the app page itself, falls back to appmiantab. With no
				// nextFocusTab key, no tab is activated but the app view is still pushed.
				if (StringUtils.isBlank(activePageId) || activePageId.equals(appPageId)) {
					tab.activeTab("appmiantab");
				} else {
					tab.activeTab(activePageId);
				}
			}
			appFormView.getMainView().sendFormAction(appFormView);
		}
	}

	private void openTrdApp(String eventArgs) {
		JSONObject jObj = JSON.parseObject(eventArgs);
		if (jObj == null) {
			return;
		}
		// Both appId/appid and urlParam/urlparam spellings are accepted.
		String trdAppID = jObj.getString("appId");
		if (StringUtils.isBlank(trdAppID)) {
			trdAppID = jObj.getString("appid");
		}

		String urlParam = jObj.getString("urlParam");
		if (StringUtils.isBlank(urlParam)) {
			urlParam = jObj.getString("urlparam");
		}

		String appId = this.getAPPIdByYZJAPP(trdAppID);
		YZJContext context = YZJContext.get();
		context.setUrlParams(urlParam);
		// The URL parameters are stored in YZJContext and in the page cache under the app's key
		// before any page opens.
		this.getView().getPageCache().put(BaseYZJPlugin.getURLParamCacheKey(trdAppID), urlParam);
		// YZJ apps without a platform app number open as a YZJ tab when a name is given; otherwise
		// the YZJ URL is opened directly.
		if (StringUtils.isBlank(appId)) {
			String appName = jObj.getString("appName");
			if (StringUtils.isNotBlank(trdAppID) && StringUtils.isNotBlank(appName)) {
				this.openYzjPortal(trdAppID, appName, this.getView());
			} else {
				try {
					String newUrl = BaseYZJPlugin.getYzjUrl(trdAppID, urlParam);
					this.getView().openUrl(newUrl);
				} catch (Exception ex) {
					logger.info("MainPagePlugin--customEvent--openTrdForm--error", ex);
				}
			}
		} else {
			AppInfo app = AppMetadataCache.getAppInfo(appId);
			Map<String, Object> map = new HashMap<>();
			map.put("view", this.getView());
			map.put("appname", app.getName());
			map.put("appmainnumber", app.getHomeNum());
			map.put("yzjAppId", appId);

			OpenPageUtils.openApp(app.getNumber(), "", map, this.getView());
		}
	}

	private String getAPPIdByYZJAPP(String trdAppID) {
		return YzjAppEnum.getBosAppNumByYzjAppId(trdAppID);
	}

	public List<Object> getComPlexSearchList(SearchEnterEvent evt) {
		// The event text is JSON with content, type and time. Type "3" returns only the
		// recent-history group.
		Map<String, Object> keyMap = (Map<String, Object>) SerializationUtils.fromJsonString(evt.getText(), Map.class);
		String keyWord = (String) keyMap.get("content");
		String type = (String) keyMap.get("type");
		Long time = (Long) keyMap.get("time");

		List<Object> result = new ArrayList<>();
		if ("3".equals(type)) {
			Object searchHistory = getSearchHistory();
			result.add(searchHistory);
			return result;
		}

		Map<String, String> observeLabels = new HashMap<>();
		observeLabels.put("keyword", keyWord);
		observeLabels.put("type", type);
		// The search is recorded for observation with the keyword and type, and flagged when it
		// takes longer than 2000.
		try (ObserveRecord record = ObserveReporter.startRecord("bos", "home_page", "bos_portal_menusearch", null, observeLabels)) {

			Map<String, Object> searchMap = new HashMap<>();
			searchMap.put("type", type);
			searchMap.put("content", keyWord);
			searchMap.put("time", time);
			searchMap.put("titles", new String[] { ResManager.loadKDString("入口", "MainPagePlugin_29", "bos-portal-plugin"),
					ResManager.loadKDString("帮助", "MainPagePlugin_30", "bos-portal-plugin") });

			// Type "1" searches entrances and caches the result in the page cache. Any other type
			// searches help and puts the last cached entrance result first, so the client gets
			// both groups.
			if ("1".equals(type)) {
				searchMap.putAll(this.getAppInfo(keyWord));
				String entranceJson = SerializationUtils.toJsonString(searchMap);
				this.getPageCache().put("entrance", entranceJson);
			} else {
				String cacheEntrance = this.getPageCache().get("entrance");
				if (cacheEntrance != null) {
					Map oCacheMap = SerializationUtils.fromJsonString(cacheEntrance, Map.class);
					result.add(oCacheMap);
				}
				searchMap.putAll(this.getHelpInfo(keyWord));
			}
			result.add(searchMap);
			record.setDataCount(result.size());
			record.setCostThreshold(2000L);
		}

		return result;

	}

	private Map<String, Object> getAppInfo(String content) {
		List<Map<String, Object>> menuChilds = new ArrayList<>();
		Map typeMap = (Map) BizAppServiceHelp.searchAppAndMenu(content);
		List<Map> menuList = (List<Map>) typeMap.get("menus");
		if (!CollectionUtils.isEmpty(menuList)) {
			logger.debug("MainPagePlugin--menu--size:" + menuList.size());
			PortalUsableFuncUtil appUtil = new PortalUsableFuncUtil(logger, this.getView());
			Set<String> appNumbers = appUtil.getUserHasPerAppNumbers();
			// 菜单名称和搜索内容完全相同的排在应用搜索结果最前面
			Map<String, List<Map>> exactMenuAppIdGroup = menuList.stream().filter(menuDataMap -> content.equals(menuDataMap.get("name")))
					.collect(Collectors.groupingBy(menu -> (String) menu.get("appId")));
			if (!CollectionUtils.isEmpty(exactMenuAppIdGroup)) {
				this.filterPermAppInfo(exactMenuAppIdGroup, appNumbers, menuChilds);
			}
			// 剩下的按照模块进行分组
			Map<String, List<Map>> menuAppIdGroup = menuList.stream().filter(menuDataMap -> {
				Object name = menuDataMap.get("name");
				return name != null && StringUtils.isNotBlank(name.toString()) && !content.equals(name);
			}).collect(Collectors.groupingBy(menu -> (String) menu.get("appId")));
			this.filterPermAppInfo(menuAppIdGroup, appNumbers, menuChilds);
		}
		Map<String, Object> result = new HashMap<>();
		result.put("name", ResManager.loadKDString("入口", "MainPagePlugin_29", "bos-portal-plugin"));
		Map<String, Object> menuMap = new HashMap<>();
		menuMap.put("name", ResManager.loadKDString("单据", "MainPagePlugin_31", "bos-portal-plugin"));
		menuMap.put("childs", menuChilds);
		List<Map<String, Object>> resultChilds = new ArrayList<>();
		resultChilds.add(menuMap);
		result.put("childs", resultChilds);

		return result;
	}

	private void filterPermAppInfo(Map<String, List<Map>> menuAppIdGroup, Set<String> appNumbers, List<Map<String, Object>> menuChilds) {
		logger.debug("MainPagePlugin--menugroup--size:" + menuAppIdGroup.size());

		Long userId = RequestContext.get().getCurrUserId();
		// App metadata lookups that fail only log and add an empty id.
		Set<String> appIds = menuAppIdGroup.keySet().stream().map((appNum) -> {
			try {
				AppInfo appInfo = AppMetadataCache.getAppInfo(appNum);
				return appInfo.getId();
			} catch (Exception e) {
				logger.info("getAppInfo error", e);
			}
			return "";
		}).collect(Collectors.toSet());

		Map<String, Set<String>> userHasPermMenus = menuService.getUserHasPermMenuIds(userId, appIds);

		menuAppIdGroup.forEach((appNum, menuIds) -> {
			// 最多展示100个菜单
			if (menuChilds.size() >= 100) {
				return;
			}
			// Apps outside the user's permitted app numbers contribute nothing.
			if (appNumbers.contains(appNum)) {
				AppInfo appInfo = AppMetadataCache.getAppInfo(appNum);
				Set<String> hasPermMenus = userHasPermMenus.get(appInfo.getId());
				menuIds.forEach(map -> {
					// 最多展示100个菜单
					if (menuChilds.size() >= 100) {
						return;
					}
					Object menuId = map.get("id");
					// An app with no permitted-menu data shows all its menus; otherwise only the
					// listed menu ids appear.
					if (menuId != null && (CollectionUtils.isEmpty(hasPermMenus) || hasPermMenus.contains(menuId.toString()))) {
						Map<String, Object> menuChildMap = new HashMap<>();
						menuChildMap.put("name", map.get("name"));
						menuChildMap.put("subName", map.get("appName"));
						menuChildMap.put("subId", appNum);
						menuChildMap.put("id", menuId);
						menuChildMap.put("type", "form");
						menuChilds.add(menuChildMap);
					}
				});
			}
		});
	}

	private Map<String, Object> getHelpInfo(String content) {
		String type = "", domain = "", module = "";
		String bizentity = "", label = "", restrictIn = "";
		String authcode = "";
		String searchScope = "knowledge";
		int page = 1;
		int pageSize = 10;
		Map<String, Object> result = new HashMap<>();
		result.put("name", ResManager.loadKDString("帮助", "MainPagePlugin_30", "bos-portal-plugin"));
		List<Map<String, String>> resultChilds = new ArrayList<>();
		result.put("childs", resultChilds);
		KnowledgeSearchParams searchParams = new KnowledgeSearchParams(type, domain, module, bizentity, label, restrictIn, content, authcode, page,
				pageSize, true, searchScope);
		searchParams.setLocation(LocationConst.SEARCH.code());
		try {
			String response = KnowledgeServiceHelper.knowledgeSearch(searchParams);
			JSONObject jason = (JSONObject) JSON.parse(response);
			JSONArray contentJason = (JSONArray) jason.get("content");
			for (Object eachContent : contentJason.toArray()) {
				JSONObject eachContentJason = (JSONObject) eachContent;
				String title = (String) eachContentJason.get("title");
				String contentTxt = (String) eachContentJason.get("description");
				String url = (String) eachContentJason.get("entityUrl");
				Map<String, String> childMap = new HashMap<>();
				// 去掉搜索命中字符串的标记
				if (contentTxt != null) {
					// The non-greedy pattern strips each tag separately: "<em>order</em> list"
					// becomes "order list".
					contentTxt = contentTxt.replaceAll("<.*?>", "");
				}
				childMap.put("name", contentTxt);
				childMap.put("subName", title);
				childMap.put("url", url);
				resultChilds.add(childMap);
			}
			result.put("childs", resultChilds);

		} catch (Exception e) {
			// Any failure leaves the help group with no children rather than failing the search.
			logger.info("getHelpInfo error", e);
		}

		return result;
	}

	public void search(SearchEnterEvent evt) {
		String searchResult = ResManager.loadKDString(
				"[{'name':'入口','childs':[{'name':'应用','childs':[{'name':'基础资料','application':'采购云','applicationId':'','id':'001'}]}]},{'name':'帮助','childs':[{'name':'基础资料','id':'','application':'采购云','applicationId':''}]}]",
				"MainPagePlugin_32", BOS_PORTAL_PLUGIN);
		// Sends the parsed localized result list to the client through showSearchResult, whatever
		// the event's text.
		Object searchResultJason = JSON.parse(searchResult);
		IClientViewProxy clientViewProxy = this.getView().getService(IClientViewProxy.class);
		clientViewProxy.addAction("showSearchResult", searchResultJason);
	}

	private void messagePushByRefreshNewDate() {

		// Both the message and its title must be cached for this cluster and account; if either is
		// blank nothing is shown.
		String messageCache = (String) cache.get(Instance.getClusterName() + RequestContext.get().getAccountId() + "_msgPush");
		String titleCache = (String) cache.get(Instance.getClusterName() + RequestContext.get().getAccountId() + "_msgTitlePush");


		if (StringUtils.isBlank(messageCache)) {
			return;

		}
		if (StringUtils.isBlank(titleCache)) {
			return;
		}

		this.showForm(messageCache, titleCache);

	}

	// Modal dialog without a title bar, carrying message and title as custom parameters.
	private void showForm(String message, String tittle) {
		FormShowParameter fsp = new FormShowParameter();
		fsp.setFormId(BOS_MSG_PUSH);
		fsp.getOpenStyle().setShowType(ShowType.Modal);
		Map<String, Object> map = new HashMap<>();
		map.put("message", message);
		map.put("title", tittle);
		fsp.setCustomParams(map);
		fsp.setShowTitle(false);
		this.getView().showForm(fsp);
	}

	private static String getKeyPrefix(String type) {
		return type + "-";
	}

	private static String conbineKey(String type, String key) {
		// conbineKey("login_ip_tip", "x") gives "login_ip_tip-x".
		return getKeyPrefix(type) + key;
	}

	// 使用新门户数据收集
	private void newPortalDataCollectOneDay() {
		// Records new-portal use at most once per user per day: the flag expires at the next local
		// midnight. At 22:30:00 that is 5400 seconds.
		String key = "newportal_dataCollect_" + RequestContext.get().getCurrUserId();
		String dataCollectCache = (String) cache.get(key);
		if (StringUtils.isBlank(dataCollectCache)) {
			this.useNewPortalDataCollect();
			LocalDateTime midNight = LocalDateTime.now().plusDays(1).withHour(0).withMinute(0).withSecond(0).withNano(0);
			long seconds = ChronoUnit.SECONDS.between(LocalDateTime.now(), midNight);
			cache.put(key, "true", (int) seconds);
		}
	}

	private void useNewPortalDataCollect() {
		DataCollect data = new DataCollect();
		data.setProjectId("cosmic");
		data.setStoreId("server_beacon");
		data.setEventName("NewPortal_use");
		data.setCreatTime(new Date());
		try {
			// Collection failures are ignored so they never reach the user.
			DataCollectServiceHelper.addData(data, this.getView());
		} catch (Exception e) {
			DisCardUtil.discard();
		}

	}

	/**
	 * 展示扩展隐私声明表单
	 */
	private void showExtPsmtForm() {
		try {
			// Does nothing when no extension service exists, when it returns no form info, when it
			// asks not to show the form, or when it gives no form id.
			IExtPrivacyStatementService privacyStatementService = PrivacyStatementServiceFactory.getExtPrivacyStatementService();
			if (privacyStatementService == null) {
				return;
			}
			PortalFormShowInfo customPrivacyStatement = privacyStatementService.getExtPsmtFormShowInfo();

			if (customPrivacyStatement == null || !customPrivacyStatement.getIsShowForm()) {
				return;
			}

			if (StringUtils.isBlank(customPrivacyStatement.getFormId())) {
				return;
			}

			FormShowParameter fsp = new FormShowParameter();
			// formId必填
			fsp.setFormId(customPrivacyStatement.getFormId());
			fsp.getOpenStyle().setShowType(ShowType.Modal);
			fsp.setShowClose(customPrivacyStatement.isShowClose());
			// Non-empty custom parameters are passed to the form as a single JSON string under
			// data.
			if (ObjectUtils.isNotEmpty(customPrivacyStatement.getCustomParams())) {
				fsp.setCustomParam("data", SerializationUtils.toJsonString(customPrivacyStatement.getCustomParams()));
			}
			this.getView().showForm(fsp);
		} catch (Exception e) {
			// Any failure is logged so page start continues without the dialog.
			logger.info("MainPageAbstract.showExtPsmtForm#error", e);
		}

	}
}
