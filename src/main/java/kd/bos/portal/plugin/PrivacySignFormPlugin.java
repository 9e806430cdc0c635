/*
 * Shows a dialog where the current user agrees to one or more privacy policies. Outside the
 * overseas edition, the user must first prove they hold their stored mobile number by entering an
 * SMS code. afterCreateNewData reads the policy types and ids passed in by the caller, loads the
 * user's phone and keeps it in the page cache, where the send, verify and save steps read it.
 * Clicks go through click: sendcode runs checkAndSendCode, btnok runs verifyCode and then
 * signPrivacy, and cancel or close return a "false" result. Sending and verifying share a
 * distributed cache keyed by phone number, holding the current code, a daily send count, a resend
 * lock and a failed-attempt count.
 */
package kd.bos.portal.plugin;

import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.DistributeCacheHAPolicy;
import kd.bos.cache.DistributeSessionlessCache;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.dc.api.model.Account;
import kd.bos.dc.utils.AccountUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.lang.Lang;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.login.user.DefaultParameterService;
import kd.bos.login.utils.JSONUtils;
import kd.bos.login.utils.sms.LoginMessageUtils;
import kd.bos.login.utils.sms.SmsConfigInfo;
import kd.bos.login.utils.sms.impl.KDSMSSender;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.portal.privacy.enums.PrivacyType;
import kd.bos.portal.util.PortalPropertiesUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.license.LicenseServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;

public class PrivacySignFormPlugin extends AbstractFormPlugin {

    private static Log logger = LogFactory.getLog(PrivacySignFormPlugin.class);

    /**
     * The cache is distributed and not tied to a session, so per-phone counters and codes survive
     * reopening the form and are seen by every server. Every key is built from the phone number
     * plus a fixed prefix or suffix.
     */
    private DistributeSessionlessCache cache = CacheFactory.getCommonCacheFactory().getDistributeSessionlessCache("privacy_sign", new DistributeCacheHAPolicy(true, true));

    private static final String BOS_PORTAL_PLUGIN = "bos-portal-plugin";

    /**
     * Appended to the phone to form the daily send-count key, e.g. phone P gives "Pgetcodetimes".
     */
    private static final String GETCODETIMES = "getcodetimes";

    /**
     * Appended to the phone to form the key of the code the user must enter, e.g.
     * "Pprivacycodenumber".
     */
    private static final String CODENUMBER = "privacycodenumber";

    /**
     * Appended to the phone by getVerifyTimeKey to count consecutive wrong entries.
     */
    private static final String VERIFY_TIMES="privacyverifyTimes";

    @Override
    public void preOpenForm(PreOpenFormEventArgs e) {
        FormShowParameter fsp = e.getFormShowParameter();
        //隐藏关闭按钮,hide close button
        fsp.setShowClose(false);
        //隐藏标题栏
        fsp.setShowTitle(false);
    }

