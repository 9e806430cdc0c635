/*
 * Builds a personal page that lists the current user's signed privacy records and, when enabled,
 * their user-agreement records, and lets the user view or revoke each one. initialize runs first
 * and registers per-grid package-data listeners that hide the revoke button on rows that may not
 * be revoked. afterCreateNewData then calls initPrivacy. That method merges privacy-policy records
 * and statement signatures into PrivacyInfo rows, sorts them newest first, writes them to the
 * privacy grid, and fills the agreement grid straight from its records. Button clicks go through
 * beforeDoOperation to policyOperation or privacyOperation, which open a URL, a modal form or a
 * Yes/No confirm. confirmCallBack then revokes through a service and either reloads both grids or
 * logs the user out.
 */
package kd.bos.portal.plugin;

import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.OperationColumn;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.operatecol.OperationColItem;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.lang.Lang;
import kd.bos.login.util.GlobalDeployUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.portal.privacy.enums.PrivacyType;
import kd.bos.portal.service.IPrivacyPolicyService;
import kd.bos.portal.service.enums.PrivacySignStatus;
import kd.bos.portal.service.impl.PrivacyPolicyServiceImpl;
import kd.bos.portal.service.impl.PrivacyStatementServiceImpl;
import kd.bos.portal.util.LoginConfigUtils;
import kd.bos.portal.util.PortalPropertiesUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.license.LicenseServiceHelper;

public class PersonPrivacyPolicyPlugin extends AbstractFormPlugin {

    /**
     * Resource bundle name passed to every ResManager.loadKDString call in this class.
     */
    private static final String BOS_PORTAL_PLUGIN = "bos-portal-plugin";
    /* 隐私政策是否应用主体的范围*/
    private static final String MAIN_SCOPE = "1";
    /* 隐私页面维度*/
    private static final String FORM_SCOPE = "0";
    
    /**
     * Entity key that makes wrapPrivacyData take the privacy-policy record branch.
     */
    private static final String BOS_USER_PRIVACY_RECORD = "bos_user_privacy_record";
    /**
     * Entity holding per-user statement signatures; it is loaded in initPrivacy and also selects
     * the statement branch of wrapPrivacyData.
     */
    private static final String USERPRIVACYSTMT = "userprivacystmt";
    /**
     * BACKOUTPOLICY and VIEWPOLICY act on the agreement grid, and VIEWPRIVACY and BACKOUT act on
     * the privacy grid; beforeDoOperation matches all four without regard to case.
     */
    private static final String BACKOUTPOLICY = "backoutpolicy";
    private static final String VIEWPOLICY = "viewpolicy";
    private static final String VIEWPRIVACY = "viewprivacy";
    /**
     * Type tag written to every row built from a statement signature; privacyOperation uses it to
     * route view to the sign form and revoke to the statement service.
     */
    private static final String PRIVACYSTMT_TYPE = "2";

    /**
     * Confirm callback ids are matched in confirmCallBack. The main-scope statement id logs the
     * user out after revoking, while the biz id only reloads the grids.
     */
    private static final String PRIVACYSTMT_BACKOUT_COMFIRM = "privacystmt_backout_comfirm";
    private static final String PRIVACYSTMT_BIZ_BACKOUT_COMFIRM = "privacystmt_biz_backout_comfirm";
    private static final String COSMICANDXIAOK_PRIVACY_BACKOUT_COMFIRM = "cosmicandxiaok_privacy_backout_comfirm";
    private static final String LINGJI_POLICY_BACKOUT_COMFIRM = "lingji_policy_backout_comfirm";
    /**
     * Generic revoke confirmation; after revoking, the user is logged out.
     */
    private static final String BACKOUT_COMFIRM = "backout_comfirm";
    
    /**
     * Operation key for revoking a privacy row; initEntryGrid also uses it to find the button to
     * hide in that grid.
     */
    private static final String BACKOUT = "backout";

