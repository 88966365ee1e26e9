/*
 * Distinguishes the two operations, extracting and applying multi-language words, by the codes
 * "extract" and "apply", and maps a code back to its constant.
 */
package kd.bos.common.enums;

import java.util.Arrays;

import kd.bos.dataentity.resource.promptenum.MultiLangEnumBridge;

/**
 * operationtype - 操作类型枚举
 */
public enum OperationTypeEnum {
    EXTRACT("extract", new MultiLangEnumBridge("多语言提取", "OperationTypeEnum_0", "bos-tlmgt-business")),
    APPLY("apply", new MultiLangEnumBridge("多语言应用", "OperationTypeEnum_1", "bos-tlmgt-business")),
    ;
    private final String type;
    private final MultiLangEnumBridge bridge;

    OperationTypeEnum(String type, MultiLangEnumBridge bridge) {
        this.type = type;
        this.bridge = bridge;
    }

    public String getType() {
        return type;
    }

    public String getDesc() {
        return bridge.loadKDString();
    }

    /**
     * 按编码匹配枚举，匹配不到返回null
     */
    public static OperationTypeEnum matchByType(String type) {
        // Scans values() with equals, so matching is case-sensitive: "apply" gives APPLY, while
        // "Apply" or null gives null.
        return Arrays.stream(values()).filter(value -> value.type.equals(type)).findFirst().orElse(null);
    }
}
