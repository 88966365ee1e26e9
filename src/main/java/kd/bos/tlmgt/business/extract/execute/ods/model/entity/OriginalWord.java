/*
 * Holds one raw word produced by an execution, linked by id to a resource and a scheme, together
 * with its key, text, item type and status.
 */
package kd.bos.tlmgt.business.extract.execute.ods.model.entity;

/**
 * @description: 执行结果原始词条对象
 */
public class OriginalWord {

    /**
     * The ids are boxed Long, so an unset record has null ids rather than zero.
     */
    private Long id;

    private Long resourceId;

    private Long schemeId;

    private String wordKey;

    private String langText;

    private String itemType;

    /**
     * Status is kept as a plain string, and no enum constrains it here.
     */
    private String status;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getResourceId() {
        return resourceId;
    }

    public void setResourceId(Long resourceId) {
        this.resourceId = resourceId;
    }

    public Long getSchemeId() {
        return schemeId;
    }

    public void setSchemeId(Long schemeId) {
        this.schemeId = schemeId;
    }

    public String getWordKey() {
        return wordKey;
    }

    public void setWordKey(String wordKey) {
        this.wordKey = wordKey;
    }

    public String getLangText() {
        return langText;
    }

    public void setLangText(String langText) {
        this.langText = langText;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
