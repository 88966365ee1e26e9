/*
 * Holds one original resource record from an execution. It carries the scheme id and execution
 * number, the seven resource identifiers, a file code with a map of file names, several file
 * attributes stored as strings, and the OriginalWord entries taken from the file.
 * OriginalExtractScopeResult collects these records in its originalResourceEntities list. Each
 * accessor reads or writes a single field without copying, so lists and maps passed in stay shared
 * with the caller.
 */
package kd.bos.tlmgt.business.extract.execute.ods.model.entity;

import java.util.List;
import java.util.Map;

/**
 * @description: 执行结果原始对象
 */
public class OriginalResourceEntity {
    private Long id;
    private Long schemeId;
    /**
     * Holds only the string execution number, with no numeric executeId, unlike
     * OriginalBuildEntity.
     */
    private String executeNo;
    private String resourceType;
    private String resourceFileType;
    private String domainIdentifier;
    private String moduleIdentifier;
    private String resourceIdentifier;
    private String wordType;
    private String wordDataType;
    private String fileCode;
    /**
     * File names are held as string-to-string pairs, unlike the single String fileName on
     * OriginalBuildEntity. The map may be null or empty, because nothing here sets a default.
     */
    private Map<String,String> fileName;
    /**
     * All five file attribute fields, fileInherit through fileVersion, are free-form Strings, and
     * none of their formats or ranges is checked.
     */
    private String fileInherit;
    private String fileDependence;
    private String fileIsv;
    private String fileAttr;
    private String fileVersion;

    /**
     * The words belonging to this file. The field is null until set, and the setter keeps the
     * caller's list rather than a copy.
     */
    private List<OriginalWord> originalWords;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getExecuteNo() {
        return executeNo;
    }

    public void setExecuteNo(String executeNo) {
        this.executeNo = executeNo;
    }

    public Long getSchemeId() {
        return schemeId;
    }

    public void setSchemeId(Long schemeId) {
        this.schemeId = schemeId;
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

    public String getFileCode() {
        return fileCode;
    }

    public void setFileCode(String fileCode) {
        this.fileCode = fileCode;
    }

    /**
     * Returns the stored map itself, so changes made through the returned map also change this
     * entity.
     */
    public Map<String,String> getFileName() {
        return fileName;
    }

    public void setFileName(Map<String,String> fileName) {
        this.fileName = fileName;
    }

    public String getFileInherit() {
        return fileInherit;
    }

    public void setFileInherit(String fileInherit) {
        this.fileInherit = fileInherit;
    }

    public String getFileDependence() {
        return fileDependence;
    }

    public void setFileDependence(String fileDependence) {
        this.fileDependence = fileDependence;
    }

    public String getFileIsv() {
        return fileIsv;
    }

    public void setFileIsv(String fileIsv) {
        this.fileIsv = fileIsv;
    }

    public String getFileAttr() {
        return fileAttr;
    }

    public void setFileAttr(String fileAttr) {
        this.fileAttr = fileAttr;
    }

    public String getFileVersion() {
        return fileVersion;
    }

    public void setFileVersion(String fileVersion) {
        this.fileVersion = fileVersion;
    }

    public List<OriginalWord> getOriginalWords() {
        return originalWords;
    }

    public void setOriginalWords(List<OriginalWord> originalWords) {
        this.originalWords = originalWords;
    }
}
