/*
 * Attaches to one scope the files to apply and the results for those files as two separate lists.
 * Nothing here links an entry in one list to its result in the other, and both lists start null.
 */
package kd.bos.tlmgt.business.frm.model.dto.apply;

import java.io.Serializable;
import java.util.List;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.tlmgt.business.frm.model.dto.ExecuteResourceScope;

@ApiModel
public class ApplyResourceScope extends ExecuteResourceScope implements Serializable {


    @ApiParam("应用文件实体集合")
    private List<ApplyFileEntity> applyFileEntities;

    /**
     * Holds ApplyFileResult objects, the same type that ApplyScopeResult collects.
     */
    @ApiParam("文件应用结果集合")
    private List<ApplyFileResult> applyFileResults;


    public List<ApplyFileEntity> getApplyFileEntities() {
        return applyFileEntities;
    }

    public void setApplyFileEntities(List<ApplyFileEntity> applyFileEntities) {
        this.applyFileEntities = applyFileEntities;
    }

    public List<ApplyFileResult> getApplyFileResults() {
        return applyFileResults;
    }

    public void setApplyFileResults(List<ApplyFileResult> applyFileResults) {
        this.applyFileResults = applyFileResults;
    }
}
