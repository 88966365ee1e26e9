/*
 * Records whether one scope of an execution succeeded or failed, with a multi-language label for
 * each state.
 */
package kd.bos.common.enums;

import kd.bos.dataentity.resource.promptenum.MultiLangEnumBridge;

/**
 * scopestatus - 范围执行状态枚举
 */
public enum ScopeStatusEnum {
    /**
     * Here "0" means success and "1" means failure, unlike ExecuteStatusEnum where "0" is waiting
     * and "2" is success, so codes must not be mixed between the two.
     */
    SUCCESS("0", new MultiLangEnumBridge("执行成功", "ScopeStatusEnum_0", "bos-tlmgt-business")),
    FAIL("1", new MultiLangEnumBridge("执行失败", "ScopeStatusEnum_1", "bos-tlmgt-business")),
    ;
    private final String type;
    private final MultiLangEnumBridge bridge;

    ScopeStatusEnum(String type, MultiLangEnumBridge bridge) {
        this.type = type;
        this.bridge = bridge;
    }

    public String getType() {
        return type;
    }

    public String getDesc() {
        return bridge.loadKDString();
    }
}