    @Override
    public void initialize() {
        super.initialize();
        // The id list fetched here is the one both grid listeners consult for the life of the
        // form; a row of type 1, 3 or 4 keeps its revoke button only if its policy id is in it.
        PrivacyPolicyServiceImpl privacyPolicyService = new PrivacyPolicyServiceImpl();
        List<Long> privacyList = privacyPolicyService.getPrivacyPolicyList();
        // For the privacy grid, the listener also reads the row type, so revoke is hidden both for
        // unsigned rows and for typed rows whose policy id is absent from privacyList.
        initEntryGrid("privacy_entryentity","privacy_operationcolumnap","privacy_status",privacyList,"id_privacy",BACKOUT,"privacytype");
        boolean enablePrivacy = PrivacyPolicyServiceImpl.enablePrivacy();
        if (enablePrivacy) {
            this.getView().setVisible(Boolean.TRUE, "policy_tabpageap");
            // The agreement grid gets a null type column, so only an unsigned status ("0") hides
            // its revoke button.
            initEntryGrid("entryentity", "operationcolumnap", "policy_status",privacyList,"id_policy",BACKOUTPOLICY,null);
        }
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        // Rows are filled only after the model exists, and by then the listeners from initialize
        // are already in place.
        this.initPrivacy();
    }

    private void initPrivacy() {
        PrivacyPolicyServiceImpl privacyPolicyService = new PrivacyPolicyServiceImpl();

        // Record types shown in the privacy grid; the agreement types are loaded separately below.
        List<String> types = Stream.of(PrivacyType.PRIVACY_POLICY.getValue(), PrivacyType.COSMIC_LARGE_MODEL.getValue(), PrivacyType.XIAO_K.getValue()).collect(
            Collectors.toList());
        DynamicObject[] userPrivacyPolicy = privacyPolicyService.getUserPrivacyPolicy(types);

        List<PrivacyInfo> privacyInfos = wrapPrivacyData(userPrivacyPolicy, BOS_USER_PRIVACY_RECORD);

        // 当前用户签署的隐私声明（业务维度）
        long userId = RequestContext.get().getCurrUserId();
        // Only signatures of the logged-in user are loaded, newest modification first; the merged
        // list is re-sorted anyway.
        QFilter userFilter = new QFilter("user", "=", userId);
        QFilter[] filters = new QFilter[] {userFilter};

        DynamicObject[] privacystmtSigns = BusinessDataServiceHelper.load(USERPRIVACYSTMT,
                "id, privacystmt, isagree, modifytime", filters, "modifytime desc");

        // A null or empty result adds nothing; privacy-policy rows alone still reach fillPrivacy.
        if (privacystmtSigns != null && privacystmtSigns.length > 0) {
            List<PrivacyInfo> privacyStmtInfos = wrapPrivacyData(privacystmtSigns, USERPRIVACYSTMT);
            privacyInfos.addAll(privacyStmtInfos);
        }

        // 根据修改时间倒序
        privacyInfos.sort((o1, o2) -> {
            // Every row needs a non-null opTime here: record rows take it from optime and
            // statement rows from modifytime.
            long modifytime1 = o1.getOpTime().getTime();
            long modifytime2 = o2.getOpTime().getTime();
            // Newest first: with o1 at 1000 ms and o2 at 2000 ms, 2000 - 1000 > 0 returns 1, so o1
            // sorts after o2. Equal times return 0 and keep insertion order, because List.sort is
            // stable.
            if (modifytime2 - modifytime1 > 0) {
                return 1;
            } else if (modifytime2 - modifytime1 < 0) {
                return -1;
            } else {
                return 0;
            }
        });
        this.fillPrivacy(privacyInfos);

        boolean enablePrivacy = PrivacyPolicyServiceImpl.enablePrivacy();
        if (enablePrivacy) {
            // The agreement tab is made visible again here because this path also runs after a
            // revoke refresh, not only at initialize.
            this.getView().setVisible(Boolean.TRUE, "policy_tabpageap");

            List<String> policyTypes = Stream.of(PrivacyType.USER_AGREEMENT.getValue(), PrivacyType.LING_JI.getValue()).collect(
                Collectors.toList());
            // Agreement records skip PrivacyInfo and are written directly from their
            // DynamicObjects.
            fillPrivacyPolicy(privacyPolicyService.getUserPrivacyPolicy(policyTypes));
        }
    }

