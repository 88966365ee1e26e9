/*
 * Names the four states of an activity, pairing each stored code "0" to "3" with a label that
 * MultiLangEnumBridge looks up by key in the bos-tlmgt-business resources.
 */
package kd.bos.common.enums;

import kd.bos.dataentity.resource.promptenum.MultiLangEnumBridge;

/**
 * activitystatus - 活动状态枚举
 */
public enum ActivityStatusEnum {
    UN_ACTIVITY("0", new MultiLangEnumBridge("未执行", "ActivityStatusEnum_0", "bos-tlmgt-business")),
    ACTIVITYING("1", new MultiLangEnumBridge("执行中", "ActivityStatusEnum_1", "bos-tlmgt-business")),
    ACTIVITY_SUCCESS("2", new MultiLangEnumBridge("执行成功", "ActivityStatusEnum_2", "bos-tlmgt-business")),
    ACTIVITY_FAIL("3", new MultiLangEnumBridge("执行失败", "ActivityStatusEnum_3", "bos-tlmgt-business")),
    ;
    private final String type;
    private final MultiLangEnumBridge bridge;

    ActivityStatusEnum(String type, MultiLangEnumBridge bridge) {
        this.type = type;
        this.bridge = bridge;
    }

    public String getType() {
        return type;
    }

    /**
     * The label is fetched from the bridge on each call and is not kept in a field.
     */
    public String getDesc() {
        return bridge.loadKDString();
    }
}
