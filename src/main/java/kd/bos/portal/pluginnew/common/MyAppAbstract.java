/*
 * Serves the portal's "my apps" panel for two front ends: the new portal's navigation-menu control
 * and the old portal's custom list, chosen by isNewPortal. Client events come in (menu events,
 * item clicks, custom events), and the plugin reads the user's permitted apps through
 * PortalUsableFuncUtil, opens pickers or edit dialogs, and rebuilds the layout in their close or
 * confirm callbacks. A layout is a JSON array of groups; each group is an array whose element 0 is
 * a cloud object and whose later elements are apps. Saving compares the edited layout with the
 * runtime layout of permitted apps and stores the resulting XML as a personal setting or as a
 * tenant setting under user 0. The page cache carries layouts from the step that opens a dialog to
 * its callback.
 */
package kd.bos.portal.pluginnew.common;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.resource.promptenum.MultiLangEnumBridge;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.AppInfo;
import kd.bos.entity.AppMenuInfo;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.devportal.AppElement;
import kd.bos.entity.param.AppParam;
import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDException;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.MessageTypes;
import kd.bos.form.ShowFormHelper;
import kd.bos.form.ShowType;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.government.observe.ObserveRecord;
import kd.bos.government.observe.ObserveReporter;
import kd.bos.list.BizCustomList;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.devportal.AppMetadata;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.param.ParameterOrgUtils;
import kd.bos.portal.model.AppOperationType;
import kd.bos.portal.model.AppSchemeType;
import kd.bos.portal.model.BrandUpEnum;
import kd.bos.portal.model.GoAppEnum;
import kd.bos.portal.model.PersonalSchemaInfo;
import kd.bos.portal.pluginnew.noCode.NoCodeAppUtils;
import kd.bos.portal.service.PortalMenuService;
import kd.bos.portal.util.CloudLadderSkipUtils;
import kd.bos.portal.util.FeedbackUtil;
import kd.bos.portal.util.MyCurrentAppUtil;
import kd.bos.portal.util.OpenPageUtils;
import kd.bos.portal.util.PersonalSchemaTemplateUtil;
import kd.bos.portal.util.PortalLogUtils;
import kd.bos.portal.util.PortalUsableFuncUtil;
import kd.bos.portal.util.YZJSpecialEditionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.devportal.BizAppServiceHelp;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.bos.servicehelper.portal.PortalMainFormServiceHelper;
import kd.bos.servicehelper.user.UserConfigServiceHelper;
import kd.bos.util.DisCardUtil;
import kd.svc.control.AppNavigationMenu;
import kd.svc.control.events.AppNavigationMenuEvent;
import kd.svc.control.events.AppNavigationMenuListener;

/**
 * Subclasses only answer isNewPortal. The same instance also serves as the
 * AppNavigationMenuListener, so menu events arrive on the public methods below.
 */
public abstract class MyAppAbstract extends AbstractFormPlugin implements AppNavigationMenuListener {

    public static final String GROUP = "group";
    /**
     * Callback id of a confirm whose Yes deletes the current user's favorite row in
     * portal_usermarkedmenu.
     */
    public static final String DELETE_COMFIRM = "delete_comfirm";
    /**
     * Page cache key for the apps JSON kept between saveApps and the schema-save confirm callback,
     * which reads it and then removes it.
     */
    public static final String SAVEAPPS = "saveapps";
    public static final String BOS_PORTAL_PLUGIN = "bos-portal-plugin";
    public static final String APPNAME = "appname";
    public static final String DESCRIPTION ="description";
    public static final String CANCEL = "Cancel";
    /**
     * Confirm callback id: for an administrator it writes the tenant default and clears that
     * administrator's personal setting.
     */
    public static final String SAVEDEFAULTSCHEMACALLBACK = "savedefaultschemacallback";
    /**
     * Confirm callback id that writes the edited layout as the current user's personal setting.
     */
    public static final String SAVEPERSONALSCHEMACALLBACK = "savepersonalschemacallback";
    private Log logger = LogFactory.getLog(MyAppAbstract.class);
    /**
     * User-setting key under which a user's personal layout diff XML is stored.
     */
    private final String USERCONFIGKEY = "appPersonalList";
    /**
     * Same setting store, but always read and written with user id 0, so it holds one tenant-wide
     * default.
     */
    private final String TENANTCONFIGKEY = "tenantPersonalList";
    /**
     * Cloud id for which gotoApp checks required parameters before it opens an app.
     */
    private static final String CLOUD_ID_ICC = "0B+E5YAC2OJF";
    /**
     * Prefix of the main view's page-cache entry; the new portal reads it with the suffix "New"
     * and decompresses it into the current layout.
     */
    private static final String PAGECACHE_MYAPP = "finalFilterApp";
    public static final String PAGECACHE_MYHASPERAPP = "pagecache_myhasperapp";
    /**
     * App id that gotoApp routes to cloudLadderSkip instead of opening it as a normal app.
     */
    private static final String CLOUD_LADDER = "ladder";
    /**
     * Together with APP_INFO_ID_DMO, this identifies the app whose server parameter is checked in
     * gotoApp.
     */
    private static final String CLOUD_ID_DATA = "18Y35CVM2EDB";
    /**
     * App that owns the PARAM_KEY_DMO parameter when it is loaded in gotoApp.
     */
    private static final String APP_ID_DMO = "198I/T67QJ+P";
    private static final String APP_INFO_ID_DMO = "dmo";
    private static final String PARAM_KEY_DMO = "dmoserver";
    /**
     * App in which confirmCallBack opens configuration menus after the user agrees to add missing
     * parameters.
     */
    private static final String BIZ_APP_ID_CTS = "18XR3MJ0W0ET";
    private static final String MENU_ITEM_ID_PARAMETER_CONSOLE = "0866+=N09CUU";
    /**
     * Created in initialize from this view's page cache; it handles menu data, search and
     * favorites.
     */
    private PortalMenuService menuService;

    /**
     * Created in initialize; it supplies every permitted-app and layout lookup and owns the cached
     * layouts cleared after a save.
     */
    private PortalUsableFuncUtil portalUtil;

    /**
     * True binds the plugin to the control appnavigationmenuap; false binds it to bizcustomlistap
     * and the old portal's client actions.
     */
    public abstract boolean isNewPortal();

    @Override
    public void initialize() {
        // Both helpers must exist before any handler runs, because the handlers dereference them
        // without null checks.
        menuService = new PortalMenuService(getPageCache());
        portalUtil = new PortalUsableFuncUtil(null, getView());
    }

