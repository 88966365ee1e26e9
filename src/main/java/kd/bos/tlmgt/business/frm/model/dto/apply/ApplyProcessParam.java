/*
 * Extends the flat process parameter with a target language and the list of files to apply;
 * neither field is initialized, so getApplyFileEntities returns null until its setter is called.
 */
package kd.bos.tlmgt.business.frm.model.dto.apply;

import java.util.List;

import kd.bos.tlmgt.business.frm.model.dto.ExecuteProcessParam;

public class ApplyProcessParam extends ExecuteProcessParam {

    private String lang;

    private List<ApplyFileEntity> applyFileEntities;

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public List<ApplyFileEntity> getApplyFileEntities() {
        return applyFileEntities;
    }

    public void setApplyFileEntities(List<ApplyFileEntity> applyFileEntities) {
        this.applyFileEntities = applyFileEntities;
    }
}
