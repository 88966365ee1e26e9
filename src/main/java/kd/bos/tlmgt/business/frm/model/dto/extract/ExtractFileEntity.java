/*
 * Describes one file read during extraction: on top of the ExecuteFileEntity fields it keeps the
 * file's attribute, inheritance, dependence, developer mark and version as strings, plus the words
 * pulled out of it. The word list links this class to ExtractWordEntity, and the whole entity is
 * in turn wrapped by ExtractFileResult.
 */
package kd.bos.tlmgt.business.frm.model.dto.extract;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.tlmgt.business.frm.model.dto.ExecuteFileEntity;

@ApiModel
public class ExtractFileEntity extends ExecuteFileEntity implements Serializable {

    @ApiParam("文件属性")
    private String fileAttr;

    @ApiParam("文件继承关系")
    private String fileInherit;

    @ApiParam("文件依赖关系")
    private String fileDependence;

    @ApiParam("文件开发商标识")
    private String fileIsv;

    @ApiParam("文件版本号")
    private String fileVersion;

    /**
     * Starts as an empty ArrayList with room for 16 entries, so on a fresh instance
     * getExtractWordEntities returns a list that can be added to at once without a null check; it
     * grows past 16 on its own.
     */
    @ApiParam("词条实体集合")
    private List<ExtractWordEntity> extractWordEntities = new ArrayList<>(16);

    public String getFileAttr() {
        return fileAttr;
    }

    public void setFileAttr(String fileAttr) {
        this.fileAttr = fileAttr;
    }

    public String getFileInherit() {
        return fileInherit;
    }

    public void setFileInherit(String fileInherit) {
        this.fileInherit = fileInherit;
    }

    public String getFileDependence() {
        return fileDependence;
    }

    public void setFileDependence(String fileDependence) {
        this.fileDependence = fileDependence;
    }

    public String getFileIsv() {
        return fileIsv;
    }

    public void setFileIsv(String fileIsv) {
        this.fileIsv = fileIsv;
    }

    public String getFileVersion() {
        return fileVersion;
    }

    public void setFileVersion(String fileVersion) {
        this.fileVersion = fileVersion;
    }

    public List<ExtractWordEntity> getExtractWordEntities() {
        return extractWordEntities;
    }

    /**
     * Replaces the list reference outright; passing null brings back the null case that the
     * initializer avoids.
     */
    public void setExtractWordEntities(List<ExtractWordEntity> extractWordEntities) {
        this.extractWordEntities = extractWordEntities;
    }
}