    /**
     * Returns an empty list for null or empty input and for an entityType that matches neither
     * branch; otherwise returns one PrivacyInfo per usable object.
     */
    private List<PrivacyInfo> wrapPrivacyData(DynamicObject[] privacyDyObjs, String entityType) {
        List<PrivacyInfo> datas = new ArrayList<>(0);
        if (privacyDyObjs == null || privacyDyObjs.length == 0) {
            return datas;
        }
        if (BOS_USER_PRIVACY_RECORD.equals(entityType)) {
            for (DynamicObject dyObj : privacyDyObjs) {
                PrivacyInfo privacyInfo = new PrivacyInfo();
                Long id = dyObj.getLong("id");
                DynamicObject privacyObj = dyObj.getDynamicObject("privacypolicyid");
                // If no policy is linked, type stays "" and privacyType falls back to "1", while
                // privacyId and version stay null.
                String type = "";
                if (privacyObj != null) {
                    type = privacyObj.getString("type");
                    Long privacyId = privacyObj.getLong("id");
                    String phone = dyObj.getString("phone");
                    String version = privacyObj.getString("version");
                    // A COSMIC_LARGE_MODEL record with a blank version gets one of two fixed version
                    // strings, picked by whether the record's phone is blank. privacyOperation
                    // maps those same strings to their own URL keys.
                    if (PrivacyType.COSMIC_LARGE_MODEL.getValue().equals(type) && StringUtils.isBlank(version)) {
                        if (StringUtils.isBlank(phone)) {
                            version = "MSPP20260519";
                        } else {
                            version = "MXUA20260520";
                        }
                    }
                    privacyInfo.setPrivacyId(privacyId);
                    privacyInfo.setVersion(version);
                }
                Date optime = dyObj.getDate("optime");
                String opflag = dyObj.getString("opflag");
                privacyInfo.setId(id);
                String lang = dyObj.getString("localeid");
                // The default title comes from the record's locale and is replaced below for
                // large-model and XIAO_K records.
                String title = this.getPrivacyTitle(lang);
                // "1" marks an ordinary privacy-policy row; initEntryGrid treats it, "3" and "4"
                // as needing an id in privacyList to stay revocable.
                String privacyType = "1";
                if (PrivacyType.COSMIC_LARGE_MODEL.getValue().equals(type)) {
                    // The title depends on the version, which may be the fallback value set above.
                    if ("CQYS20250224".equals(privacyInfo.getVersion())) {
                        title = ResManager.loadKDString("金蝶苍穹大模型隐私政策", "PersonPrivacyPolicyPlugin_7", BOS_PORTAL_PLUGIN, new Object[0]);
                    } else {
                        title = ResManager.loadKDString("金蝶模型服务隐私政策",
                            "PersonPrivacyPolicyPlugin_5", BOS_PORTAL_PLUGIN, new Object[0]);
                    }
                    privacyType = PrivacyType.COSMIC_LARGE_MODEL.getValue();
                } else if (PrivacyType.XIAO_K.getValue().equals(type)) {
                    title = ResManager.loadKDString("金蝶小K隐私政策",
                        "PersonPrivacyPolicyPlugin_6", BOS_PORTAL_PLUGIN, new Object[0]);
                    privacyType = PrivacyType.XIAO_K.getValue();
                }
                privacyInfo.setTitle(title);
                privacyInfo.setOpTime(optime);
                privacyInfo.setOpflag(opflag);
                privacyInfo.setType(privacyType);
                privacyInfo.setLang(lang);
                datas.add(privacyInfo);
            }
        } else if (USERPRIVACYSTMT.equals(entityType)) {
            // One statement service instance serves every signature in the loop.
            PrivacyStatementServiceImpl statementService = new PrivacyStatementServiceImpl();
            for (DynamicObject dyObj : privacyDyObjs) {
                PrivacyInfo privacyInfo = new PrivacyInfo();
                DynamicObject privacystmt = dyObj.getDynamicObject("privacystmt");
                // Unlike the record branch, a signature without a linked statement is dropped
                // entirely rather than added with empty fields.
                if (privacystmt != null) {
                    Long privacyId = privacystmt.getLong("id");
                    String privacyName = privacystmt.getString("name");
                    String version = privacystmt.getString("version");
                    privacyInfo.setPrivacyId(privacyId);
                    privacyInfo.setVersion(version);
                    privacyInfo.setTitle(privacyName);

                    Long id = dyObj.getLong("id");
                    String isagree = dyObj.getString("isagree");
                    // Normalises the flag: "1" stays "1", while null, "" or any other value
                    // becomes "0". A "0" status then hides the revoke button.
                    isagree = "1".equals(isagree) ? isagree : "0";
                    Date modifytime = dyObj.getDate("modifytime");
                    privacyInfo.setId(id);
                    privacyInfo.setOpTime(modifytime);
                    privacyInfo.setOpflag(isagree);
                    privacyInfo.setType(PRIVACYSTMT_TYPE);
                    // Scope later picks the confirm id: a main statement logs the user out after
                    // revoking, a form-scope one only refreshes.
                    boolean mainPrivacyStmt = statementService.isMainPrivacyStmt(privacystmt);
                    privacyInfo.setScope(mainPrivacyStmt ? MAIN_SCOPE : FORM_SCOPE);
                    datas.add(privacyInfo);
                }
            }
        }
        return datas;
    }

