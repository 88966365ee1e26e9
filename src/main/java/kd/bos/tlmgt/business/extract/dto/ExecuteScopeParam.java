/*
 * Describes one custom execution scope by resource type, domain and module identifiers and
 * optional file codes. SchemeExecuteService requires a resource type in every entry and rejects
 * file codes for extraction. It also needs the domain and module identifiers, except in the cases
 * it exempts.
 */
package kd.bos.tlmgt.business.extract.dto;

import java.util.List;

public class ExecuteScopeParam {
    /**
     * 资源类型
     */
    private String resourceType;
    /**
     * 领域规则标识
     */
    private String domainIdentifier;
    /**
     * 模块规则标识
     */
    private String moduleIdentifier;
    /**
     * 文件
     */
    private List<String> fileCodes;

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public String getDomainIdentifier() {
        return domainIdentifier;
    }

    public void setDomainIdentifier(String domainIdentifier) {
        this.domainIdentifier = domainIdentifier;
    }

    public String getModuleIdentifier() {
        return moduleIdentifier;
    }

    public void setModuleIdentifier(String moduleIdentifier) {
        this.moduleIdentifier = moduleIdentifier;
    }

    /**
     * May be null. The validation treats null and an empty list alike.
     */
    public List<String> getFileCodes() {
        return fileCodes;
    }

    public void setFileCodes(List<String> fileCodes) {
        this.fileCodes = fileCodes;
    }
}
