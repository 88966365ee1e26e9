/*
 * Returns the result of applying words for one language: the language code and the resource
 * entities involved.
 */
package kd.bos.tlmgt.business.frm.model.response;

import java.io.Serializable;
import java.util.List;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.tlmgt.business.frm.model.dto.apply.ApplyResourceEntity;

/**
 * 应用响应
 */
@ApiModel
public class ApplyResponse implements Serializable {

    private String lang;

    /**
     * Only one lang is held, so results for several languages need one response each. The list is
     * kept by reference.
     */
    private List<ApplyResourceEntity> applyResourceEntities;

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public List<ApplyResourceEntity> getApplyResourceEntities() {
        return applyResourceEntities;
    }

    public void setApplyResourceEntities(List<ApplyResourceEntity> applyResourceEntities) {
        this.applyResourceEntities = applyResourceEntities;
    }
}
