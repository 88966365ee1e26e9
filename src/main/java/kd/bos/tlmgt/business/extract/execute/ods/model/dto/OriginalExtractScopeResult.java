/*
 * Carries the result of extracting one resource scope into the original table. It holds a diff
 * string, an ignore flag, the file codes that failed or were unchanged, the scope's identifying
 * fields and the extracted OriginalResourceEntity records. The seven identifiers from resourceType
 * through wordDataType are the same set that QueryBuildResultParam, OriginalBuildEntity and
 * OriginalResourceEntity hold. Each accessor only reads or writes one field.
 */
package kd.bos.tlmgt.business.extract.execute.ods.model.dto;

import java.util.List;

import kd.bos.tlmgt.business.extract.execute.ods.model.entity.OriginalResourceEntity;

/**
 * @description: 执行结果原始表抽取范围结果对象
 */
public class OriginalExtractScopeResult {
    private String diff;
    /**
     * This field is primitive, so it stays false unless setIgnore(true) is called. The object
     * fields, by contrast, start as null.
     */
    private boolean ignore;
    /**
     * Both lists start as null. The setters store the caller's list reference, so later changes to
     * that list show through the getters.
     */
    private List<String> failFileCodes;
    private List<String> unChangeFileCodes;

    private String resourceType;
    private String resourceFileType;
    private String domainIdentifier;
    private String moduleIdentifier;
    private String resourceIdentifier;
    private String wordType;
    private String wordDataType;
    /**
     * The scheme id and execution number name the run. OriginalResourceEntity holds the same two
     * fields, but this class has no numeric executeId, unlike QueryBuildResultParam.
     */
    private Long schemeId;
    private String executeNo;

    /**
     * A null value means nothing was set, and iterating it directly throws NullPointerException.
     */
    private List<OriginalResourceEntity> originalResourceEntities;

    public String getDiff() {
        return diff;
    }

    public void setDiff(String diff) {
        this.diff = diff;
    }

    public List<String> getFailFileCodes() {
        return failFileCodes;
    }

    public void setFailFileCodes(List<String> failFileCodes) {
        this.failFileCodes = failFileCodes;
    }

    public List<String> getUnChangeFileCodes() {
        return unChangeFileCodes;
    }

    public void setUnChangeFileCodes(List<String> unChangeFileCodes) {
        this.unChangeFileCodes = unChangeFileCodes;
    }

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


    public List<OriginalResourceEntity> getOriginalResourceEntities() {
        return originalResourceEntities;
    }

    public void setOriginalResourceEntities(List<OriginalResourceEntity> originalResourceEntities) {
        this.originalResourceEntities = originalResourceEntities;
    }

    public Long getSchemeId() {
        return schemeId;
    }

    public void setSchemeId(Long schemeId) {
        this.schemeId = schemeId;
    }

    public String getExecuteNo() {
        return executeNo;
    }

    public void setExecuteNo(String executeNo) {
        this.executeNo = executeNo;
    }

    public boolean isIgnore() {
        return ignore;
    }

    public void setIgnore(boolean ignore) {
        this.ignore = ignore;
    }
}