    /**
     * A global deployment always returns the English literal, whatever the record locale.
     * Otherwise en_US gets the English literal and any other locale gets the bundle text loaded in
     * that language.
     */
    private String getPrivacyTitle(String langName) {
        // 海外版
        String title;
        boolean isGlobalDeploy = GlobalDeployUtils.isGlobalDeploy(RequestContext.get().getTenantId());
        if (isGlobalDeploy) {
            title = "Privacy Policy";
        } else {
            Lang lang = Lang.from(langName);
            if (Lang.en_US == lang) {
                title = "Privacy Policy";
            } else {
                title = ResManager.loadKDString(lang, "隐私政策",
                    "PersonPrivacyPolicyPlugin_0", BOS_PORTAL_PLUGIN, new Object[0]);
            }
        }
        return title;
    }

    private String getPolicyTitle(String langName, String policyType){
        // LING_JI returns its fixed title in the current request language before any locale or
        // deployment check.
        if (PrivacyType.LING_JI.getValue().equals(policyType)) {
            return ResManager.loadKDString("金蝶灵基平台使用服务协议", "PersonPrivacyPolicyPlugin_8", BOS_PORTAL_PLUGIN, new Object[0]);
        }
        // 海外版
        String title;
        boolean isGlobalDeploy = GlobalDeployUtils.isGlobalDeploy(RequestContext.get().getTenantId());
        if (isGlobalDeploy) {
            title = "User Agreement";
        } else {
            Lang lang = Lang.from(langName);
            if (Lang.en_US == lang) {
                title = "User Agreement";
            } else {
                title = ResManager.loadKDString(lang, "用户使用协议",
                        "PersonPrivacyPolicyPlugin_4", BOS_PORTAL_PLUGIN, new Object[0]);
            }
        }
        return title;
    }


    /**
     * Writes merged PrivacyInfo rows into the privacy grid in list order.
     */
    private void fillPrivacy(List<PrivacyInfo> privacyInfos) {
        // An empty list returns before clearing, so rows already shown stay in the grid.
        if (privacyInfos.size() == 0) {
            return;
        }
        IDataModel model = this.getModel();
        // Existing rows are deleted first so a refresh after a revoke does not duplicate entries.
        this.getModel().deleteEntryData("privacy_entryentity");
        // All setValue calls are made between beginInit and endInit, as one bulk load.
        this.getModel().beginInit();
        for (PrivacyInfo privacyInfo : privacyInfos) {
            int newEntryRow = model.createNewEntryRow("privacy_entryentity");
            // privacyid holds the record or signature id, and id_privacy holds the linked policy
            // or statement id. Revoke passes the former for record rows and the latter for
            // statement rows.
            model.setValue("privacyid", privacyInfo.getId(), newEntryRow);
            model.setValue("privacy_version", privacyInfo.getVersion(), newEntryRow);
            model.setValue("title", privacyInfo.getTitle(), newEntryRow);
            model.setValue("privacysign_optime", privacyInfo.getOpTime(), newEntryRow);
            model.setValue("privacy_status", privacyInfo.getOpflag(), newEntryRow);
            model.setValue("id_privacy", privacyInfo.getPrivacyId(), newEntryRow);
            model.setValue("privacytype", privacyInfo.getType(), newEntryRow);
            model.setValue("privacyscope", privacyInfo.getScope(), newEntryRow);
            model.setValue("privacy_lang",privacyInfo.getLang(), newEntryRow);
        }
        this.getModel().endInit();
        EntryGrid entryGrid = this.getControl("privacy_entryentity");
        // The grid is reset to page 1 before updateView pushes the new rows to the client.
        entryGrid.getEntryState().setCurrentPageIndex(1);
        this.getView().updateView("privacy_entryentity");
    }

