/*
 * Holds two spellings of yes and no, the numeric codes "1"/"0" and the letter codes "Y"/"N", each
 * with its own multi-language label key.
 */
package kd.bos.common.enums;

import kd.bos.dataentity.resource.promptenum.MultiLangEnumBridge;

/**
 * enable - 启用状态枚举
 */
public enum EnableEnum {
    YES("1", new MultiLangEnumBridge("是", "EnableEnum_0", "bos-tlmgt-business")),
    NO("0", new MultiLangEnumBridge("否", "EnableEnum_1", "bos-tlmgt-business")),
    Y("Y", new MultiLangEnumBridge("是", "EnableEnum_2", "bos-tlmgt-business")),
    N("N", new MultiLangEnumBridge("否", "EnableEnum_3", "bos-tlmgt-business")),
    ;
    private final String code;
    private final MultiLangEnumBridge bridge;

    EnableEnum(String code, MultiLangEnumBridge bridge) {
        this.code = code;
        this.bridge = bridge;
    }

    /**
     * YES and Y both mean yes but carry different codes, so a caller must pick the pair that
     * matches how the value is stored.
     */
    public String getCode() {
        return code;
    }

    public String getDesc() {
        return bridge.loadKDString();
    }
}
