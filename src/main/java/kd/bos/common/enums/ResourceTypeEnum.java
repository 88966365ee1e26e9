/*
 * Lists the ten kinds of resource whose words are handled: cloud, menu, page metadata, print
 * template, prompt, metamodel, the three botp rule kinds and workflow. Each is keyed by a
 * lowercase code and carries a multi-language label.
 */
package kd.bos.common.enums;

import java.util.Arrays;

import kd.bos.dataentity.resource.promptenum.MultiLangEnumBridge;

/**
 * resourcetype - 资源类型枚举
 */
public enum ResourceTypeEnum {
    CLOUD("cloud", new MultiLangEnumBridge("云", "ResourceTypeEnum_0", "bos-tlmgt-business")),
    MENU("menu", new MultiLangEnumBridge("菜单", "ResourceTypeEnum_1", "bos-tlmgt-business")),
    METADATA("metadata", new MultiLangEnumBridge("页面元数据", "ResourceTypeEnum_2", "bos-tlmgt-business")),
    FILE_PRINT("file_print", new MultiLangEnumBridge("打印模板", "ResourceTypeEnum_3", "bos-tlmgt-business")),
    PROMPT("prompt", new MultiLangEnumBridge("提示语", "ResourceTypeEnum_4", "bos-tlmgt-business")),
    METAMODEL("metamodel", new MultiLangEnumBridge("元模型", "ResourceTypeEnum_5", "bos-tlmgt-business")),
    BOTP_CONVERT("botp_convert", new MultiLangEnumBridge("转换规则", "ResourceTypeEnum_6", "bos-tlmgt-business")),
    BOTP_REVERT("botp_revert", new MultiLangEnumBridge("反写规则", "ResourceTypeEnum_7", "bos-tlmgt-business")),
    BOTP_BALANCE("botp_balance", new MultiLangEnumBridge("平衡规则", "ResourceTypeEnum_8", "bos-tlmgt-business")),
    WF("wf", new MultiLangEnumBridge("工作流", "ResourceTypeEnum_9", "bos-tlmgt-business")),
    ;
    /**
     * This is the code that getEnumByType compares against. It differs for every constant, so at
     * most one constant can match.
     */
    private final String resourceType;
    private final MultiLangEnumBridge bridge;

    ResourceTypeEnum(String resourceType, MultiLangEnumBridge bridge) {
        this.resourceType = resourceType;
        this.bridge = bridge;
    }

    public String getResourceType() {
        return resourceType;
    }

    public String getDesc() {
        return bridge.loadKDString();
    }

    /**
     * 按编码匹配枚举，匹配不到返回null
     */
    public static ResourceTypeEnum getEnumByType(String resourceType) {
        // Matching is exact and case-sensitive. "botp_convert" returns BOTP_CONVERT, while
        // "BOTP_CONVERT" or null returns null, because equals on the stored code accepts neither.
        return Arrays.stream(values()).filter(value -> value.resourceType.equals(resourceType)).findFirst().orElse(null);
    }
}
