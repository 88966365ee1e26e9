/*
 * Holds a single modifier status, un_change, which pairs a stored code with a description loaded
 * through MultiLangEnumBridge on each getDesc call.
 */
package kd.bos.tlmgt.business.enums;

import kd.bos.dataentity.resource.promptenum.MultiLangEnumBridge;

/**
 * modifierstatus - 修改人状态枚举
 * 修改人状态
 */
public enum ModifierStatusEnum {
    UN_CHANGE("un_change", new MultiLangEnumBridge("保持不变", "ModifierStatusEnum_0", "bos-tlmgt-business")),
    ;
    private final String code;
    private final MultiLangEnumBridge bridge;

    ModifierStatusEnum(String code, MultiLangEnumBridge bridge) {
        this.code = code;
        this.bridge = bridge;
    }

    /**
     * Returns the code value that is kept in data, not the localized text.
     */
    public String getCode() {
        return code;
    }

    public String getDesc() {
        return bridge.loadKDString();
    }
}
