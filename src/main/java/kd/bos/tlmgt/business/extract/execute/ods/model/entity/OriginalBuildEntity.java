/*
 * Holds one built result row for an execution. It carries a row id, the execution and scheme keys,
 * the seven resource identifiers, the file it belongs to, a target language, content with a
 * package path, and environment values. Each member is a plain field with a getter and setter,
 * with no validation or derived value. Compared with OriginalResourceEntity, fileName here is a
 * single String rather than a map, and the row holds content and a target language instead of a
 * list of words.
 */
package kd.bos.tlmgt.business.extract.execute.ods.model.entity;

/**
 * @description: 执行结果原始对象
 */
public class OriginalBuildEntity {
    private Long id;
    /**
     * The target language of this row, stored as given with no format check.
     */
    private String tarlang;
    /**
     * The numeric execution id, the same key that QueryBuildResultParam carries. executeNo is a
     * separate string, and neither value is derived from the other here.
     */
    private Long executeId;
    private String executeNo;
    private Long schemeId;
    private String resourceType;
    private String resourceFileType;
    private String domainIdentifier;
    private String moduleIdentifier;
    private String resourceIdentifier;
    private String wordType;
    private String wordDataType;
    /**
     * fileName is a single String here, whereas OriginalResourceEntity keeps a Map<String,String>
     * under the same name.
     */
    private String fileCode;
    private String fileName;
    /**
     * name is separate from fileName, and each is set on its own.
     */
    private String name;
    /**
     * The content is held as one String, so its full size stays in memory for as long as the row
     * is held.
     */
    private String content;
    private String packagePath;
    /**
     * envId and dcid are stored exactly as passed to their setters.
     */
    private Long envId;
    private String dcid;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getExecuteId() {
        return executeId;
    }

    public void setExecuteId(Long executeId) {
        this.executeId = executeId;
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

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Long getEnvId() {
        return envId;
    }

    public void setEnvId(Long envId) {
        this.envId = envId;
    }

    public String getDcid() {
        return dcid;
    }

    public void setDcid(String dcid) {
        this.dcid = dcid;
    }

    public String getTarlang() {
        return tarlang;
    }

    public void setTarlang(String tarlang) {
        this.tarlang = tarlang;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPackagePath() {
        return packagePath;
    }

    public void setPackagePath(String packagePath) {
        this.packagePath = packagePath;
    }

    public String getExecuteNo() {
        return executeNo;
    }

    public void setExecuteNo(String executeNo) {
        this.executeNo = executeNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
