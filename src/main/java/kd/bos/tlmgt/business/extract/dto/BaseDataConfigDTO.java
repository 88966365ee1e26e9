/*
 * Carries one base-data configuration: a .properties project number, its resource type, a system
 * flag, and the codes of the owning app and cloud. Every field is a string that starts null and is
 * set without checks, so callers must handle missing values.
 */
package kd.bos.tlmgt.business.extract.dto;

/**
 * 基础资料配置（提示语/元模型项目）
 */
public class BaseDataConfigDTO {

    /**
     * 项目编码（.properties文件）
     */
    private String number;

    /**
     * 资源类型
     */
    private String resourceType;

    /**
     * 是否系统配置 1: 是, 0: 否
     */
    private String system;

    /**
     * 应用编码
     */
    private String app;

    /**
     * 云编码
     */
    private String cloud;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public String getSystem() {
        return system;
    }

    /**
     * The value is stored as given, and nothing here limits it to "1" or "0".
     */
    public void setSystem(String system) {
        this.system = system;
    }

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public String getCloud() {
        return cloud;
    }

    public void setCloud(String cloud) {
        this.cloud = cloud;
    }
}
