/*
 * One scope inside a build resource, extending ExecuteScopeResult with the per-file build results
 * gathered for that scope.
 */
package kd.bos.tlmgt.business.frm.model.dto.build;

import java.io.Serializable;
import java.util.List;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.tlmgt.business.frm.model.dto.ExecuteScopeResult;

@ApiModel
public class BuildResourceScope extends ExecuteScopeResult implements Serializable {

    /**
     * Stays null until setBuildFileResults is called, so iterating it on a fresh instance throws
     * NullPointerException.
     */
    @ApiParam("构建结果集合")
    private List<BuildFileResult> buildFileResults;

    public List<BuildFileResult> getBuildFileResults() {
        return buildFileResults;
    }

    public void setBuildFileResults(List<BuildFileResult> buildFileResults) {
        this.buildFileResults = buildFileResults;
    }
}
