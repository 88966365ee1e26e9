/*
 * Names the four states of an execution, waiting, running, succeeded and failed, with stored codes
 * "0" to "3" and labels looked up through MultiLangEnumBridge.
 */
package kd.bos.common.enums;

import kd.bos.dataentity.resource.promptenum.MultiLangEnumBridge;

/**
 * executestatus - 执行状态枚举
 */
public enum ExecuteStatusEnum {
    READY_EXECUTE("0", new MultiLangEnumBridge("待执行", "ExecuteStatusEnum_0", "bos-tlmgt-business")),
    EXECUTING("1", new MultiLangEnumBridge("执行中", "ExecuteStatusEnum_1", "bos-tlmgt-business")),
    EXECUTE_SUCCESS("2", new MultiLangEnumBridge("执行成功", "ExecuteStatusEnum_2", "bos-tlmgt-business")),
    EXECUTE_FAIL("3", new MultiLangEnumBridge("执行失败", "ExecuteStatusEnum_3", "bos-tlmgt-business")),
    ;
    private final String type;
    private final MultiLangEnumBridge bridge;

    ExecuteStatusEnum(String type, MultiLangEnumBridge bridge) {
        this.type = type;
        this.bridge = bridge;
    }

    /**
     * This enum has no lookup from a code back to its constant, so callers compare getType results
     * themselves.
     */
    public String getType() {
        return type;
    }

    public String getDesc() {
        return bridge.loadKDString();
    }
}
