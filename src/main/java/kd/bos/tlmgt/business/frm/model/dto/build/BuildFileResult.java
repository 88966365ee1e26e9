/*
 * Adds one BuildFileEntity to the fields inherited from ExecuteFileResult, so each per-file build
 * result carries the built file itself.
 */
package kd.bos.tlmgt.business.frm.model.dto.build;

import java.io.Serializable;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.tlmgt.business.frm.model.dto.ExecuteFileResult;

@ApiModel
public class BuildFileResult extends ExecuteFileResult implements Serializable {

    /**
     * Null until set; the setter stores the given reference as it is, so later changes to that
     * entity show through this result.
     */
    @ApiParam("文件构建实体")
    private BuildFileEntity buildFileEntity;

    public BuildFileEntity getBuildFileEntity() {
        return buildFileEntity;
    }

    public void setBuildFileEntity(BuildFileEntity buildFileEntity) {
        this.buildFileEntity = buildFileEntity;
    }
}
