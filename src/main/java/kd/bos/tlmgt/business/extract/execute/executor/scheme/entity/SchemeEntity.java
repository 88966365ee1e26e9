/*
 * Describes one scheme: its id, the language it targets and the resource entities it contains. It
 * is a plain bean with no logic.
 */
package kd.bos.tlmgt.business.extract.execute.executor.scheme.entity;

import java.util.List;

/**
 * 方案实体对象
 */
public class SchemeEntity {

    private Long schemeId;

    private String lang;

    /**
     * Null until set. Getter and setter pass the list through as is, so changes to the returned
     * list affect this scheme.
     */
    private List<SchemeResourceEntity> schemeResourceEntities;

    public Long getSchemeId() {

        return schemeId;
    }

    public void setSchemeId(Long schemeId) {
        this.schemeId = schemeId;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public List<SchemeResourceEntity> getSchemeResourceEntities() {
        return schemeResourceEntities;
    }

    public void setSchemeResourceEntities(List<SchemeResourceEntity> schemeResourceEntities) {
        this.schemeResourceEntities = schemeResourceEntities;
    }
}
