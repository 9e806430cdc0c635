/*
 * Maps each agreement kind to the string code stored with policies and to a localized display
 * label, and `fromValue` turns a stored code back into its constant.
 */
package kd.bos.portal.privacy.enums;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.portal.model.MultiLangEnumBridge;

public enum PrivacyType {

	 /**
	  * Codes "1" to "5" must stay distinct, because `fromValue` returns the first constant whose
	  * code matches.
	  */
	 USER_AGREEMENT("1", new MultiLangEnumBridge(ResManager.loadKDString("用户协议", "PrivacyType_0", "bos-portal-plugin"), "PrivacyType_0", "bos-portal-plugin")),
     PRIVACY_POLICY("2", new MultiLangEnumBridge(ResManager.loadKDString("隐私政策", "PrivacyType_1", "bos-portal-plugin"), "PrivacyType_1", "bos-portal-plugin")),
     COSMIC_LARGE_MODEL("3", new MultiLangEnumBridge(ResManager.loadKDString("苍穹大模型", "PrivacyType_2", "bos-portal-plugin"), "PrivacyType_2", "bos-portal-plugin")),
     XIAO_K("4", new MultiLangEnumBridge(ResManager.loadKDString("金蝶小K", "PrivacyType_3", "bos-portal-plugin"), "PrivacyType_3", "bos-portal-plugin")),
     LING_JI("5", new MultiLangEnumBridge(ResManager.loadKDString("金蝶灵基", "PrivacyType_4", "bos-portal-plugin"), "PrivacyType_4", "bos-portal-plugin"));

    private final String value;
    private final MultiLangEnumBridge desc;

    PrivacyType(String value, MultiLangEnumBridge desc) {
        this.value = value;
        this.desc = desc;
    }

    public String getValue() {
        return value;
    }

    public String getDescription() {
        // Resolves the label through the bridge on every call rather than holding a fixed string.
        return desc.loadKDString();
    }

    /**
     * Scans every constant in turn. A null input or an unknown code such as "9" gives null, so
     * callers must check the result.
     */
    public static PrivacyType fromValue(String value) {
        if (value == null) return null;
        for (PrivacyType type : PrivacyType.values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return null;
    }
}