    private void fillPrivacyPolicy(DynamicObject[] data) {
        IDataModel model = this.getModel();
        // Like fillPrivacy, an empty array keeps whatever rows the grid already has.
        if (data.length == 0) {
            return;
        }
        this.getModel().deleteEntryData("entryentity");
        this.getModel().beginInit();
        for (DynamicObject object : data) {
            int newEntryRow = model.createNewEntryRow("entryentity");
            model.setValue("policyid", object.get("id"), newEntryRow);
            if(!ObjectUtils.isEmpty(object.get("privacypolicyid"))) {
                // The version is read through the dotted path only when a linked policy exists;
                // otherwise the cell keeps its default.
                model.setValue("policy_version", object.get("privacypolicyid.version"), newEntryRow);
            }
            model.setValue("policysign_optime", object.get("optime"), newEntryRow);
            model.setValue("policy_status", object.get("opflag"), newEntryRow);
            model.setValue("id_policy", object.get("privacypolicyid.id"), newEntryRow);
            // The record locale is stored so policyOperation can pick the agreement URL by
            // language later.
            String langName = object.getString("localeid");
            model.setValue("policy_lang", langName, newEntryRow);
            String policyType = object.getString("privacypolicyid.type");
            model.setValue("policy_title", getPolicyTitle(langName, policyType), newEntryRow); //统一用户协议文案展示
        }
        this.getModel().endInit();
        EntryGrid entryGrid = this.getControl("entryentity");
        entryGrid.getEntryState().setCurrentPageIndex(1);
        this.getView().updateView("entryentity");
    }

    /**
     * Hooks a package-data listener on the grid. For each cell of the named operation column, it
     * hides the opKey button when the row status (opFlag column) is "0". For typed rows, it also
     * hides the button when the id in the column is missing from privacyList.
     */
    private void initEntryGrid(String entryentity, String operationcolumn, String opFlag, List<Long> privacyList,String column,String opKey, String privacyTypeCloumn) {
        EntryGrid entryGrid = this.getControl(entryentity);
        entryGrid.addPackageDataListener(pkEvent -> {
            Object status = pkEvent.getRowData().get(opFlag);
            Object privacyPolicyId = pkEvent.getRowData().get(column);
            Long id = null;
            // An empty id cell leaves id null, and privacyList.contains(null) is false here, so
            // typed rows without an id lose their revoke button.
            if(!ObjectUtils.isEmpty(privacyPolicyId)){
               id = Long.parseLong(privacyPolicyId.toString()) ;
            }
            Object obj = pkEvent.getSource();
            // Only cells of the given operation column are touched; other columns pass through
            // unchanged.
            if (obj instanceof OperationColumn && operationcolumn.equalsIgnoreCase(((OperationColumn) obj).getKey())) {
                String privacyType = "";
                if(StringUtils.isNotEmpty(privacyTypeCloumn)){
                    privacyType = pkEvent.getRowData().getString(privacyTypeCloumn);
                }
                List<OperationColItem> operationColItems = (List<OperationColItem>) pkEvent.getFormatValue();
                for (OperationColItem operationColItem : operationColItems) {
                    // Example: status "1", type "3", id 42 not in privacyList gives hideOp true
                    // and hides revoke. Status "1", type "2" keeps it, whatever the id.
                    boolean hideOp = "0".equals(status) ||
                            (("1".equals(privacyType) || "3".equals(privacyType) || "4".equals(privacyType)) && !privacyList.contains(id));
                    if (opKey.equalsIgnoreCase(operationColItem.getOperationKey()) && hideOp) {
                        operationColItem.setVisible(false);
                    }
                }
            }
        });
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        // Dispatches by operation key to the grid the button belongs to; other keys fall through
        // untouched.
        if (args.getSource() instanceof FormOperate) {
            String operateKey = formOperate.getOperateKey();
            if (BACKOUTPOLICY.equalsIgnoreCase(operateKey) || VIEWPOLICY.equalsIgnoreCase(operateKey)) {
               this.policyOperation(operateKey);
            } else if (BACKOUT.equalsIgnoreCase(operateKey) || VIEWPRIVACY.equalsIgnoreCase(operateKey)) {
                this.privacyOperation(operateKey);
            }
        }
    }