    @Override
    public void registerListener(EventObject e) {
        //注册事件监听
        addClickListeners(new String[]{"btncancel", "btnok", "sendcode", "cosmicprivacy","xiaokprivacy", "lingjiprivacy", "close"});
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        //初始化按钮不可点击,init button can not click
        getView().setEnable(Boolean.FALSE, new String[]{"btnok"});
        // This edition check decides whether phone verification is shown. click and signPrivacy
        // repeat it, so all three follow the same branch.
        boolean isOverSeaProduct = LicenseServiceHelper.isOverSeaProduct();
        //海外版不用验证手机号, Oversea version does not require mobile phone verification
        if(!isOverSeaProduct){
            //启用手机验证,enable mobile verification
            getView().setVisible(Boolean.FALSE, new String[]{"placeholder"});
            //如果有手机号：填充手机号；如果没有：提示“请联系管理员维护手机号”，按钮不可点，If there is a mobile phone number: fill in the mobile phone number, if not: prompt "Please contact the administrator to maintain the mobile phone number", the button cannot be clicked
            long userId=RequestContext.get().getCurrUserId();
            // The phone is copied into the page cache because checkAndSendCode, verifyCode and
            // signPrivacy read it from there, not from the model. When the phone is blank nothing
            // is cached and sending is disabled, so the user cannot get a code.
            DynamicObject user=  BusinessDataServiceHelper.loadSingle(userId,"bos_user");
            String phone=user.getString("phone");
            if(StringUtils.isNotBlank(phone)){
                getModel().setValue("phone",phone);
                getPageCache().put("phone",phone);
            }else{
                getView().setEnable(Boolean.FALSE, new String[]{"sendcode"});
                Label label = getControl("tips");
                label.setText(ResManager.loadKDString("请联系管理员维护手机号", "PrivacySignFormPlugin_2", BOS_PORTAL_PLUGIN));
            }
        }else {
            //关闭手机验证,closed mobile verification
            getView().setVisible(Boolean.FALSE, new String[]{"phonepanel", "code"});
            // 初始化标题和文本内容
            Label title = getControl("title");
            title.setText(ResManager.loadKDString("大模型服务开通及协议签署", "PrivacySignFormPlugin_5", BOS_PORTAL_PLUGIN));
            Label content = getControl("content");
            content.setText(ResManager.loadKDString("根据有关法律法规要求，您需勾选并同意相关协议后方可开通使用大模型服务。", "PrivacySignFormPlugin_4", BOS_PORTAL_PLUGIN));
        }

        // Both lists come from the form that opens this dialog. privacyTypes decides which policy
        // links are shown, and privacyIds decides which records signPrivacy writes.
        List<String> privacyTypes = (List<String>)getView().getFormShowParameter().getCustomParam("privacyTypes");
        List<Long> privacyIds = (List<Long>)getView().getFormShowParameter().getCustomParam("privacyIds");

        // If either list is missing or empty, the agree box, send and OK controls are disabled, so
        // the user can only cancel or close.
        if(CollectionUtils.isEmpty(privacyTypes) || CollectionUtils.isEmpty(privacyIds)){
            //没获取到需要签署隐私的协议，does not get the protocol that needs to signed
            getView().setEnable(Boolean.FALSE, new String[]{"agreebox", "sendcode", "btnok"});
            Map<String, Object> ctrl = new HashMap<>();
            // Disabling sendcode alone does not change its text colour, so the colour is set to
            // grey through the control metadata.
            ctrl.put("fc", "#B2B2B2"); //字体灰色,字体不可点击，font gray,font can not click
            getView().updateControlMetadata("sendcode",ctrl);
            return;
        }

        // Each type shows its own link independently, so several links can be visible at once.
        if(privacyTypes.contains(PrivacyType.COSMIC_LARGE_MODEL.getValue())){
            getView().setVisible(Boolean.TRUE, new String[]{"cosmicprivacy"});
        }
        if(privacyTypes.contains(PrivacyType.XIAO_K.getValue())){
            getView().setVisible(Boolean.TRUE, new String[]{"xiaokprivacy"});
        }
        // This check runs after the edition branch, so for LING_JI its title and content replace
        // any text set above.
        if(privacyTypes.contains(PrivacyType.LING_JI.getValue())){
            getView().setVisible(Boolean.TRUE, new String[]{"lingjiprivacy"});
            // 初始化标题和文本内容
            Label title = getControl("title");
            title.setText(ResManager.loadKDString("灵基协议签署", "PrivacySignFormPlugin_6", BOS_PORTAL_PLUGIN));
            Label content = getControl("content");
            content.setText(ResManager.loadKDString("在使用金蝶中国及 / 或其关联公司的产品及 / 或服务前，请您务必仔细阅读并透彻理解，特别是以粗体 / 粗体下划线标识的条款，您应重点阅读，在确认充分理解并同意后再开始使用。如有任何疑问、意见或建议，您可通过金蝶中国提供的各种联系方式与我们联系。",
                    "PrivacySignFormPlugin_7", BOS_PORTAL_PLUGIN));
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        String propertyName = e.getProperty().getName();
        // Only the first entry of the change set is read.
        Object newValueObj = e.getChangeSet()[0].getNewValue();
        //check:控制按钮是否可点击,whether control button can click
        if ("agreebox".equals(propertyName)) {
            // OK is enabled only while agreebox is true, so unticking the box disables OK again.
            getView().setEnable(Boolean.parseBoolean(newValueObj.toString()), new String[]{"btnok"});
        }
    }

    @Override
    public void click(EventObject evt) {
        Control control = (Control) evt.getSource();
        String key = control.getKey();
        boolean issuccess = false;
        switch (key) {
            case "sendcode": //点击发送,click send button
                checkAndSendCode();
                break;
            case "btnok": // 点击同意（校验验证码）,click agree button(verify code)
                //海外版不用验证,Overseas version does not require verification
                boolean isOverSeaProduct = LicenseServiceHelper.isOverSeaProduct();
                // Overseas users sign directly. Everyone else signs only after verifyCode accepts
                // the entered code.
                if(isOverSeaProduct){
                    //保存签署记录,insert usersign data
                    signPrivacy();
                }else{
                    issuccess = verifyCode();
                    if (issuccess) {
                        signPrivacy();
                    }
                }
                break;
            case "btncancel": //点击取消,click cancel button
            case "close": //点击关闭按钮,click close button
                // The parent always receives a result map, here {"success":"false"}, before the
                // dialog closes.
                getView().returnDataToParent(wrapResult("false"));
                getView().close();
                break;
            case "cosmicprivacy": //点击协议,click 协议按钮
                // The policy link depends on the edition: privacy_url_9 for overseas,
                // privacy_url_10 otherwise.
                if (LicenseServiceHelper.isOverSeaProduct()) {
                    getView().openUrl(PortalPropertiesUtils.get("privacy_url_9"));
                } else {
                    getView().openUrl(PortalPropertiesUtils.get("privacy_url_10"));
                }
                break;
            case "xiaokprivacy": //点击协议,click 协议按钮
                getView().openUrl(PortalPropertiesUtils.get("privacy_url_2"));
                break;
            case "lingjiprivacy":
                String lingjiUrl;
                // Overseas always uses privacy_url_12. Otherwise privacy_url_11 is used only when
                // the request language is zh_CN or zh_TW, and every other language falls back to
                // privacy_url_12.
                if (LicenseServiceHelper.isOverSeaProduct()) {
                    lingjiUrl = PortalPropertiesUtils.get("privacy_url_12");
                } else {
                    Lang lingjiLang = RequestContext.get().getLang();
                    if (Lang.zh_CN != lingjiLang && Lang.zh_TW != lingjiLang) {
                        lingjiUrl = PortalPropertiesUtils.get("privacy_url_12");
                    } else {
                        lingjiUrl = PortalPropertiesUtils.get("privacy_url_11");
                    }
                }
                getView().openUrl(lingjiUrl);
                break;
            default:
        }
    }

    // check&send code,检查发送验证码
    private void checkAndSendCode() {
        // The key prefix plus the phone is the resend lock. Its value is the last code sent, and
        // it expires after the account's message timeout.
        String titleValue = "privacy-phonecode-";
        String phone = getPageCache().get("phone");
        //check whether cache phone code,判断是否缓存验证码
        String phoneCodeCache = (String) cache.get(titleValue + phone);

        RequestContext requestContext = RequestContext.get();
        Account account = AccountUtils.getAccountById(requestContext.getAccountId());
        // The timeout comes from the account's login message settings and sets only how long the
        // resend lock lasts.
        int msgTimeout = LoginMessageUtils.getMsgTimeout(account);
        //check说明验证码缓存存在, exist phone code cache
        if (StringUtils.isNotBlank(phoneCodeCache)) {
            //提示“n秒内不能重复发送验证码”,n为锁定时长,tip
            getView().showTipNotification(String.format(ResManager.loadKDString("%s秒内不能重复发送验证码。", "PersonInformationPlugin_123", BOS_PORTAL_PLUGIN), msgTimeout), 2000);
            return;
        }

        //check:今日验证码已发送10次则提示“超过每日发送短信次数限制”,the Number of code tips
        String total = (String) cache.get(phone + GETCODETIMES);
        int totalCount = 0;
        if (total != null) {
            totalCount = Integer.parseInt(total);
            if (totalCount >= 10) {
                getView().showTipNotification(ResManager.loadKDString("超过每日发送短信次数限制。", "PersonInformationPlugin_46", BOS_PORTAL_PLUGIN), 2000);
                return;
            }
        }
        //随机6位数字：
        String phoneCode = genaratePhoneCode();
        // 发送验证码给用户
        boolean issuccess = sendPhoneCode(phone, phoneCode);
        // Counters and codes change only after a successful send, so a failed send uses up none of
        // the daily quota.
        if (issuccess) {
            totalCount += 1;
            //验证码计数+1
            cache.put(phone + GETCODETIMES, String.valueOf(totalCount), getSecondsNextDay());
            //设置验证码缓存
            cache.put(phone + CODENUMBER, phoneCode, 300);
            //设置发送验证码缓存
            cache.put(titleValue + phone, phoneCode);
            cache.expireAfter(titleValue + phone, msgTimeout);
            // Clearing the wrong-entry count gives the user three fresh attempts for the new code.
            cache.remove(getVerifyTimeKey(phone));
            //提示发送成功
            getView().showSuccessNotification(ResManager.loadKDString("发送成功。", "PrivacySignFormPlugin_1", BOS_PORTAL_PLUGIN));
        } else {
            getView().showTipNotification(ResManager.loadKDString("发送失败。", "PrivacySignFormPlugin_0", BOS_PORTAL_PLUGIN), 2000);
        }
    }

    //六位相邻数字不相同的手机验证码,generate a six-digit phone code without equal adjacent digits
    private String genaratePhoneCode() {
        // Draws a number from 0 to 999999, left-pads it to six digits, then scans left to right.
        // Whenever a digit equals the one before it, the digit is incremented, and '9'+1, which is
        // ':', wraps to '0'. Because the new digit is the previous digit plus one (mod 10), it
        // never equals its left neighbour, and its right neighbour is checked on the next pass.
        SecureRandom random = new SecureRandom();
        int pCode = random.nextInt(1000000);
        // Prepending five zeros and keeping the last six characters pads the number. Example: 7
        // becomes "000007", and the scan turns it into "010107".
        String pCodeStr = "00000" + pCode;
        pCodeStr = pCodeStr.substring(pCodeStr.length() - 6);
        char[] chars = pCodeStr.toCharArray();
        for (int i = 0; i < pCodeStr.length() - 1; i++) {
            if (chars[i] == chars[i + 1]) {
                chars[i + 1] = (char) (chars[i + 1] + 1);
                if (chars[i + 1] == ':')
                    chars[i + 1] = '0';
            }
        }
        pCodeStr = String.valueOf(chars);
        return pCodeStr;
    }

    // 获取当日剩余时间,seconds remaining until the next day
    private int getSecondsNextDay() {
        // Moves to tomorrow, sets the time to 00:00:00.000 in the default time zone, and returns
        // the seconds left until then. At 23:00:00 this gives 3600.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long seconds = (cal.getTimeInMillis() - System.currentTimeMillis()) / 1000;
        return (int) seconds;
    }

    //短信发送携带凭证，SMS request carry credentials
    private boolean sendPhoneCode(String phone, String code) {
        // Any exception here, including a missing method, empty product info, unreadable
        // configuration or a failed send call, is logged, and the method returns false. The caller
        // shows that as "send failed".
        try {
            //反射调用发送消息方法,calls send message method
            KDSMSSender sender = new KDSMSSender();
            Class<? extends KDSMSSender> clazz = sender.getClass();
            // The sender method is looked up among the class's declared methods and made
            // accessible before being called with the built configuration.
            Method method = clazz.getDeclaredMethod("sendMessageByCloudPlatform", SmsConfigInfo.class, String.class, String.class, String.class, Lang.class);
            method.setAccessible(true);
            // 获取云平台短信配置信息,gain cloud platform configuration info
            SmsConfigInfo smsConfigInfo = new SmsConfigInfo();
            Map<String, String> signStr = new HashMap<>(8);
            // The sign and template identifiers are fixed and registered only under the zh_CN key.
            signStr.put("zh_CN", "SIdBxKUu");
            smsConfigInfo.setSignTemplate(signStr);
            Map<String, String> template = new HashMap<>(8);
            template.put("zh_CN", "TIrBAM2w");
            smsConfigInfo.setSmsLoginTemplate(template);
            // Product info is only checked for emptiness. An empty map aborts the send through the
            // catch block.
            Map<String, String> product = LicenseServiceHelper.getProductInfo();
            if (MapUtils.isEmpty(product)) {
                throw new Exception("productCode is null");
            }
            //从配置中心读取短信云平台APP信息
            String smsAppSrtInfo = DefaultParameterService.getDefaultValueByKey("login_business_app_config");
            // The app id and secret are optional. When the configuration is empty they stay unset
            // on smsConfigInfo.
            Map<String, String> smsAppSrt = JSONUtils.cast(smsAppSrtInfo, HashMap.class);
            if (MapUtils.isNotEmpty(smsAppSrt)) {
                smsConfigInfo.setSmsAppStr(smsAppSrt.get("appSrt"));
                smsConfigInfo.setSmsAppId(smsAppSrt.get("appId"));
            }

            // The seed app settings are optional. Each value is copied only when its key is
            // present.
            String config = DefaultParameterService.getDefaultValueByKey("login_sms_app_config");
            //兼容无短信API平台配置
            if (StringUtils.isNotBlank(config)) {
                Map<String, String> smsAppConfig = JSONUtils.cast(config, HashMap.class);
                if (smsAppConfig.get("seed_app") != null) {
                    smsConfigInfo.setSeedAppId(smsAppConfig.get("seed_app"));
                }
                if (smsAppConfig.get("seed_app_str") != null) {
                    smsConfigInfo.setSeedAppStr(smsAppConfig.get("seed_app_str"));
                }
            }
            // The phone and code are passed together with an empty string and the current
            // language. The Boolean result is returned as the success of the send.
            return (Boolean) method.invoke(sender, smsConfigInfo, phone, code, "", Lang.get());
        } catch (Exception e) {
            logger.info("sendPhoneCode error", e);
            return false;
        }
    }

    // verify code,校验验证码
    private boolean verifyCode() {
        // Checks run in a fixed order: the three-failure lock, then a missing or expired code,
        // then a blank entry, then a mismatch. A locked user is refused even with the right code.
        String phone = getPageCache().get("phone");//手机号,mobile phone
        String code = (String) this.getModel().getValue("code");//验证码,code
        //check:连续错误3次请重新获取验证码,Please retrieve the verification code you have made an error 3 times in a row
        int totalTimes = 0;
        String times = (String) cache.get(getVerifyTimeKey(phone));
        if (times != null) {
            totalTimes = Integer.parseInt(times);
            // Once three wrong entries are counted, verification stays blocked until a new send
            // clears the count.
            if (totalTimes >= 3) {
                getView().showTipNotification(ResManager.loadKDString("连续错误3次，请重新发送。", "PersonInformationPlugin_28", BOS_PORTAL_PLUGIN), 2000);
                return false;
            }
        }
        String codeCache = (String) cache.get(phone + CODENUMBER);
        //判断是否过期,judge whether expiry
        if (StringUtils.isBlank(codeCache)) {
            getView().showTipNotification(ResManager.loadKDString("请先获取验证码。", "PersonInformationPlugin_2", BOS_PORTAL_PLUGIN), 2000);
            return false;
        }
        if (StringUtils.isBlank(code)) {
            getView().showTipNotification(ResManager.loadKDString("验证码不能为空。", "PersonInformationPlugin_78", BOS_PORTAL_PLUGIN), 2000);
            return false;
        }
        // Each mismatch increments the stored count. The count has no expiry set here and is
        // cleared only by a successful send or an accepted code.
        if (!code.equals(codeCache)) {
            totalTimes += 1;
            cache.put(getVerifyTimeKey(phone), totalTimes + "");
            getView().showTipNotification(ResManager.loadKDString("验证码有误，请重新输入。", "PersonInformationPlugin_3", BOS_PORTAL_PLUGIN), 2000);
            return false;
        }
        // Removing the code after a match makes it single-use. Removing the count resets the
        // attempt limit.
        cache.remove(phone + CODENUMBER);
        cache.remove(getVerifyTimeKey(phone));
        return true;
    }

    /**
     * Builds the wrong-entry key, e.g. phone P gives "Pprivacyverifytimes".
     */
    private String getVerifyTimeKey(String key) {
        return key + VERIFY_TIMES;
    }

    //record data user-agree,保存用户同意记录
    private void signPrivacy() {
        boolean isOverSeaProduct = LicenseServiceHelper.isOverSeaProduct();
        String phone = "";
        // For overseas users the phone stays empty, and both the filter and the saved records use
        // the empty string.
        if(!isOverSeaProduct){
            phone = getPageCache().get("phone");//海外版本，手机号为空
        }
        List<Long> privacyIds = (List<Long>) getView().getFormShowParameter().getCustomParam("privacyIds");
        long userId=RequestContext.get().getCurrUserId();
        // Existing records are matched on user, policy id and phone. A record signed with another
        // phone number does not match, so a new record is created for it.
        QFilter userFilter = new QFilter("userid","=",userId);
        QFilter privacyFilter = new QFilter("privacypolicyid","in",privacyIds);
        QFilter phoneFilter = new QFilter("phone", "=", phone);
        DynamicObject[] signDatas = BusinessDataServiceHelper.load("bos_user_privacy_record",
                "id, userid, privacypolicyid, phone, opflag, optime",
                new QFilter[]{userFilter, privacyFilter, phoneFilter});

        Map<Long,DynamicObject> dyMap = new HashMap<>();
        if(signDatas!=null && signDatas.length>0){
            // Maps policy id to its existing record, keeping the first record when a policy
            // appears more than once.
            dyMap = Stream.of(signDatas).collect(
                    Collectors.toMap(privacy -> privacy.getLong("privacypolicyid.id"), Function.identity(), (k1, k2) -> k1));
        }

        boolean success = true;
        // All saves share one transaction. If any save throws, the whole batch is marked for
        // rollback, so no policy is recorded as signed on its own.
        try(TXHandle txHandle = TX.required()){
            try {
                for(Long privacyId:privacyIds){
                    DynamicObject dy = dyMap.get(privacyId);
                    // Policies with no matching record get a new entity of the same type. Matched
                    // records are updated in place.
                    if(dy==null){
                        DynamicObjectType dt = EntityMetadataCache.getDataEntityType("bos_user_privacy_record");
                        dy = new DynamicObject(dt);
                    }
                    dy.set("userid", userId);
                    dy.set("privacypolicyid", privacyId);
                    dy.set("phone", phone);
                    // The operation flag and time are set on both new and reused records, so
                    // re-signing refreshes the time.
                    dy.set("opflag", "1");
                    dy.set("optime", new Date());
                    SaveServiceHelper.save(new DynamicObject[]{dy});
                }
            } catch (Exception e) {
                txHandle.markRollback();
                logger.info("save error", e);
                success = false;
            }
        }

        // Only a fully successful save closes the dialog with "true". On failure the dialog stays
        // open, so the user can try again.
        if(success){
            getView().returnDataToParent(wrapResult("true"));
            getView().close();
        }else{
            getView().showTipNotification(ResManager.loadKDString("签署失败。", "PrivacySignFormPlugin_3", BOS_PORTAL_PLUGIN), 2000);
        }
    }

    //返回结果
    private Map<String, String> wrapResult(String data){
        Map<String, String> result = new HashMap<>();
        result.put("success", data);
        return result;
    }
}
