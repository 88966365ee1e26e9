/*
 * Serializable data holder for one file's code and a map of names, exposed to the open API model
 * through annotations; the accessors read and write the fields directly, with no checks.
 */
package kd.bos.tlmgt.business.frm.model.dto;

import java.io.Serializable;
import java.util.Map;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;

@ApiModel
public class ExecuteFileEntity implements Serializable {


    @ApiParam("文件编码")
    private String fileCode;

    /**
     * setFileName keeps the map instance it is given, so later changes to that map show through
     * getFileName.
     */
    @ApiParam("文件名称")
    private Map<String,String> fileName;

    public String getFileCode() {
        return fileCode;
    }

    public void setFileCode(String fileCode) {
        this.fileCode = fileCode;
    }

    public Map<String, String> getFileName() {
        return fileName;
    }

    public void setFileName(Map<String, String> fileName) {
        this.fileName = fileName;
    }
}