    private void policyOperation(String operateKey){
        // Acts on the grid's current row, so a row must be current when the button is clicked.
        DynamicObject dynamicObject = this.getSelectRow("entryentity");
        Long privacyId = dynamicObject.getLong("id_policy");
        // The agreement row has no type column, so the type is reloaded from the policy entity by
        // id.
        String policyType = this.getPrivacyTypeById(privacyId);
        if (PrivacyType.LING_JI.getValue().equals(policyType)) {
            if (BACKOUTPOLICY.equalsIgnoreCase(operateKey)) {
                String msg = ResManager.loadKDString("确认要撤销“金蝶灵基平台使用服务协议”吗？", "PersonPrivacyPolicyPlugin_9", BOS_PORTAL_PLUGIN, new Object[0]);
                String recordId = dynamicObject.getString("policyid");
                this.getView().showConfirm(msg, null, MessageBoxOptions.YesNo, null,
                        new ConfirmCallBackListener(LINGJI_POLICY_BACKOUT_COMFIRM, this), null, recordId);
            } else if (VIEWPOLICY.equalsIgnoreCase(operateKey)) {
                String url;
                // An overseas product always gets privacy_url_12. Otherwise zh_CN or zh_TW request
                // languages get privacy_url_11, and every other language gets privacy_url_12.
                if(LicenseServiceHelper.isOverSeaProduct()){
                    url = PortalPropertiesUtils.get("privacy_url_12");
                } else {
                    Lang policyLang = RequestContext.get().getLang();
                    if(Lang.zh_CN == policyLang || Lang.zh_TW == policyLang){
                        url = PortalPropertiesUtils.get("privacy_url_11");
                    } else {
                        url = PortalPropertiesUtils.get("privacy_url_12");
                    }
                }
                openUrl(url);
            }
        } else {
            if (BACKOUTPOLICY.equalsIgnoreCase(operateKey)) {
                // Revoking a non-LING_JI agreement ends in logout through BACKOUT_COMFIRM, with
                // the record id as the custom value.
                String msg = ResManager.loadKDString("撤销对“用户使用协议”的同意后，将无法使用系统并自动退出，确认要撤销吗？","PersonPrivacyPolicyPlugin_1", BOS_PORTAL_PLUGIN, new Object[0]);
                String recordId = dynamicObject.getString("policyid");
                this.getView().showConfirm(msg, null, MessageBoxOptions.YesNo, null,
                        new ConfirmCallBackListener(BACKOUT_COMFIRM, this), null, recordId);
            } else if (VIEWPOLICY.equalsIgnoreCase(operateKey)) {
                // The URL follows the locale stored with the record, not the current request
                // language.
                String lang = dynamicObject.getString("policy_lang");
                String url = getPrivacyUrl(lang,VIEWPOLICY);
                openUrl(url);
            }
        }
    }

