/*
 * Holds one file produced by a build as plain fields: a name, its full content as a String, a
 * target package path, a file code and a file name, each with a getter and a setter. No field is
 * checked, so any of them may be null until set, and the whole file body travels with the object
 * when it is serialized.
 */
package kd.bos.tlmgt.business.frm.model.dto.build;

import java.io.Serializable;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;

/**
 * 构建多语文件
 *
 */
@ApiModel
public class BuildFileEntity implements Serializable {

    @ApiParam("构建文件名称")
    private String name;

    @ApiParam("文件内容")
    private String content;

    @ApiParam("构建路径")
    private String packagePath;

    @ApiParam("文件编码")
    private String fileCode;

    @ApiParam("文件名")
    private String fileName;


    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getPackagePath() {
        return packagePath;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPackagePath(String packagePath) {
        this.packagePath = packagePath;
    }

    public String getFileCode() {
        return fileCode;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileCode(String fileCode) {
        this.fileCode = fileCode;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