    @Override
    public void registerListener(EventObject e) {
        // Only one control gets the listener, so events from the other front end never reach this
        // plugin.
        if(isNewPortal()) {
            AppNavigationMenu appnavigationmenuap = this.getControl("appnavigationmenuap");
            appnavigationmenuap.addAppNavigationMenuListener(this);
        } else {
            BizCustomList appStoreList =  getView().getControl("bizcustomlistap");
            appStoreList.addCustomListListener(this);
        }
    }


    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        // Only the new portal fills its panel when the form is created; the old portal waits for a
        // client item click such as app_store_list.
        if(isNewPortal()){
            AppNavigationMenu appnavigationmenuap = this.getControl("appnavigationmenuap");
            refreshMyAppPanel(appnavigationmenuap);
        }
    }

    /**
     * Turns a stored name into display text. A LocaleString is used directly; anything else is
     * parsed from its toString as JSON into a LocaleString. A null input, a parse failure or an
     * empty localized value all give defaultValue, e.g. a plain non-JSON string falls back to the
     * app number passed by refreshMyAppPanel.
     */
    private String getLocalValue(Object name, String defaultValue) {
        if (name == null) {
            return defaultValue;
        }
        String localName;
        if (name instanceof LocaleString) {
            LocaleString localeString = (LocaleString)name;
            localName = localeString.getLocaleValue();
        } else {
            try {
                LocaleString localeString = SerializationUtils.fromJsonString(name.toString(), LocaleString.class);
                localName = localeString.getLocaleValue();
            } catch (Exception e) {
                return defaultValue;
            }
        }
        if (StringUtils.isEmpty(localName)) {
            return defaultValue;
        }
        return localName;
    }

    /**
     * Reloads the new portal's panel each time the client reports afterShowSlideBill, so the slide
     * shows the current layout; other keys, and the old portal, are ignored.
     */
    public void customEvent(CustomEventArgs e) {
        if(isNewPortal()) {
            AppNavigationMenu appnavigationmenuap = this.getControl("appnavigationmenuap");
            if ("afterShowSlideBill".equals(e.getKey())) {
                refreshMyAppPanel(appnavigationmenuap);
            }
        }


    }

    /**
     * 应用图标点击
     * @param evt
     */
    public void appItemClick(AppNavigationMenuEvent evt) {
        // An empty or missing payload, or a missing appId, stops here; appName may be null, in
        // which case gotoApp takes the app's localized name.
        Map<String, Object> arg = evt.getArgs();
        if(arg==null || arg.size()<=0){
            return;
        }
        Object appIdObj = arg.get("appId");
        Object appNameObj = arg.get("appName");
        String appName = appNameObj == null ? null : appNameObj.toString();
        String appId = appIdObj == null ? null : appIdObj.toString();
        if(StringUtils.isEmpty(appId)) {
            return;
        }
        // closeSlide and the current-app cache run even when gotoApp returns early after showing a
        // message.
        gotoApp(GoAppEnum.NewPortalOpen, appId, appName);
        closeSlide();
        MyCurrentAppUtil.putMyCurrentAppCache(appId);
    }



    /**
     * Menu actions are chosen by the payload's "type"; a missing type becomes "", which matches no
     * case.
     */
    public void menuClick(AppNavigationMenuEvent evt) {
        Map<String, Object> arg = evt.getArgs();
        if(arg==null || arg.size()==0){
            return;
        }
        String type = arg.get("type") == null ? "" : arg.get("type").toString();
        switch (type) {
            case "openApp":
                // A null appId is ignored by gotoApp's first check.
                String appId = arg.get("appId")==null ? null : arg.get("appId").toString();
                // 在新窗口中打开应用
                gotoApp(GoAppEnum.NewPortalNewWindowOpen, appId, null);
               break;
            case "addApp":
                // Round-trips the map through a JSON string to get a JSONObject. On the new
                // portal, addApp reads the layout from the main view's cache, so only cloudId in
                // this payload is used.
                addApp(JSONObject.parseObject(JSON.toJSONString(arg)));
                break;
            case "cancelFavorite":
                // Removes the favorite through the menu service for the current user; a null
                // menuId is passed on unchanged.
                String menuId = arg.get("menuId")==null ? null : arg.get("menuId").toString();
                Long userId = RequestContext.get().getCurrUserId();
                menuService.deleteMarkMenu(userId, menuId);
                break;
        }
    }

    @Override
    public void itemClick(ItemClickEvent evt) {
        String key = evt.getOperationKey();
        // The item key carries a JSON payload; it is null when there is no key, so the cases that
        // need it check for null first.
        JSONObject arg = evt.getItemKey()==null ? null : (JSONObject)JSON.parse(evt.getItemKey());
        switch (key){
            case "app_store_list":
                // User scheme means the layout filtered by the user's saved scheme, taken from the
                // helper's cache.
                appStoreList(AppSchemeType.USERSCHEME);
                break;
            case "app_factory_list":
                appStoreList(AppSchemeType.DEFAULTSCHEME);
                break;
            case "isadminuser":
                isAdminUser();
                break;
            case "appright": // 应用商城右侧固定信息
                getAppRightPart();
                break;
            case "feedback":
                feedback();
                break;
            case "addapp":
                if(arg != null) {
                    addApp(arg);
                }
                break;
            case "resetapp":
                resetApps();
                break;
            case "saveapps":
                if(arg != null) {
                    saveApps(arg);
                }
                break;
            case "restorefactory":
                // Restore only lists the factory or default scheme and logs it; nothing stored
                // changes until the user saves through saveapps.
                appStoreList(AppSchemeType.FACTORYSCHEME);
                addOperationLog(AppOperationType.RESETFACTORYSCHEME);
                break;
            case "restoredefault":
                appStoreList(AppSchemeType.DEFAULTSCHEME);
                addOperationLog(AppOperationType.RESETDEFAULTSCHEME);
                break;
            case "gotoapp":
            case "gotocommendapp":
                if (arg != null) {
                    // Resolves an app number, taking it from appnumber or, failing that, from the
                    // app id.
                    String appNum = getAppNumFromArg(arg);
                    String appName = arg.getString(APPNAME);
                    gotoApp(GoAppEnum.OldPortalOpen, appNum, appName);
                }
                break;
            case "gotoappshop":
                getView().showMessage(ResManager.loadKDString("应用商城还在建设中，敬请期待。",
                        "MyAppPlugin_0", "bos-portal-plugin", new Object[0]), "", MessageTypes.ComingSoon);
                break;
            case "editappinfo":
                // The payload may be null here; it is passed to the edit form as given.
                editAppInfo(arg);
                break;
            case "editcloudinfo":
                editCloudInfo(arg);
                break;
            default:
                break;
        }
    }

    /**
     * Prefers the payload's appnumber and looks up the number by appid only when that is blank.
     * Any exception is logged and the value found so far is returned, possibly null, which gotoApp
     * then ignores.
     */
    private String getAppNumFromArg(JSONObject arg) {
        String appNum = null;
        try {
            appNum = arg.getString("appnumber");
            if (StringUtils.isBlank(appNum)) {
                String bizAppId = arg.getString("appid");
                appNum = AppMetadataCache.getAppNumberById(bizAppId);
            }
        } catch (Exception e) {
            logger.info("getAppNumFromArg error", e);
        }
        return appNum;
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent evt) {
        // Each of the three action ids is handled only when the closed form returned data.
        String key = evt.getActionId();
        if("addappcallback".equals(key) && evt.getReturnData() != null){
            // The app tree list returns the full selection, not a change set; primary keys become
            // strings, and the Set removes duplicates before the diff in addAppCloseCallBack.
            ListSelectedRowCollection rt = (ListSelectedRowCollection) evt.getReturnData();
            Object[] primaryKeyValues = rt.getPrimaryKeyValues();
            Set<String> bizAppIds = Arrays.stream(primaryKeyValues).map(Object::toString).collect(Collectors.toSet());
            addAppCloseCallBack(bizAppIds);
        } else if("appinfoeditclosecallback".equals(key) && evt.getReturnData() != null) {
            // The returned map from the app-info edit form; the new localized name and description
            // go to the client so it can update the edited app without a reload.
            Map<String, Object> map = (Map<String, Object>) evt.getReturnData();
            if (map!=null && map.size() > 0) {
                String bizappid = (String) map.get("bizappid");
                OrmLocaleValue name = (OrmLocaleValue) map.get(APPNAME);
                OrmLocaleValue description = (OrmLocaleValue) map.get(DESCRIPTION);

                JSONObject dataInfo = new JSONObject();
                dataInfo.put("bizappid", bizappid);
                dataInfo.put(APPNAME, name);
                dataInfo.put(DESCRIPTION, description);
                IClientViewProxy clientViewProxy = this.getView().getService(IClientViewProxy.class);
                clientViewProxy.addAction("AFTEREDITAPPOPERATION", dataInfo);
            }
        } else if("cloudinfoeditclosecallback".equals(key) && evt.getReturnData() != null) {
            // Same as above for a cloud: its id and new localized name go to the client as
            // AFTEREDITCLOUDOPERATION.
            Map<String, Object> map = (Map<String, Object>) evt.getReturnData();
            if (map!=null && map.size() > 0) {
                String bizcloudid = (String) map.get("bizcloudid");
                OrmLocaleValue bizCloudName = (OrmLocaleValue) map.get("bizcloudname");

                JSONObject dataInfo = new JSONObject();
                dataInfo.put("bizcloudid", bizcloudid);
                dataInfo.put("bizcloudname", bizCloudName);
                IClientViewProxy clientViewProxy = this.getView().getService(IClientViewProxy.class);
                clientViewProxy.addAction("AFTEREDITCLOUDOPERATION", dataInfo);
            }
        }
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent evt) {
        String key = evt.getCallBackId();
        String resultKey =  evt.getResultValue();
        // Both button callbacks are checked by result before the key-based branches; a No or
        // Cancel on them falls through, matches no branch, and does nothing.
        if (MessageBoxResult.Yes.equals(evt.getResult()) && "btn_config_add".equals(evt.getCallBackId())) {
           // 跳转应用配置页的添加界面
            OpenPageUtils.openMenu(this.getView(), "1646402983019152384", BIZ_APP_ID_CTS);
            return;
        }
        if (MessageBoxResult.Yes.equals(evt.getResult()) && "btn_goto_cts".equals(evt.getCallBackId())) {
            // 跳转到应用配置中心 - 参数配置
            OpenPageUtils.openMenu(this.getView(), MENU_ITEM_ID_PARAMETER_CONSOLE, BIZ_APP_ID_CTS);
            return;
        }
        // On Yes, the personal diff XML is deleted, the user-scheme list is reloaded and success
        // is shown; on Cancel, only the list is reloaded.
        if(key!=null && key.equals("doreset")){
            if("Yes".equals(resultKey)){
                // The request's user id is parsed as a long, so a non-numeric id throws
                // NumberFormatException.
                Long userId = Long.parseLong(RequestContext.get().getUserId());
                UserConfigServiceHelper.clearSetting(userId, this.USERCONFIGKEY);
                appStoreList(AppSchemeType.USERSCHEME);
                this.getView().showSuccessNotification(
                        ResManager.loadKDString("恢复成功！", "MyAppPlugin_1", BOS_PORTAL_PLUGIN, new Object[0]), 3000);
            }else if(CANCEL.equals(resultKey)){
                appStoreList(AppSchemeType.USERSCHEME);
            }
        } else if (key!=null && key.contains("gotoapp")) {
            // The key is expected as "appId&appName&mainNumber"; the Cancel branch reads parts 1
            // and 2, so at least three parts are needed. Yes opens the developer portal in a new
            // window instead.
            String[] appInfo = key.split("&");
            if ("Yes".equals(resultKey)) {
                FormShowParameter fsp = new FormShowParameter();
                fsp.setFormId("pc_devportal_main");
                fsp.getOpenStyle().setShowType(ShowType.NewWindow);
                this.getView().showForm(fsp);
            } else if (CANCEL.equals(resultKey)) {
                Map<String, Object> map = new HashMap<>();
                map.put("view", getView());
                map.put("appname", appInfo[1]);
                map.put("appmainnumber", appInfo[2]);
                OpenPageUtils.openAppTab(appInfo[0], null, map, getView());
            }
        } else if(key!=null && (key.equals(SAVEDEFAULTSCHEMACALLBACK) || key.equals(SAVEPERSONALSCHEMACALLBACK))) {
            // Rebuilds the diff from the cached SAVEAPPS layout against the runtime permitted
            // apps, in the same way as setSaveApps.
            if("Yes".equals(resultKey)) {
                String apps = this.getPageCache().get(SAVEAPPS);
                PersonalSchemaTemplateUtil personalSchemaTemplateUtil = new PersonalSchemaTemplateUtil();
                PersonalSchemaInfo savePersonalSchemaInfo = personalSchemaTemplateUtil.getPersonalSchemaInfo(apps);
                JSONArray runtimeApps = portalUtil.getUserHasPerAppIncludNoCode();
                PersonalSchemaInfo runtimePersonalSchemaInfo = personalSchemaTemplateUtil.getPersonalSchemaInfo(runtimeApps.toString());
                String difXML = new PersonalSchemaTemplateUtil().buildDiffXml(savePersonalSchemaInfo, runtimePersonalSchemaInfo, true);
                Long userId = Long.parseLong(RequestContext.get().getUserId());
                // The default-scheme path needs administrator permission as well; without it, the
                // layout is saved as the personal scheme.
                if(key.equals(SAVEDEFAULTSCHEMACALLBACK) && PermissionServiceHelper.isAdminUser(userId)) {
                    // Clearing the administrator's own setting first means the tenant default
                    // written next is not hidden behind an older personal layout.
                    UserConfigServiceHelper.clearSetting(userId, this.USERCONFIGKEY);
                    UserConfigServiceHelper.setSetting(0L, this.TENANTCONFIGKEY, difXML);
                } else {
                    UserConfigServiceHelper.setSetting(userId, this.USERCONFIGKEY, difXML);
                }
                // 刷新
                appStoreList(AppSchemeType.USERSCHEME);
                this.getView().showSuccessNotification(ResManager.loadKDString("保存成功。", "MyAppPlugin_2", BOS_PORTAL_PLUGIN, new Object[0]),3000);
            } else if(CANCEL.equals(resultKey)) {
                appStoreList(AppSchemeType.USERSCHEME);
            }
            // The cached layout is removed whatever the result, including results other than Yes
            // and Cancel.
            this.getPageCache().remove(SAVEAPPS);
        } else if (key!=null && key.equals(DELETE_COMFIRM)) {
            // The custom value is the menu id; both filters must match, so only the current user's
            // favorite for that menu is deleted.
            String menuValue = evt.getCustomVaule();
            // 确认后删除对应收藏记录
            if (evt.getResult().equals(MessageBoxResult.Yes)) {
                Long userId = RequestContext.get().getCurrUserId();
                QFilter userFilter = new QFilter("user","=",userId);
                QFilter menuFilter = new QFilter("menu", "=", menuValue);
                DeleteServiceHelper.delete("portal_usermarkedmenu",new QFilter[]{userFilter,menuFilter});
            }
        }
    }


    /**
     * 加载工作台应用数据
     */
    private void appStoreList(AppSchemeType appSchemeType) {

        // A user with no permitted apps gets the empty tip instead of the panel, and no list is
        // sent.
        Map<String, String> mapHasPerApps = portalUtil.getHasPerAppIdsWithCloud();
        if (mapHasPerApps == null || mapHasPerApps.size() == 0) {
            getView().setVisible(Boolean.FALSE, new String[]{"flexpanelap"});
            getView().setVisible(Boolean.TRUE, new String[]{"emptytipflex"});
            return;
        }
        JSONArray apps = getResultApps(true, appSchemeType);
        IClientViewProxy clientViewProxy = this.getView().getService(IClientViewProxy.class);
        // Sends the layout to the old portal's client, which renders the groups.
        clientViewProxy.addAction("APPSTORELIST", apps);
    }

    // 应用商城右侧信息
    private void getAppRightPart() {
        // Fixed images, app ids and localized slogans for the store's right-hand panel, sent to
        // the client as RIGHTPARTINFO.
        JSONObject dataInfo = new JSONObject();
        dataInfo.put("appShopImage", "DEV/DEVPORTAL/appStore_0_iBnOZlllPnQurTi4hD.png");
        dataInfo.put("appShopClickImage", "DEV/DEVPORTAL/app_appShopClick_0_M8pEARbesYf8R5fbil.png");
        dataInfo.put("shareImage", "DEV/DEVPORTAL/shareService_0_KuLtcNsNlJ3soso0SE.png");
        dataInfo.put("shareImageForAppId", "83bfebc8000020ac");
        dataInfo.put("shareText", ResManager.loadKDString("打造社交化共享平台模式","MyAppPlugin_3", "bos-portal-plugin", new Object[0]));
        dataInfo.put("robatAppImage", "DEV/DEVPORTAL/finRobot_0_P3nxR3lSim3JcCg6z6.png");
        dataInfo.put("finImageFormAppId", "3815fd11000209ac");
        dataInfo.put("finText", ResManager.loadKDString("语言    智能    财务云","MyAppPlugin_4", "bos-portal-plugin", new Object[0]));

        IClientViewProxy clientViewProxy = this.getView().getService(IClientViewProxy.class);
        clientViewProxy.addAction("RIGHTPARTINFO", dataInfo);
    }

    /**
     *查询有权限的应用
     * @param runtime
     * @return
     */
    private JSONArray getResultApps(boolean runtime, AppSchemeType appSchemeType){
        if(appSchemeType == AppSchemeType.USERSCHEME) {
            return portalUtil.getFilterBySchemeAppsWithCache();
        } else {
            JSONArray allApps = portalUtil.getAllAppsInSystem(true);
            try {
                allApps = portalUtil.getAppsFilters(runtime, appSchemeType, allApps);
            } catch (Exception e) {
                logger.info("getResultApps error", e);
            }
            return allApps;
        }
    }

    private void feedback() {
        FeedbackUtil.openFeedback(this.getView());
    }

    /**
     * 新增应用，弹出应用选择页面
     */
    private void addApp(JSONObject arg){
        String apps = null;
        String cloudId = (String)arg.get("cloudId");
        if(isNewPortal()) {
            apps = PortalUsableFuncUtil.decompressJson(getView().getMainView().getPageCache().get(PAGECACHE_MYAPP + "New"));
        } else {
            apps = arg.getString("apps");
        }

        if(apps == null || apps.trim().isEmpty()){
            getView().showTipNotification(ResManager.loadKDString("新增应用传递参数失败，请稍后重试。",
                    "MyAppPlugin_7", "bos-portal-plugin", new Object[0]), 3000);
            return;
        }
        if(!isNewPortal()) {
            // Only the old portal stores the layout in its own page cache, where
            // addAppCloseCallBack reads it; the new portal reads the main view's cache again.
            getPageCache().put("apps", apps);
        }
        ListShowParameter listShowParameter = ShowFormHelper.createShowListForm("bos_devportal_app_layout", false);
        listShowParameter.setCaption(ResManager.loadKDString("管理应用", "MyAppPlugin_8", BOS_PORTAL_PLUGIN, new Object[0]));
        listShowParameter.setFormId("bos_devp_apptreelistf7");
        // 只显示已生效且启用的应用
        listShowParameter.setCustomParam("onlyvisible", true);
        // 指定应用加入的云id
        if (kd.bos.util.StringUtils.isNotEmpty(cloudId)) {
            // Passed to the picker only when non-empty, so the picker can open on the cloud the
            // user came from.
            listShowParameter.setCustomParam("focusCloudId",  cloudId);
        }
        List<QFilter> filters = listShowParameter.getListFilterParameter().getQFilters();
        Set<String> selectAppIds= getSelectAppIds(apps);
        Set<String> myApp = portalUtil.getUserHasPerAppIds();
        if (myApp != null && myApp.size() > 0) {
            // Pre-checks only the apps the user still has permission for, and limits the list to
            // those apps. E.g. current {A,B} and permitted {B,C} pre-check {B} and offer B and C.
            // If the permitted set is empty, neither step runs.
            selectAppIds.retainAll(myApp);
            filters.add(new QFilter("id", "in", myApp));
        }
        listShowParameter.setSelectedRows(selectAppIds.toArray());
        listShowParameter.setCloseCallBack(new CloseCallBack(this,"addappcallback"));
        listShowParameter.setMultiSelect(true);
        this.getView().showForm(listShowParameter);
    }

    /**
     * Flattens the groups into app ids, skipping every object whose iscloud is true. A missing
     * iscloud counts as an app. The returned set is mutable, and addApp trims it in place.
     */
    private Set<String> getSelectAppIds(String apps){
        JSONArray appArray = JSONObject.parseArray(apps);
        Set<String> appIds = new HashSet<>(10);
        appArray.forEach(appObj -> {
            JSONArray cloudAndApp = (JSONArray)appObj;
            cloudAndApp.forEach(app -> {
                JSONObject cloudOrApp = (JSONObject)app;
                Boolean isCloud = cloudOrApp.getBoolean("iscloud");
                if (isCloud == null || !isCloud) {
                    appIds.add(cloudOrApp.getString("id"));
                }
            });
        });
        return appIds;
    }

    /**
     * 新增应用手动维护的时候，需要考虑原来就有的，依然需要保留。
     */
    private void addAppCloseCallBack(Set<String> appIds) {
        String appsContent = null;
        if(isNewPortal()) {
            appsContent = PortalUsableFuncUtil.decompressJson(getView().getMainView().getPageCache().get(PAGECACHE_MYAPP + "New"));
        } else {
            IPageCache pageCache = getPageCache();
            appsContent = pageCache.get("apps");
            pageCache.remove("apps");
        }

        Set<String> selectAppIds = getSelectAppIds(appsContent);
        JSONArray allApps = JSONArray.parseArray(appsContent);
        // 需要删除的
        List<String> deleteAppIds = new ArrayList<>(selectAppIds.size());
        // 需要添加的
        List<String> addAppIds = new ArrayList<>(appIds.size());
        deleteAppIds.addAll(selectAppIds);
        deleteAppIds.removeAll(appIds);
        addAppIds.addAll(appIds);
        addAppIds.removeAll(selectAppIds);
        for (String appId : addAppIds) {
            AppMetadata appMetadata = BizAppServiceHelp.getAppMetaByID(appId);
            AppElement appElement = appMetadata.getAppElement();
            // If any added app has no element, a tip is shown and the whole callback stops: no
            // deletes and no save.
            if(appElement == null){
                getView().showTipNotification(ResManager.loadKDString("查询新加应用失败，请稍后再试...",
                        "MyAppPlugin_9", BOS_PORTAL_PLUGIN, new Object[0]), 3000);
                return;
            }
            addNewAppToContent(appMetadata, allApps);
        }
        deleteAppFromContent(deleteAppIds, allApps);
        // The new portal saves and refreshes at once; the old portal only sends the edited layout
        // to the client, and it is stored later through saveapps.
        if(isNewPortal()) {
            saveAppsNewPortal(allApps);
        }
        else {
            IClientViewProxy clientViewProxy = this.getView().getService(IClientViewProxy.class);
            clientViewProxy.addAction("APPSTORELIST", allApps);
        }
    }

    /**
     * Builds the app entry from its metadata, with a default icon when the image is blank. It
     * appends the entry to the group whose cloud header has the app's cloud id; if no group has
     * it, it loads the cloud record and adds a new group at the end. The array passed in is
     * modified and returned.
     */
    private JSONArray addNewAppToContent(AppMetadata appMetadata, JSONArray allApps) {
        AppElement appElement = appMetadata.getAppElement();
        boolean newCloudIsNeed = true;
        String cloudId = appMetadata.getBizCloudID();
        JSONObject app = new JSONObject();
        String appImage = appElement.getImage();
        if(appImage == null || "".equals(appImage.trim())){
            // 给一个默认值。
            appImage = "icons/pc/application/gongyingxietong_48_48.png";
        }
        app.put("cloudid", cloudId);
        app.put("id",appElement.getId());
        app.put("image",appImage);
        app.put("seq",appElement.getSeq());
        app.put("name",appElement.getName());
        app.put("description", appElement.getDescription());
        app.put("alluserapp",appElement.getAllUserApp());
        app.put("usertype",appElement.getUserType());
        for(int i = 0; i < allApps.size(); i++){
            JSONArray cloud_app = allApps.getJSONArray(i);
            // Element 0 of every group is its cloud header, so matching it finds the group for
            // this cloud.
            if(cloud_app.getJSONObject(0).get("id").equals(cloudId)){
                newCloudIsNeed = false;
                cloud_app.add(app);
                break;
            }
        }
        if(newCloudIsNeed) {
            String fields = "id, bumber, name, image, backimage";
            // The fields requested here include the name, image and backimage values read below.
            DynamicObject cloudObject = BusinessDataServiceHelper.loadSingle(cloudId, "bos_devportal_bizcloud", fields);
            JSONArray cloud_app = new JSONArray();
            JSONObject cloud = new JSONObject();
            String image = cloudObject.getString("image");
            String bgImage = cloudObject.getString("backimage");
            if(image == null || "".equals(image.trim())){
                image = "images/pc/cardbackground/cloud_ pingtai.png";
            }
            cloud.put("id", cloudId);
            cloud.put("iscloud", true);
            cloud.put("name", cloudObject.getLocaleString("name"));
            cloud.put("pgimage", image);
            cloud.put("bgimage", bgImage);
            cloud_app.add(cloud);
            cloud_app.add(app);
            allApps.add(cloud_app);
        }

        return allApps;
    }

    /**
     * Removes matching apps in place through the iterators. A group left with only its cloud
     * header is dropped, e.g. [cloud1, A] minus A leaves [cloud1], which is removed. The loop
     * stops once as many apps have been removed as were requested.
     */
    private void deleteAppFromContent(List<String> removeAppIds, JSONArray allApps) {
        if(CollectionUtils.isEmpty(removeAppIds)) {
            return;
        }
        int num = 0;
        Iterator<Object> cloudAppIt =  allApps.iterator();
        while (cloudAppIt.hasNext()) {
            JSONArray cloud_app = (JSONArray)cloudAppIt.next();
            Iterator<Object> appIt = cloud_app.iterator();
            while (appIt.hasNext()) {
                JSONObject app = (JSONObject)appIt.next();
                String appId = app.getString("id");
                if(removeAppIds.contains(appId)) {
                    appIt.remove();
                    num++;
                }
            }
            if(cloud_app.size() == 1) {
                cloudAppIt.remove();
            }
            if(num == removeAppIds.size()) {
                break;
            }
        }
    }

    /**
     * Each cloud's position in the client's list becomes its 0-based target index, e.g. [c2, c1]
     * gives c2→0 and c1→1; the current layout is then rebuilt and saved in that order.
     */
    public void cloudOrderChange(AppNavigationMenuEvent evt) {
        Map<String, Object> arg = evt.getArgs();
        List<Map<String, Object>> dataList = (List<Map<String, Object>>)arg.get("data");
        Map cloudMap = new HashMap();
        if(dataList!=null && dataList.size()>0){
            for(int i=0;i<dataList.size();i++){
                cloudMap.put(dataList.get(i).get("id"),i);
            }

            // 获取我的应用
            JSONArray myApps = getMyApps();
            saveSortClouds(myApps, cloudMap);
        }


    }

    /**
     * Apps get 1-based positions because index 0 of a group is the cloud header. The cloud id is
     * taken from the last item, so all items are treated as one cloud's apps.
     */
    public void appOrderChange(AppNavigationMenuEvent evt) {
        Map<String, Object> arg = evt.getArgs();
        List<Map<String, Object>> dataList = (List<Map<String, Object>>)arg.get("data");
        Map appMap = new HashMap();
        String cloudId = null;
        if(dataList!=null && dataList.size()>0){

            for(int i=0;i<dataList.size();i++){
                appMap.put(dataList.get(i).get("appId"),i+1);
                cloudId = String.valueOf(dataList.get(i).get("cloudId"));
            }

            // 获取我的应用
            JSONArray myApps = getMyApps();
            saveSortApps(myApps, appMap, cloudId);
        }
    }

    /**
     * 保存排序之后的数据。
     * 云的排序
     * @param myApps
     * @param cloudSeqMap
     */
    private void saveSortClouds(JSONArray myApps, Map cloudSeqMap){
        if(myApps == null || myApps.size() == 0){
            return;
        }

        if(cloudSeqMap == null || cloudSeqMap.size() == 0){
            return;
        }
        JSONArray cloudAndAppArray = myApps;
        JSONArray sortCloudArray = (JSONArray) cloudAndAppArray.clone();
        for(int i = 0 ; i < cloudAndAppArray.size(); i++){
            JSONArray appArray = (JSONArray)cloudAndAppArray.get(i);
            JSONObject cloudObject = (JSONObject)appArray.get(0);
            if(cloudSeqMap != null && cloudSeqMap.size() > 0) {
                cloudObject.put("seq", cloudSeqMap.get(cloudObject.get("id")));
            }
            String id = cloudObject.getString("id");
            if(!kd.bos.util.StringUtils.isEmpty(id)) {
                Object seq =  cloudSeqMap.get(id);
                if(!kd.bos.orm.util.StringUtils.isEmpty(seq)) {
                    sortCloudArray.set(Integer.parseInt(seq.toString()), appArray);
                }
            }
        }

        // 保存为个人方案，并刷新我的应用面板
        String saveApp = sortCloudArray.toJSONString();
        // Saved as a personal scheme, with a refresh so the panel redraws in the new cloud order.
        setSaveApps(saveApp, false, true);

    }

    /**
     * 应用排序
     * @param myApps
     * @param appSeqMap
     */
    private void saveSortApps(JSONArray myApps, Map appSeqMap, String appSortCloudId){
        if(kd.bos.util.StringUtils.isEmpty(appSortCloudId)){
            return;
        }
        // 排序后的应用，比较每个云下应用和接收到的，appSeqMap比较，修改seq值
        if(appSeqMap == null || appSeqMap.size() == 0){
            return;
        }
        JSONArray cloudAndAppArray = myApps;
        JSONArray sortAppArray = null;
        int index = 0;
        for(int i = 0 ; i < cloudAndAppArray.size(); i++){
            JSONArray appArray = (JSONArray)cloudAndAppArray.get(i);
            JSONObject cloudObject = (JSONObject)appArray.get(0);
            String id = cloudObject.getString("id");
            if(!kd.bos.util.StringUtils.isEmpty(id)) {
                if(id.equals(appSortCloudId)){
                    index = i;
                    // 排序后的应用
                    sortAppArray =  (JSONArray)appArray.clone();
                    if(appSeqMap != null && appSeqMap.size() > 0) {
                        for(int j = 1 ; j < appArray.size(); j++){
                            JSONObject appObject = (JSONObject)appArray.get(j);
                            //应用seq重新赋值
                            appObject.put("seq", appSeqMap.get(appObject.get("id")));
                            String appId = appObject.getString("id");
                            // Apps missing from the map keep their old slot in the clone and get a
                            // null seq.
                            if(!kd.bos.util.StringUtils.isEmpty(appId) && StringUtils.isNotBlank(appSeqMap.get(appId))) {
                                sortAppArray.set(Integer.parseInt(appSeqMap.get(appId).toString()), appObject);
                            }
                        }
                    }
                }
            }
        }
        // 删除原来的，添加排好序的
        cloudAndAppArray.set(index, sortAppArray);
        String saveApp = cloudAndAppArray.toJSONString();
        // 保存为个人方案
        setSaveApps(saveApp, false, false);
    }

    // 恢复默认按钮
    private void resetApps(){
        // The answer arrives in confirmCallBack under "doreset".
        this.getView().showConfirm(
                ResManager.loadKDString("重置将清空个性化信息，是否确认重置？","MyAppPlugin_10",
                        BOS_PORTAL_PLUGIN ,new Object[0]),
                MessageBoxOptions.OKCancel, new ConfirmCallBackListener("doreset"));
    }

    // 保存应用按钮
    private void saveApps(JSONObject arg){
        if(arg == null){
            return;
        }
        // The payload's array is renumbered in place first, so the string read next from the same
        // key carries the new seq values.
        JSONArray cloudAndAppArray = (JSONArray) arg.get("apps");
        // 重新排序.
        sortCloudAndAppArray(cloudAndAppArray);
        String apps = arg.getString("apps");
        getPageCache().put("saveapps", apps);
        // ischeckdefault must be present, since unboxing a null throws. isadminsave is optional:
        // when it is missing, or its cast fails, the catch keeps the ischeckdefault value.
        boolean flag = (boolean)arg.get("ischeckdefault");
        boolean isAdminSave = flag;
        try {
            isAdminSave = (boolean)arg.get("isadminsave");
        }
        catch (Exception e) {
            DisCardUtil.discard();
        }
        setSaveApps(apps, isAdminSave, false);
    }

    /**
     * Renumbers the layout by position and saves it as the personal scheme, then refreshes the
     * panel.
     */
    private void saveAppsNewPortal(JSONArray jsonArray) {
        if(jsonArray == null){
            return;
        }
        // 重新排序.
        sortCloudAndAppArray(jsonArray);
        setSaveApps(jsonArray.toJSONString(), false, true);
    }

    /**
     * Sets seq by position: each cloud header gets its group index from 0, and each app its index
     * within the group from 1. E.g. [[c1,a,b],[c2,d]] gives c1=0, a=1, b=2, c2=1, d=1.
     */
    private void sortCloudAndAppArray(JSONArray cloudAndAppArray) {
        for(int i = 0; i < cloudAndAppArray.size(); i++){
            JSONArray appArray = (JSONArray)cloudAndAppArray.get(i);
            JSONObject cloudObject = (JSONObject)appArray.get(0);
            cloudObject.put("seq", i);
            for(int j = 1 ; j < appArray.size(); j++){
                JSONObject appObject = (JSONObject)appArray.get(j);
                //应用seq重新赋值
                appObject.put("seq", j);
            }
        }
    }

    /**
     *
     * @param apps  需要存储的数据。
     * @param isAdminSave    如果为true且当前用户是管理员，是保存管理员的默认信息;   否则是保存个人信息；
     * @param isReFresh    如果为true，刷新数据；    如果为false，不刷新数据；
     */
    private void setSaveApps(String apps, boolean isAdminSave, boolean isReFresh){
        // 获取手动保存的数据。
        PersonalSchemaTemplateUtil personalSchemaTemplateUtil = new PersonalSchemaTemplateUtil();
        PersonalSchemaInfo savePersonalSchemaInfo = personalSchemaTemplateUtil.getPersonalSchemaInfo(apps);
        // 根据权限、有权限、并且存在的应用获取运行期的默认数据
        JSONArray runtimeApps = portalUtil.getUserHasPerAppIncludNoCode();
        PersonalSchemaInfo runtimePersonalSchemaInfo = personalSchemaTemplateUtil.getPersonalSchemaInfo(runtimeApps.toString());
        // 通过手动维护保存的数据和运行期的数据进行对比。生成数据的差异化XML串，将该串存储到管理员或个人信息中
        String difXML = new PersonalSchemaTemplateUtil().buildDiffXml(savePersonalSchemaInfo, runtimePersonalSchemaInfo, true);
        Long userId = Long.parseLong(RequestContext.get().getUserId());
        // A tenant-level save needs both the flag and administrator permission; in every other
        // case the personal setting is written.
        if(isAdminSave && PermissionServiceHelper.isAdminUser(userId)){
           // 管理员保存在租户级别。
            UserConfigServiceHelper.setSetting(0L, this.TENANTCONFIGKEY, difXML);
            addOperationLog(AppOperationType.MODIFYDEFAULTSCHEME);
        }
        else {
            UserConfigServiceHelper.setSetting(userId, this.USERCONFIGKEY, difXML);
            addOperationLog(AppOperationType.MODIFYUSERSCHEME);
        }
        // 清除当前缓存信息。
        portalUtil.removePageCache();
        // The new portal refreshes only when asked; the old portal always reloads its list and
        // shows a success notice.
        if(isNewPortal()) {
            if(isReFresh){
                // 保存 刷新我的应用面板
                AppNavigationMenu appnavigationmenuap = this.getControl("appnavigationmenuap");
                refreshMyAppPanel(appnavigationmenuap);
            }
        }else{
            // 刷新
            appStoreList(AppSchemeType.USERSCHEME);
            this.getView().showSuccessNotification(ResManager.loadKDString("保存成功。", "MyAppPlugin_2", BOS_PORTAL_PLUGIN ,new Object[0]), 3000);
        }
    }

    /**
     * 记录应用方案修改日志
     *
     * @param appOperationType
     */
    private void addOperationLog(AppOperationType appOperationType) {
        if (appOperationType == null) {
            return;
        }
        MultiLangEnumBridge multiOpName = new MultiLangEnumBridge();
        switch (appOperationType.getValue()) {
            case 1:
                multiOpName = new MultiLangEnumBridge("修改应用个性方案", "MyAppPlugin_25", BOS_PORTAL_PLUGIN);
                break;
            case 2:
                multiOpName = new MultiLangEnumBridge("修改应用默认方案", "MyAppPlugin_26", BOS_PORTAL_PLUGIN);
                break;
            case 3:
                multiOpName = new MultiLangEnumBridge("恢复默认", "MyAppPlugin_28", BOS_PORTAL_PLUGIN);
                break;
            case 4:
                multiOpName = new MultiLangEnumBridge("恢复显示所有应用", "MyAppPlugin_27", BOS_PORTAL_PLUGIN);
                break;
            default:
        }
        PortalLogUtils.addLog("tenant_myapp", "2deb950100005dac", "modifyScheme",
                multiOpName,
                multiOpName);
    }

    /**
     * Opens an app after a chain of checks, each of which can stop it: metadata lookup, required
     * parameters for one cloud, the server parameter for one app, the ladder redirect, new-window
     * handling, old-portal mapped apps, then a URL or form home page.
     */
    private void gotoApp(GoAppEnum goAppEnum, String appId, String appName){
        if(StringUtils.isEmpty(appId)) {
            return;
        }
        AppInfo app = null;
        try {
            // Only KDException is caught, and it is shown as an error notification; other
            // exceptions propagate to the caller.
            app = AppMetadataCache.getAppInfo(appId);
        } catch (KDException e) {
            logger.info("getAppInfo error", e);
            this.getView().showErrorNotification(e.getMessage());
            return;
        }

        if(app== null){
            String message = String.format(ResManager.loadKDString("应用【%s】运行期元数据不存在，请到【开发平台】中确认该应用是否可见并已启用。",
                    "MyAppPlugin_11", BOS_PORTAL_PLUGIN, new Object[0]), appId);
            this.getView().showErrorNotification(message);
            return;
        }
        // 云ID为ICC时，检测必要参数。
        if (CLOUD_ID_ICC.equals(app.getCloudId())) {
            // A non-blank message lists missing parameters; the confirm's Yes is handled as
            // btn_config_add in confirmCallBack.
            String missMsg = YZJSpecialEditionUtils.isMissYzjParams();
            if (StringUtils.isNotBlank(missMsg)) {
                // 弹出添加参数的提示，点击确认，跳转到应用配置添加参数界面，取消则关闭弹窗。
                ConfirmCallBackListener confirmCallBacks = new ConfirmCallBackListener("btn_config_add", this);
                Map<Integer, String> btnNameMaps = new HashMap<>(2);
                btnNameMaps.put(MessageBoxResult.Cancel.getValue(), ResManager.loadKDString("取消","MyAppPlugin_13", BOS_PORTAL_PLUGIN, new Object[0]));
                btnNameMaps.put(MessageBoxResult.Yes.getValue(), ResManager.loadKDString("去添加参数","MyAppPlugin_14", BOS_PORTAL_PLUGIN, new Object[0]));
                this.getView().showConfirm(missMsg, "", MessageBoxOptions.OKCancel, ConfirmTypes.Save, confirmCallBacks, btnNameMaps);
                return;
            }
        }
        // 数据驾驶舱，判断数据驾驶舱 dmoserver 是否存在，如果不存在，引导用户到应用配置里添加。
        if (CLOUD_ID_DATA.equals(app.getCloudId()) && APP_INFO_ID_DMO.equals(app.getAppId())) {
            // Reads the server parameter at the root parameter organization with account book 0
            // and view type "15"; if it is empty, the user is offered the configuration page
            // through btn_goto_cts.
            AppParam apm = new AppParam();
            apm.setAppId(APP_ID_DMO);
            apm.setViewType("15");
            apm.setOrgId(ParameterOrgUtils.getParamRootOrgId());
            apm.setActBookId(0L);
            String dmoUrl = (String)SystemParamServiceHelper.loadAppParameterFromCache(apm, PARAM_KEY_DMO);
            if (StringUtils.isEmpty(dmoUrl)) {
                ConfirmCallBackListener confirmCallBacks = new ConfirmCallBackListener("btn_goto_cts", this);
                Map<Integer, String> btnNameMaps = new HashMap<>(2);
                btnNameMaps.put(MessageBoxResult.Cancel.getValue(), ResManager.loadKDString("取消","MyAppPlugin_13", BOS_PORTAL_PLUGIN, new Object[0]));
                btnNameMaps.put(MessageBoxResult.Yes.getValue(), ResManager.loadKDString("去添加参数","MyAppPlugin_14", BOS_PORTAL_PLUGIN, new Object[0]));
                String missMsg = ResManager.loadKDString(
                        "请联系管理员配置服务器地址，配置路径为“基础服务云>公共设置>系统参数>数据服务云>数据开发平台”。",
                        "MyAppPlugin_24", BOS_PORTAL_PLUGIN, new Object[0]);
                this.getView().showConfirm(missMsg, "", MessageBoxOptions.OKCancel, ConfirmTypes.Save, confirmCallBacks, btnNameMaps);
                return;
            }
        }

        // 云梯跳转
        if (CLOUD_LADDER.equals(app.getAppId())) {
            cloudLadderSkip();
            return;
        }


        String mainPageNumber = app.getHomeNum();
        String homeURL = app.getHomeURL();
        String appNum = app.getNumber();
        appName = appName == null ? app.getName().getLocaleValue() : appName;
        // On the new portal, a new-window request for an app whose openType is not "1" opens the
        // portal form with the app number in the URL, e.g. "?formId=<form>&appNumber=<number>",
        // instead of opening the app directly.
        if(isNewPortal() && GoAppEnum.NewPortalNewWindowOpen.name().equals(goAppEnum.name())
	            && !"1".equals(app.getOpenType())) {
            String newPortalForm = PortalMainFormServiceHelper.getNewPortalForm();
            this.getView().openUrl(String.format("?formId=%s&appNumber=%s", newPortalForm, appNum));
            return;
        }

        if(!isNewPortal()) {
            // 老门户定制
            List<String> appNumbers = BrandUpEnum.getAppNumbers(appId);
            if (appNumbers != null) {
                if (isHasPermApps(appNumbers, appName)) {
                    this.getView().openUrl("?appNumber=" + appId);
                }
                return;
            }
        }

        // Main form type "1" means a URL home page; if the URL is blank, nothing opens and no
        // message is shown.
        if("1".equals(app.getMainFormType())){
            if(StringUtils.isNotBlank(homeURL)){
                // 跳转页面
                this.getView().openUrl(homeURL);
            }
        }else{
            // 跳转到表单前做一次判空处理
            if (StringUtils.isBlank(mainPageNumber)) {
                // An app with no home form may still be a no-code app, which opens its own page
                // URL with an empty form id.
                if (NoCodeAppUtils.isFromNoCode(appId, RequestContext.get().getCurrUserId())) {
                    String noCodePageUrl = NoCodeAppUtils.getNoCodePageUrl(appId, "");
                    this.getView().openUrl(noCodePageUrl);
                    return;
                }
                IFormView mainView = this.getView().getMainView();
                // The error goes to the main view when there is one, and sendFormAction pushes it
                // to the client from this view.
                mainView = (mainView == null) ? this.getView() : mainView;
                mainView.showErrorNotification(
                        ResManager.loadKDString("应用首页未配置，请前往“开发平台”配置后重试。", "MyAppPlugin_15", BOS_PORTAL_PLUGIN, new Object[0]));
                this.getView().sendFormAction(mainView);
                return;
            }
            try {
                OpenPageUtils.openApp(appNum, null, null, this.getView(), appName);
            } catch (KDException ex) {
                // Only a missing home form is turned into a message naming that form; any other
                // KDException is rethrown.
                if (BosErrorCode.metaNotFound.equals(ex.getErrorCode())) {
                    String message = String.format(ResManager.loadKDString("应用配置的首页表单【%s】已经不存在，请到【开发平台】进行检查。",
                            "MyAppPlugin_16", BOS_PORTAL_PLUGIN, new Object[0]), mainPageNumber);
                    this.getView().showErrorNotification(message);
                } else {
                    throw ex;
                }
            }
        }
    }
    /**
     * Filters appNums in place, keeping only numbers the user is permitted for, and shows a
     * no-permission message when none remain. E.g. [p,q] with permitted {q,r} leaves [q] and
     * returns true. An empty permission set returns false without touching the list.
     */
    public boolean isHasPermApps(List<String> appNums, String appName) {
        Set<String> resultApps = portalUtil.getUserHasPerAppNumbers();
        if (resultApps == null || resultApps.isEmpty()) {
            this.getView().showMessage(String.format(
                ResManager.loadKDString("无%1$s的应用权限。", "OpenPageUtils_2", BOS_PORTAL_PLUGIN, new Object[0]), appName));
            return false;
        } else {
            for(Iterator<String> iterator = appNums.iterator(); iterator.hasNext();) {
                String item = iterator.next();
                boolean isExist = resultApps.stream().anyMatch(a -> a.equals(item));
                if (!isExist) {
                    iterator.remove();
                }
            }
            if (CollectionUtils.isEmpty(appNums)) {
                this.getView().showMessage(String.format(
                    ResManager.loadKDString("无%1$s的应用权限。", "OpenPageUtils_2", BOS_PORTAL_PLUGIN, new Object[0]), appName));
                return false;
            }
            return true;
        }
    }

    /**
     * 判断当前用户是否是管理员
     */
    private void isAdminUser(){
        Long userId = Long.parseLong(RequestContext.get().getUserId());
        boolean isAdminUser = PermissionServiceHelper.isAdminUser(userId);
        String personApps = UserConfigServiceHelper.getSetting(userId, this.USERCONFIGKEY);
        String defaultSchemaApps = UserConfigServiceHelper.getSetting(0L, this.TENANTCONFIGKEY);
        boolean resetflag = false;
        if(StringUtils.isNotBlank(personApps)) {
            resetflag = true;
        }
        if(isAdminUser && StringUtils.isNotBlank(defaultSchemaApps)) {
            resetflag = true;
        }
        IClientViewProxy clientViewProxy = this.getView().getService(IClientViewProxy.class);
        clientViewProxy.addAction("ISMANAGER", isAdminUser);
        clientViewProxy.addAction("APPINDIVIDUALIZATIONSTORELIST", resetflag);
    }

    // 编辑云和应用
    private void editAppInfo(JSONObject arg) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        parameter.setFormId("bos_devp_runtimeinfoedit");
        parameter.setCaption(ResManager.loadKDString("编辑", "MyAppPlugin_20", BOS_PORTAL_PLUGIN, new Object[0]));
        parameter.setCustomParam("appinfo", arg);

        CloseCallBack callBack = new CloseCallBack(this, "appinfoeditclosecallback");
        parameter.setCloseCallBack(callBack);
        this.getView().showForm(parameter);
    }

    /**
     * Same as editAppInfo, but for a cloud, using bos_devp_cloudinfoedit and
     * cloudinfoeditclosecallback.
     */
    private void editCloudInfo(JSONObject arg) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        parameter.setFormId("bos_devp_cloudinfoedit");
        parameter.setCaption(ResManager.loadKDString("编辑", "MyAppPlugin_20", BOS_PORTAL_PLUGIN, new Object[0]));
        parameter.setCustomParam("cloudinfo", arg);

        CloseCallBack callBack = new CloseCallBack(this, "cloudinfoeditclosecallback");
        parameter.setCloseCallBack(callBack);
        this.getView().showForm(parameter);
    }

    /**
     * 运营界面跳转。
     *
     */
    private void cloudLadderSkip() {
        Map<String, Object> cloudLadderResp = CloudLadderSkipUtils.cloudLadderAuth();
        if (Objects.isNull(cloudLadderResp)) {
            this.getView().showMessage(ResManager.loadKDString("运维服务返回参数为空，请联系管理员", "MyAppPlugin_21", BOS_PORTAL_PLUGIN, new Object[0]), ResManager.loadKDString("运维服务返回参数为空，请联系管理员", "MyAppPlugin_21", BOS_PORTAL_PLUGIN, new Object[0]), MessageTypes.Default);
            return;
        }
        if (!"SUCCESS".equals(cloudLadderResp.get("msg"))) {
            Integer error = (Integer) cloudLadderResp.get("error");
            String message = String.format(ResManager.loadKDString("运维服务错误原因：错误码为：%1$s; %2$s，请联系管理员。", "MyAppPlugin_22", BOS_PORTAL_PLUGIN, new Object[0]), error, cloudLadderResp.get("msg"));
            this.getView().showMessage(message);
            return;
        }
        String phone = CloudLadderSkipUtils.getOPSPhone();
        StringBuilder sb = new StringBuilder(CloudLadderSkipUtils.getOPSUrl());
        sb.append("boss/open/redirect?token=");
        sb.append(cloudLadderResp.get("token"));
        sb.append("&uniqueId=");
        sb.append(phone);
        IClientViewProxy proxy = this.getView().getService(IClientViewProxy.class);
        Map<String, String> mpURL = new HashMap<>(2);
        mpURL.put("url", sb.toString());
        mpURL.put("openStyle", "1");
        proxy.addAction("openUrl", mpURL);
    }

    /**
     * Converts the layout into the control's shape: one map per cloud whose items list holds its
     * app maps. Each cloud map holds the same list object that the loop fills, so all apps in a
     * group end up under its header. A group with no header adds nothing.
     */
    private void refreshMyAppPanel(AppNavigationMenu appnavigationmenuap) {
        // 获取我的应用
        JSONArray allApps = getMyApps();
        List<Map<String, Object>> cloudListMap = new LinkedList<>();
        if(allApps != null && allApps.size() > 0) {
            Iterator<Object> iterAllApp = allApps.iterator();

            while(iterAllApp.hasNext()) {
                JSONArray cloudAndApp = (JSONArray)iterAllApp.next();
                List<Map<String, Object>> appListMap = new LinkedList<>();
                Iterator<Object> iterCloudAndApp = cloudAndApp.iterator();
                while(iterCloudAndApp.hasNext()) {
                    JSONObject cloudOrApp = (JSONObject)iterCloudAndApp.next();
                    if(cloudOrApp.get("iscloud") == null) {
                        // Apps whose opentype is "1" are marked as not showing the workbench.
                        boolean showWorkbench = !"1".equals(cloudOrApp.getString("opentype"));
                        Map<String, Object> appMap = new LinkedHashMap<>();
                        appMap.put("appId", cloudOrApp.getString("id"));
                        appMap.put("cloudId", cloudOrApp.getString("cloudid"));
                        appMap.put("image", cloudOrApp.getString("image"));
                        // A name that cannot be read as a LocaleString falls back to the app
                        // number, and a description to "".
                        appMap.put("name", getLocalValue(cloudOrApp.get("name"), cloudOrApp.getString("number")));
                        appMap.put("description", getLocalValue(cloudOrApp.get(DESCRIPTION), ""));
                        appMap.put("showWorkbench", showWorkbench);
                        appMap.put("grayValid", cloudOrApp.get("grayValid"));
                        appListMap.add(appMap);
                    } else {
                        Map<String, Object> cloudMap = new LinkedHashMap<>();
                        cloudMap.put("cloudId", cloudOrApp.getString("id"));
                        cloudMap.put("name", getLocalValue(cloudOrApp.get("name"), ""));
                        cloudMap.put("items", appListMap);
                        cloudMap.put("grayValid", cloudOrApp.get("grayValid"));
                        cloudListMap.add(cloudMap);
                    }
                }

            }
        }
        appnavigationmenuap.setMyAppData(cloudListMap);
    }

    /**
     * The same cached, scheme-filtered source as the user-scheme list, so both portals show one
     * layout.
     */
    private JSONArray getMyApps() {
        // 获取我的应用
        // 获取的是云信息和应用的集合
        return portalUtil.getFilterBySchemeAppsWithCache();
    }

    // 我的应用、应用菜单界面关闭
    private void closeSlide() {
        // Asks the client to hide the bos_portal_myapp_new slide.
        IClientViewProxy proxy = this.getView().getService(IClientViewProxy.class);
        Map<String, Object> map = new HashMap<>(2);
        map.put("formId", "bos_portal_myapp_new");
        map.put("show", Boolean.FALSE);
        proxy.addAction("showSlideBill", map);
    }

    /**
     * Loads the app's menus for the current user, filtered by the service, and pushes them to the
     * control. Without an appId nothing is sent; the cloudId value is cast to String.
     */
    public void getMenuData(AppNavigationMenuEvent evt) {
        Map<String, Object> arg = evt.getArgs();
        if(CollectionUtils.isEmpty(arg)) {
            return;
        }
        Object appIdObj = arg.get("appId");
        String appId = appIdObj == null ? null : appIdObj.toString();
        if(StringUtils.isNotEmpty(appId)) {
            AppNavigationMenu appNavigationMenu = this.getControl("appnavigationmenuap");
            Long userId = RequestContext.get().getCurrUserId();
            List<Map<String, Object>> resultData = menuService.getFilterMenuData(userId, appId, (String)arg.get("cloudId"));
            appNavigationMenu.setMenuData(resultData);
        }
    }

    /**
     * No-code apps open their page URL for the menu's form when menu info is found, and return
     * before closeSlide. All other cases open the published menu. Any exception is logged and
     * replaced by a generic message, and the slide is still closed.
     */
    public void menuItemClick(AppNavigationMenuEvent evt) {
        Map<String, Object> arg = evt.getArgs();
        if(arg==null || arg.size()<=0){
            return;
        }
        Object appIdObj = arg.get("appId");
        Object menuIdObj = arg.get("menuId");
        String menuId = menuIdObj == null ? null : menuIdObj.toString();
        String appId = appIdObj == null ? null : appIdObj.toString();
        if(StringUtils.isEmpty(appId)) {
            return;
        }
        try {
            if (NoCodeAppUtils.isFromNoCode(appId, RequestContext.get().getCurrUserId())) {
                logger.info("MyAppAbstract--openNoCodeForm");
                AppMenuInfo menu = AppMetadataCache.getAppMenuInfo(appId, menuId);
                if (menu != null) {
                    String formId = menu.getFormId();
                    String noCodePageUrl = NoCodeAppUtils.getNoCodePageUrl(appId, formId);
                    this.getView().openUrl(noCodePageUrl);
                    return;
                }
            }
            OpenPageUtils.openPublishedMenu(getView(), menuId, appId, null);
        } catch (Exception e) {
            logger.info("MyAppAbstract#menuItemClick error", e);
            this.getView().showMessage(ResManager.loadKDString("菜单关联的表单数据异常，请联系管理员。",
                    "BizAppHomePlugin_17", "bos-portal-plugin", new Object[0]));
        }
        closeSlide();
    }

    /**
     * A missing content value stops the search, but an empty string is still searched. The
     * observation record is opened with the keyword as a label and is closed by try-with-resources
     * even if the search throws.
     */
    public void getSearchResult(AppNavigationMenuEvent evt) {
        Map<String, Object> args = evt.getArgs();
        if(CollectionUtils.isEmpty(args)) {
            return;
        }
        Object contentObj = args.get("content");
        String content = contentObj == null ? null : contentObj.toString();
        if(content == null) {
            return;
        }

        Map<String, String> observeLabels = new HashMap<>();
        observeLabels.put("keyword", content);
        try(ObserveRecord record = ObserveReporter.startRecord("bos",
                "bos_portal_myapp_new", "bos_portal_appsearch", null, observeLabels)) {

            JSONArray myHasPermApps = portalUtil.getUserHasPerAppWithCache();
            // Search works on the cached permitted apps, keyed by app number.
            Map<String, String> appNumAndIdMap = getAppNumAndIdByJson(myHasPermApps);
            Map<String, Object> menuMap = menuService.getSearchResult(content, appNumAndIdMap);
            AppNavigationMenu appNavigationMenu = this.getControl("appnavigationmenuap");
            appNavigationMenu.setSearchResult(menuMap);
            Object totalCount = menuMap.get("totalCount");
            if(totalCount != null) {
                // The result's totalCount, when present, becomes the record's data count; the cost
                // threshold is set to 2000.
                record.setDataCount(Long.parseLong(totalCount.toString()));
            }
            record.setCostThreshold(2000L);
        }
    }

    /**
     * Maps app number to id for non-cloud entries with a non-blank id. Empty or null input returns
     * null rather than an empty map; when numbers repeat, the last id wins.
     */
    private Map<String, String> getAppNumAndIdByJson(JSONArray allApps) {
        if(allApps == null || allApps.size() == 0) {
            return null;
        }
        Map<String, String> appsMap = new HashMap<>();
        for(Object allApp : allApps){
            JSONArray cloudAndApp = (JSONArray) allApp;
            for(Object cloudAndAppObj : cloudAndApp){
                JSONObject cloudOrApp = (JSONObject)cloudAndAppObj;
                if(cloudOrApp.get("iscloud") == null) {
                    String number = cloudOrApp.getString("number");
                    String id = cloudOrApp.getString("id");
                    if(StringUtils.isNotBlank(id)) {
                        appsMap.put(number, id);
                    }
                }
            }
        }
        return appsMap;
    }
}