    private void privacyOperation(String operateKey){
        DynamicObject dynamicObject = this.getSelectRow("privacy_entryentity");
        String privacyType = dynamicObject.getString("privacytype");
        if (PrivacyType.COSMIC_LARGE_MODEL.getValue().equals(privacyType) || PrivacyType.XIAO_K.getValue().equals(privacyType)) { // 大模型及小K隐私政策
            if (BACKOUT.equalsIgnoreCase(operateKey)) {
                // The record id, not the policy id, is what backOut receives in confirmCallBack.
                String privacyId = dynamicObject.getString("privacyid");
                String msg;
                if (PrivacyType.COSMIC_LARGE_MODEL.getValue().equals(privacyType)) {
                    msg = ResManager.loadKDString("撤销“隐私政策”的同意后，将无法登录大模型，确认要撤销吗？", "", BOS_PORTAL_PLUGIN, new Object[0]);
                } else {
                    msg = ResManager.loadKDString("撤销“隐私政策”的同意后，将无法登录小K，确认要撤销吗？", "", BOS_PORTAL_PLUGIN, new Object[0]);
                }
                this.getView().showConfirm(msg, null, MessageBoxOptions.YesNo, null,
                        new ConfirmCallBackListener(COSMICANDXIAOK_PRIVACY_BACKOUT_COMFIRM, this), null, privacyId);
            } else if (VIEWPRIVACY.equalsIgnoreCase(operateKey)) {
                String url;
                // COSMIC_LARGE_MODEL picks the URL by version: each fixed fallback version has its own key,
                // and any other version uses privacy_url_1. XIAO_K always uses privacy_url_2.
                if (PrivacyType.COSMIC_LARGE_MODEL.getValue().equals(privacyType)) {
                    String version = dynamicObject.getString("privacy_version");
                    if ("MSPP20260519".equals(version)) {
                        url = PortalPropertiesUtils.get("privacy_url_9");
                    } else if ("MXUA20260520".equals(version)) {
                        url = PortalPropertiesUtils.get("privacy_url_10");
                    } else {
                        url = PortalPropertiesUtils.get("privacy_url_1");
                    }
                } else {
                    url = PortalPropertiesUtils.get("privacy_url_2");
                }
                openUrl(url);
            }
        } else {
            // For statement rows this is the statement id used by both revoke and view; record
            // rows use privacyid for revoke instead.
            String privacyId = dynamicObject.getString("id_privacy");
            if (BACKOUT.equalsIgnoreCase(operateKey)) {
                String msg = ResManager.loadKDString("撤销“隐私政策”的同意后，将无法使用系统并自动退出，确认要撤销吗？", "PersonPrivacyPolicyPlugin_2", BOS_PORTAL_PLUGIN, new Object[0]);
                // Statement rows choose message and callback by scope; all other rows keep the
                // logout message and BACKOUT_COMFIRM.
                if (PRIVACYSTMT_TYPE.equals(privacyType)) {
                    String isMain = dynamicObject.getString("privacyscope");
                    String confirmId = PRIVACYSTMT_BACKOUT_COMFIRM;
                    if (!MAIN_SCOPE.equals(isMain)) {
                        msg = ResManager.loadKDString("确认要撤销“隐私政策”吗？", "PersonPrivacyPolicyPlugin_3", BOS_PORTAL_PLUGIN, new Object[0]);
                        confirmId = PRIVACYSTMT_BIZ_BACKOUT_COMFIRM;
                    }
                    this.getView().showConfirm(msg, null, MessageBoxOptions.YesNo, null,
                            new ConfirmCallBackListener(confirmId, this), null, privacyId);
                } else {
                    String recordId = dynamicObject.getString("privacyid");
                    this.getView().showConfirm(msg, null, MessageBoxOptions.YesNo, null,
                            new ConfirmCallBackListener(BACKOUT_COMFIRM, this), null, recordId);
                }

            } else if (VIEWPRIVACY.equalsIgnoreCase(operateKey)) {
                if (PRIVACYSTMT_TYPE.equals(privacyType)) {
                    // Opens the sign form modally in view mode, passing the statement id and the
                    // row's current agree status.
                    FormShowParameter fsp = new FormShowParameter();
                    fsp.setFormId("privacystmtsignpage");
                    fsp.getOpenStyle().setShowType(ShowType.Modal);
                    fsp.setCustomParam("privacystmtId", privacyId);
                    fsp.setCustomParam("viewprivacy","true");
                    String isAgree = dynamicObject.getString("privacy_status");
                    fsp.setCustomParam("isagree", isAgree);
                    this.getView().showForm(fsp);
                } else {
                    String lang = dynamicObject.getString("privacy_lang");
                    String url = getPrivacyUrl(lang, VIEWPRIVACY);
                    openUrl(url);
                }
            }
        }

    }

    /**
     * Returns the entity of the grid's current row index; the callers read fields from it without
     * a null check.
     */
    private DynamicObject getSelectRow(String entity) {
        int row = this.getModel().getEntryCurrentRowIndex(entity);
        return this.getModel().getEntryRowEntity(entity, row);
    }

    /**
     * 打开链接地址
     */
    private void openUrl(String url) {
        // The URL is sent as a client action, so it opens in the browser when this response
        // reaches the client.
        IClientViewProxy proxy = this.getView().getService(IClientViewProxy.class);
        proxy.addAction("openUrl", url);
    }

    /**
     * The key selects one of two URL families. A global deployment gets a single URL per family.
     * Otherwise the stored locale string is compared to the enum names, so "zh_CN" or "zh_TW"
     * select the Chinese URL and anything else, including null, selects the other.
     */
    private String getPrivacyUrl(String lang,String key){
        String privacyUrl;

        boolean isGlobalDeploy = GlobalDeployUtils.isGlobalDeploy(RequestContext.get().getTenantId());
        if(VIEWPRIVACY.equals(key)){
            if(isGlobalDeploy){
                // 国际化版本
                privacyUrl = PortalPropertiesUtils.get("privacy_url_3");
            }else{
                if (Lang.zh_CN.name().equals(lang) || Lang.zh_TW.name().equals(lang)){
                    privacyUrl = PortalPropertiesUtils.get("privacy_url_4");
                }else{
                    privacyUrl = PortalPropertiesUtils.get("privacy_url_5");
                }
            }
        }else{
            if(isGlobalDeploy){
                privacyUrl = PortalPropertiesUtils.get("privacy_url_6");
            }else {
                if (Lang.zh_CN.name().equals(lang) || Lang.zh_TW.name().equals(lang)) {
                    privacyUrl = PortalPropertiesUtils.get("privacy_url_7");
                } else{
                    privacyUrl = PortalPropertiesUtils.get("privacy_url_8");
                }
            }
        }
        return privacyUrl;
    }

