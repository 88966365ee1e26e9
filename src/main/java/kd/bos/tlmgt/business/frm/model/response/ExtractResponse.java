/*
 * Returns the result of an extraction: the languages, a diff string and the extracted resource
 * entities.
 */
package kd.bos.tlmgt.business.frm.model.response;

import java.io.Serializable;
import java.util.List;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.tlmgt.business.frm.model.dto.extract.ExtractResourceEntity;

/**
 * 抽取响应
 */
@ApiModel
public class ExtractResponse implements Serializable {

    /**
     * Unlike ApplyResponse and BuildResponse, which hold a single lang, this response holds a list
     * of languages, the same shape as langs in ExtractProcessParam. Both lists are stored by
     * reference and are null until set.
     */
    private List<String> langs;

    private String diff;

    private List<ExtractResourceEntity> extractResourceEntities;

    public List<String> getLangs() {
        return langs;
    }

    public void setLangs(List<String> langs) {
        this.langs = langs;
    }

    public String getDiff() {
        return diff;
    }

    public void setDiff(String diff) {
        this.diff = diff;
    }

    public List<ExtractResourceEntity> getExtractResourceEntities() {
        return extractResourceEntities;
    }

    public void setExtractResourceEntities(List<ExtractResourceEntity> extractResourceEntities) {
        this.extractResourceEntities = extractResourceEntities;
    }
}
