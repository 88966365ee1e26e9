/*
 * Reports how one file fared in an execution: its code, its status and any failure message.
 */
package kd.bos.tlmgt.business.frm.model.dto;

import java.io.Serializable;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;

@ApiModel
public class ExecuteFileResult implements Serializable {

    @ApiParam("文件编码")
    private String fileCode;

    @ApiParam("执行状态")
    private String status;

    @ApiParam("失败信息")
    private String failMsg;

    public String getFileCode() {
        return fileCode;
    }

    public void setFileCode(String fileCode) {
        this.fileCode = fileCode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFailMsg() {
        return failMsg;
    }

    public void setFailMsg(String failMsg) {
        this.failMsg = failMsg;
    }
}
