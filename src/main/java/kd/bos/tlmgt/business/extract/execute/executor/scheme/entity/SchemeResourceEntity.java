/*
 * Describes one resource entry of a scheme: its resource type and file type codes, an enable flag,
 * and the scopes it covers.
 */
package kd.bos.tlmgt.business.extract.execute.executor.scheme.entity;

import java.util.List;

/**
 * 方案资源配置实体
 */
public class SchemeResourceEntity {

    /**
     * 资源类型
     */
    private String resourceType;

    /**
     * 资源文件类型
     */
    private String resourceFileType;

    /**
     * 是否启用
     */
    private String enable;

    /**
     * 资源范围
     */
    private List<SchemeResourceScopeEntity> resourceScopeEntities;

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public String getResourceFileType() {
        return resourceFileType;
    }

    public void setResourceFileType(String resourceFileType) {
        this.resourceFileType = resourceFileType;
    }

    public String getEnable() {
        return enable;
    }

    /**
     * The enable value is a plain string, and nothing here checks it against EnableEnum codes.
     */
    public void setEnable(String enable) {
        this.enable = enable;
    }

    public List<SchemeResourceScopeEntity> getResourceScopeEntities() {
        return resourceScopeEntities;
    }

    /**
     * The scope list is kept by reference, not copied, and is null until set.
     */
    public void setResourceScopeEntities(List<SchemeResourceScopeEntity> resourceScopeEntities) {
        this.resourceScopeEntities = resourceScopeEntities;
    }
}
