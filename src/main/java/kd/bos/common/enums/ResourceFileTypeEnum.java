/*
 * Names the four kinds of resource file, back-end, web app, multi-language table and config file,
 * by lowercase codes, and maps a code back to its constant.
 */
package kd.bos.common.enums;

import java.util.Arrays;

import kd.bos.dataentity.resource.promptenum.MultiLangEnumBridge;

/**
 * resourcefiletype - 资源文件类型枚举
 */
public enum ResourceFileTypeEnum {
    BACK_END("backend", new MultiLangEnumBridge("后端资源文件", "ResourceFileTypeEnum_0", "bos-tlmgt-business")),
    WEB_APP("webapp", new MultiLangEnumBridge("前端资源文件", "ResourceFileTypeEnum_1", "bos-tlmgt-business")),
    MULTILANG_TABLE("multilangtable", new MultiLangEnumBridge("多语言表", "ResourceFileTypeEnum_2", "bos-tlmgt-business")),
    CONFIG_FILE("configfile", new MultiLangEnumBridge("配置文件", "ResourceFileTypeEnum_3", "bos-tlmgt-business")),
    ;
    private final String type;
    private final MultiLangEnumBridge bridge;

    ResourceFileTypeEnum(String type, MultiLangEnumBridge bridge) {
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
    public static ResourceFileTypeEnum matchTypeEnum(String type) {
        // Runs a linear scan with equals on the stored code. "webapp" yields WEB_APP, while
        // "WebApp", an unknown code or null yields null, so callers must handle a null result.
        return Arrays.stream(values()).filter(value -> value.type.equals(type)).findFirst().orElse(null);
    }
}
