/*
 * Returns the result of a build for one language: the language code and the resource entities
 * built.
 */
package kd.bos.tlmgt.business.frm.model.response;

import java.io.Serializable;
import java.util.List;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.tlmgt.business.frm.model.dto.build.BuildResourceEntity;

/**
 * 构建响应
 */
@ApiModel
public class BuildResponse implements Serializable {

    private String lang;

    /**
     * The list is stored as given and is null until set. Because the response is Serializable, its
     * elements must be serializable too when it is serialized.
     */
    private List<BuildResourceEntity> buildResourceEntities;

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public List<BuildResourceEntity> getBuildResourceEntities() {
        return buildResourceEntities;
    }

    public void setBuildResourceEntities(List<BuildResourceEntity> buildResourceEntities) {
        this.buildResourceEntities = buildResourceEntities;
    }
}
