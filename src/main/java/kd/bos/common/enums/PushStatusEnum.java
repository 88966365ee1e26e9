/*
 * Gives the two push states of a word entry, not pushed ("0") and updated ("1"), each with a
 * multi-language label.
 */
package kd.bos.common.enums;

import kd.bos.dataentity.resource.promptenum.MultiLangEnumBridge;

/**
 * status - 词条推送状态枚举
 */
public enum PushStatusEnum {
    UN_PUSH("0", new MultiLangEnumBridge("未推送", "PushStatusEnum_0", "bos-tlmgt-business")),
    UPDATE("1", new MultiLangEnumBridge("已更新", "PushStatusEnum_1", "bos-tlmgt-business")),
    ;
    private final String type;
    private final MultiLangEnumBridge bridge;

    PushStatusEnum(String type, MultiLangEnumBridge bridge) {
        this.type = type;
        this.bridge = bridge;
    }

    public String getType() {
        return type;
    }

    /**
     * The label is resolved through the bridge on every call rather than stored.
     */
    public String getDesc() {
        return bridge.loadKDString();
    }
}
