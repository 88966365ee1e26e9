/*
 * Groups the apply-file entities found for one language, resource type, domain and module. The
 * four-argument constructor fixes that key and starts an empty list, which addApplyFileEntity then
 * fills one entity at a time. The no-argument constructor leaves every field null for setter-based
 * filling.
 */
package kd.bos.tlmgt.business.extract.execute.dto;

import java.util.ArrayList;
import java.util.List;

import kd.bos.tlmgt.business.frm.model.dto.apply.ApplyFileEntity;

public class QueryApplyWordResult {

    private String resourceType;

    private String domainIdentifier;

    private String moduleIdentifier;

    private String lang;

    private List<ApplyFileEntity> applyFileEntities;

    /**
     * Leaves applyFileEntities null, so addApplyFileEntity throws NullPointerException unless
     * setApplyFileEntities is called first.
     */
    public QueryApplyWordResult(){};

    /**
     * Takes lang first, ahead of the other three identifiers, unlike the field order. Callers must
     * pass arguments in this order.
     */
    public QueryApplyWordResult(String lang,String resourceType, String domainIdentifier, String moduleIdentifier) {
        this.resourceType = resourceType;
        this.domainIdentifier = domainIdentifier;
        this.moduleIdentifier = moduleIdentifier;
        this.lang = lang;
        this.applyFileEntities = new ArrayList<>();
    }

    /**
     * Appends to the current list without any duplicate or null check, so the same entity added
     * twice appears twice.
     */
    public void addApplyFileEntity(ApplyFileEntity applyFileEntity) {
        this.applyFileEntities.add(applyFileEntity);
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public List<ApplyFileEntity> getApplyFileEntities() {
        return applyFileEntities;
    }

    public void setApplyFileEntities(List<ApplyFileEntity> applyFileEntities) {
        this.applyFileEntities = applyFileEntities;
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
}
