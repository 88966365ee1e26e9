/*
 * Input for a build run: extends ExecuteProcessParam with a language string and the list of
 * BuildFileEntity objects to build, and carries no ApiModel annotation of its own.
 */
package kd.bos.tlmgt.business.frm.model.dto.build;

import java.util.List;

import kd.bos.tlmgt.business.frm.model.dto.ExecuteProcessParam;

/**
 * <pre>
 * 构建流程对象
 *
 * </pre>
 */
public class BuildProcessParam extends ExecuteProcessParam {

    private String lang;

    private List<BuildFileEntity> buildFileEntities;

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public List<BuildFileEntity> getBuildFileEntities() {
        return buildFileEntities;
    }

    public void setBuildFileEntities(List<BuildFileEntity> buildFileEntities) {
        this.buildFileEntities = buildFileEntities;
    }
}
