/*
 * Holds the same kind of ExtractFileResult list as ExtractResourceScope, but on top of
 * ExecuteScopeResult rather than ExecuteResourceScope, so the two are not interchangeable types.
 */
package kd.bos.tlmgt.business.frm.model.dto.extract;

import java.util.List;

import kd.bos.tlmgt.business.frm.model.dto.ExecuteScopeResult;

/**
 * <pre>
 * 抽取范围实体
 *
 * </pre>
 */
public class ExtractScopeResult extends ExecuteScopeResult {

    private List<ExtractFileResult> extractFileResults;

    public List<ExtractFileResult> getExtractFileResults() {
        return extractFileResults;
    }

    public void setExtractFileResults(List<ExtractFileResult> extractFileResults) {
        this.extractFileResults = extractFileResults;
    }
}
