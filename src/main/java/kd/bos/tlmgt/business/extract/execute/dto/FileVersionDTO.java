/*
 * Carries a resource type plus domain and module identifiers together with a string-to-string map
 * of file versions for that module. It is a plain bean with no logic.
 */
package kd.bos.tlmgt.business.extract.execute.dto;

import java.util.Map;

public class FileVersionDTO {


    private String resourceType;

    private String domainIdentifier;

    private String moduleIdentifier;

    /**
     * Has no initial value, so getFileVersion returns null until setFileVersion is called. The
     * getter hands back the same map object that was set.
     */
    private Map<String, String> fileVersion;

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

    public Map<String, String> getFileVersion() {
        return fileVersion;
    }

    public void setFileVersion(Map<String, String> fileVersion) {
        this.fileVersion = fileVersion;
    }
}
