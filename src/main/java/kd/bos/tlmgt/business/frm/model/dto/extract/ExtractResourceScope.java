/*
 * One scope within an extraction resource: extends ExecuteResourceScope with a String-to-String
 * map labelled as incremental extraction information, and with the list of per-file extraction
 * results.
 */
package kd.bos.tlmgt.business.frm.model.dto.extract;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.tlmgt.business.frm.model.dto.ExecuteResourceScope;

@ApiModel
public class ExtractResourceScope extends ExecuteResourceScope implements Serializable {

    /**
     * Null until set; this code gives no format for keys or values, so both sides of a call must
     * agree on what the strings hold.
     */
    @ApiParam("差量抽取信息")
    private Map<String, String> fileVer;

    @ApiParam("抽取文件结果集合")
    private List<ExtractFileResult> extractFileResults;

    public List<ExtractFileResult> getExtractFileResults() {
        return extractFileResults;
    }

    public void setExtractFileResults(List<ExtractFileResult> extractFileResults) {
        this.extractFileResults = extractFileResults;
    }

    public Map<String, String> getFileVer() {
        return fileVer;
    }

    public void setFileVer(Map<String, String> fileVer) {
        this.fileVer = fileVer;
    }
}
