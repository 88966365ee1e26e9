/*
 * Serializable result record that combines in one object the two fields of ExecuteResourceEntity
 * and the five of ExecuteResourceScope. It carries no API annotations, and ApplyScopeResult
 * extends it with a list of file results.
 */
package kd.bos.tlmgt.business.frm.model.dto;

import java.io.Serializable;

public class ExecuteScopeResult implements Serializable {


    /**
     * These two fields are package-private, unlike the five private ones below, so code in the
     * same package can set them without the setters.
     */
    String resourceType;
    String resourceFileType;


    /**
     * All seven fields start null, and every setter stores its argument as given, including null.
     */
    private String domainIdentifier;
    private String moduleIdentifier;
    private String resourceIdentifier;
    private String wordType;
    private String wordDataType;

    public String getResourceType() {
        return this.resourceType;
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

    public String getResourceIdentifier() {
        return resourceIdentifier;
    }

    public void setResourceIdentifier(String resourceIdentifier) {
        this.resourceIdentifier = resourceIdentifier;
    }

    public String getWordType() {
        return wordType;
    }

    public void setWordType(String wordType) {
        this.wordType = wordType;
    }

    public String getWordDataType() {
        return wordDataType;
    }

    public void setWordDataType(String wordDataType) {
        this.wordDataType = wordDataType;
    }
}
