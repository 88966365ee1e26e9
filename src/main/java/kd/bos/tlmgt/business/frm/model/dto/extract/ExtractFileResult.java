/*
 * Per-file result of an extraction: adds a modifier status string and the extracted
 * ExtractFileEntity to the fields of ExecuteFileResult.
 */
package kd.bos.tlmgt.business.frm.model.dto.extract;

import java.io.Serializable;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.tlmgt.business.frm.model.dto.ExecuteFileResult;

@ApiModel
public class ExtractFileResult extends ExecuteFileResult implements Serializable {

    /**
     * Free text with no fixed set of values in this code, so the code that writes it and the code
     * that reads it must agree on the values.
     */
    @ApiParam("文件修改状态")
    private String modifierStatus;

    @ApiParam("文件抽取实体")
    private ExtractFileEntity extractFileEntity;

    public String getModifierStatus() {
        return modifierStatus;
    }

    public void setModifierStatus(String modifierStatus) {
        this.modifierStatus = modifierStatus;
    }

    public ExtractFileEntity getExtractFileEntity() {
        return extractFileEntity;
    }

    public void setExtractFileEntity(ExtractFileEntity extractFileEntity) {
        this.extractFileEntity = extractFileEntity;
    }
}
