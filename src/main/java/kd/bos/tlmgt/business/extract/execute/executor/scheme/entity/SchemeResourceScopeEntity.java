/*
 * Describes one resource scope inside a scheme: where the resource sits by domain and module,
 * which metadata it is, its word type and data type, and an enable flag. It is a plain bean with
 * no logic, and every field is null until set.
 */
package kd.bos.tlmgt.business.extract.execute.executor.scheme.entity;

public class SchemeResourceScopeEntity {

    /**
     * 领域标识
     */
    private String domainIdentifier;

    /**
     * 模块标识
     */
    private String moduleIdentifier;

    /**
     * 资源元数据标识
     */
    private String resourceIdentifier;

    /**
     * 元数据大类
     */
    private String wordType;

    /**
     * 元数据小类
     */
    private String wordDataType;

    /**
     * 是否启用
     */
    private String enable;


    /**
     * Returns the stored domain identifier unchanged. Nothing here checks that domain, module and
     * resource identifiers fit together.
     */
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

    public String getEnable() {
        return enable;
    }

    /**
     * The enable flag is stored as free text. Nothing here checks or interprets its value, so
     * comparisons are left to the code that reads it.
     */
    public void setEnable(String enable) {
        this.enable = enable;
    }
}