    /**
     * Returns null for a null id or a missing policy; policyOperation then treats the row as a
     * non-LING_JI agreement.
     */
    private String getPrivacyTypeById(Long privacyId) {
        if (privacyId == null) {
            return null;
        }
        DynamicObject privacy = BusinessDataServiceHelper.loadSingle(privacyId, "bos_privacy_policy");
        return privacy != null ? privacy.getString("type") : null;
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
        String callBackId = messageBoxClosedEvent.getCallBackId();
        MessageBoxResult messageBoxResult = messageBoxClosedEvent.getResult();
        // Only Yes acts; No or closing the box leaves everything unchanged.
        if (messageBoxResult.equals(MessageBoxResult.Yes)) {
            // This is the id passed as the last argument of showConfirm: a record id or a
            // statement id, depending on the callback.
            String value = messageBoxClosedEvent.getCustomVaule();
            if (COSMICANDXIAOK_PRIVACY_BACKOUT_COMFIRM.equals(callBackId)) {
                IPrivacyPolicyService privacyPolicyService = new PrivacyPolicyServiceImpl();
                privacyPolicyService.backOut(value);
                // Revoking a large-model or XIAO_K policy keeps the session and only reloads both
                // grids.
                this.initPrivacy();
            } else if (BACKOUT_COMFIRM.equals(callBackId)) {
                IPrivacyPolicyService privacyPolicyService = new PrivacyPolicyServiceImpl();
                // The revoke is recorded before logout, so it persists even though the page is
                // left.
                privacyPolicyService.backOut(value);
                //刷新登录页面，完成账号退出
                LoginConfigUtils.loginOut(this.getView());
            } else if (LINGJI_POLICY_BACKOUT_COMFIRM.equals(callBackId)) {
                IPrivacyPolicyService privacyPolicyService = new PrivacyPolicyServiceImpl();
                privacyPolicyService.backOut(value);
                this.initPrivacy();
            } else if (PRIVACYSTMT_BACKOUT_COMFIRM.equals(callBackId) 
            		|| PRIVACYSTMT_BIZ_BACKOUT_COMFIRM.equals(callBackId)) {
                PrivacyStatementServiceImpl statementService = new PrivacyStatementServiceImpl();
                // Statement signatures are revoked through the statement service with the BACKOUT
                // status, not through backOut.
                statementService.cancelPrivacyStatement(value, PrivacySignStatus.BACKOUT.getType());
                if (PRIVACYSTMT_BACKOUT_COMFIRM.equals(callBackId)) {
                	//刷新登录页面，完成账号退出
                    LoginConfigUtils.loginOut(this.getView());
                } else {
                	this.initPrivacy();
                }
                
            }
        }
    }

    /**
     * Row holder for the privacy grid. The type is "1", the large-model or XIAO_K value, or
     * PRIVACYSTMT_TYPE. Scope is set only for statement rows and lang only for record rows.
     */
    static class PrivacyInfo {

        /**
         * Id of the source record or signature; privacyId holds the linked policy or statement id.
         */
        private Long id;
        private String title;
        private String version;
        /**
         * Sign status written to the status column; for statement rows it is always "1" or "0".
         */
        private String opflag;
        private Date opTime;
        private Long privacyId;
        private String type;
        private String scope;
        private String lang;

        Long getId() {
            return id;
        }

        void setId(Long id) {
            this.id = id;
        }

        String getTitle() {
            return title;
        }

        void setTitle(String title) {
            this.title = title;
        }

        String getVersion() {
            return version;
        }

        void setVersion(String version) {
            this.version = version;
        }

        String getOpflag() {
            return opflag;
        }

        void setOpflag(String opflag) {
            this.opflag = opflag;
        }

        Date getOpTime() {
            return opTime;
        }

        void setOpTime(Date opTime) {
            this.opTime = opTime;
        }

        Long getPrivacyId() {
            return privacyId;
        }

        void setPrivacyId(Long privacyId) {
            this.privacyId = privacyId;
        }

        String getType() {
            return type;
        }

        void setType(String type) {
            this.type = type;
        }

        String getScope() {
            return scope;
        }

        void setScope(String scope) {
            this.scope = scope;
        }

        String getLang() {
            return lang;
        }

        void setLang(String lang) {
            this.lang = lang;
        }
    }
}
