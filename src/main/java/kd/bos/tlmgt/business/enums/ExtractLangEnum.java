/*
 * Lists the two ways an extraction can choose its language. Each constant pairs a stored code with
 * a description that MultiLangEnumBridge turns into localized text when getDesc is called.
 */
package kd.bos.tlmgt.business.enums;

import kd.bos.dataentity.resource.promptenum.MultiLangEnumBridge;

/**
 * extractlang - 提取语言枚举
 * 管理范围 - 提取语言
 */
public enum ExtractLangEnum {
    DEFAULT("default", new MultiLangEnumBridge("默认语言", "ExtractLangEnum_0", "bos-tlmgt-business")),
    CUSTOM("custom", new MultiLangEnumBridge("自定义语言", "ExtractLangEnum_1", "bos-tlmgt-business")),
    ;
    private final String code;
    private final MultiLangEnumBridge bridge;

    ExtractLangEnum(String code, MultiLangEnumBridge bridge) {
        this.code = code;
        this.bridge = bridge;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        // The text is loaded on each call rather than kept in the constant.
        return bridge.loadKDString();
    }
}
