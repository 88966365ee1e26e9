/*
 * Adds a list of per-file apply results to the flat scope result; it is not declared Serializable
 * itself but inherits that from ExecuteScopeResult.
 */
package kd.bos.tlmgt.business.frm.model.dto.apply;

import java.util.List;

import kd.bos.tlmgt.business.frm.model.dto.ExecuteScopeResult;

public class ApplyScopeResult extends ExecuteScopeResult {

    private List<ApplyFileResult> applyFileResults;

    public List<ApplyFileResult> getApplyFileResults() {
        return applyFileResults;
    }

    public void setApplyFileResults(List<ApplyFileResult> applyFileResults) {
        this.applyFileResults = applyFileResults;
    }


}
