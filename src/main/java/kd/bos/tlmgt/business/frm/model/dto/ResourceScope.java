/*
 * Serializable API-model bean that holds the five scope fields of ExecuteResourceScope together
 * with a resource file type, but no resource type. It does not extend any of the Execute classes.
 * Getters come first and setters after, and each is a direct read or assignment.
 */
package kd.bos.tlmgt.business.frm.model.dto;

import java.io.Serializable;

import kd.bos.openapi.common.custom.annotation.ApiModel;

@ApiModel
public class ResourceScope implements Serializable {
    private String domainIdentifier;
    private String moduleIdentifier;
    private String resourceIdentifier;
    private String wordType;
    private String wordDataType;
    /**
     * Here resourceFileType sits with the scope fields, whereas ExecuteResourceEntity keeps it
     * next to resourceType.
     */
    private String resourceFileType;

    /**
     * Does nothing beyond the default, so every field stays null until its setter is called.
     */
    public ResourceScope() {
    }

    public String getDomainIdentifier() {
        return this.domainIdentifier;
    }

    public String getModuleIdentifier() {
        return this.moduleIdentifier;
    }

    public String getResourceIdentifier() {
        return this.resourceIdentifier;
    }

    public String getWordType() {
        return this.wordType;
    }

    public String getWordDataType() {
        return this.wordDataType;
    }

    public String getResourceFileType() {
        return this.resourceFileType;
    }

    public void setDomainIdentifier(String domainIdentifier) {
        this.domainIdentifier = domainIdentifier;
    }

    public void setModuleIdentifier(String moduleIdentifier) {
        this.moduleIdentifier = moduleIdentifier;
    }

    public void setResourceIdentifier(String resourceIdentifier) {
        this.resourceIdentifier = resourceIdentifier;
    }

    public void setWordType(String wordType) {
        this.wordType = wordType;
    }

    public void setWordDataType(String wordDataType) {
        this.wordDataType = wordDataType;
    }

    public void setResourceFileType(String resourceFileType) {
        this.resourceFileType = resourceFileType;
    }
}
