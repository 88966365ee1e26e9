/*
 * Describes one scope entry of an activity: the resource, domain, module and word kinds it
 * targets, plus the file codes, file version map and apply file entries tied to it. Like the
 * activity bean that holds a list of these, it has no behaviour. Accessors pass values straight
 * through with no checks, defaults or copying, and unset fields are null.
 */
package kd.bos.tlmgt.business.extract.execute.record.model.dto;

import java.util.List;
import java.util.Map;

import kd.bos.tlmgt.business.frm.model.dto.apply.ApplyFileEntity;

/**
 * @Description : 抽取DTO
 */
public class ExecuteScopeDTO {
    /**
     *  活动范围ID
     */
    private Long scopeId;

    /**
     * 资源类型
     */
    private String resourceType;
    /**
     * 资源文件类型
     */
    private String resourceFileType;


    /**
     * 领域标识
     */
    private String domainIdentifier;

    /**
     * 模块标识
     */
    private String moduleIdentifier;

    /**
     * 资源标识
     */
    private String resourceIdentifier;

    /**
     * 词条类型
     */
    private String wordType;

    /**
     * 词条数据类型
     */
    private String wordDataType;
    /**
     * 资源文件列表
     */
    private List<String> fileCodes;

    /**
     * 资源文件版本
     */
    private Map<String,String> fileVer;

    /**
     * 申请文件列表
     */
    private List<ApplyFileEntity> applyFileEntities;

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

    /**
     * The returned list is the same instance that was set, so edits made through it affect this
     * entry.
     */
    public List<ApplyFileEntity> getApplyFileEntities() {
        return applyFileEntities;
    }

    public void setApplyFileEntities(List<ApplyFileEntity> applyFileEntities) {
        this.applyFileEntities = applyFileEntities;
    }

    /**
     * Returns the stored list of file codes as is; no order, uniqueness or emptiness rule is
     * enforced here.
     */
    public List<String> getFileCodes() {
        return fileCodes;
    }

    public void setFileCodes(List<String> fileCodes) {
        this.fileCodes = fileCodes;
    }

    /**
     * The map is kept and returned by reference, and this class fixes no format for its keys or
     * values.
     */
    public Map<String, String> getFileVer() {
        return fileVer;
    }

    public void setFileVer(Map<String, String> fileVer) {
        this.fileVer = fileVer;
    }

    public Long getScopeId() {
        return scopeId;
    }

    /**
     * Stored as a boxed Long, so callers that unbox it must handle the null it holds before it is
     * set.
     */
    public void setScopeId(Long scopeId) {
        this.scopeId = scopeId;
    }
}
