/*
 * Describes one file to apply. On top of the inherited code and name map, it holds a version, an
 * inheritance value, an attribute and the word entries added to it. Both constructors create an
 * empty ArrayList for the entries, so addApplyWordEntity can append at once. The second
 * constructor sets the code through the inherited setter because fileCode is private in
 * ExecuteFileEntity, and it leaves the name map null.
 */
package kd.bos.tlmgt.business.frm.model.dto.apply;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.tlmgt.business.frm.model.dto.ExecuteFileEntity;

@ApiModel
public class ApplyFileEntity extends ExecuteFileEntity implements Serializable {


    @ApiParam("文件版本号")
    private String transFileVersion;
    @ApiParam("文件继承关系")
    private String fileInherit;

    @ApiParam("文件属性")
    private String fileAttr;

    @ApiParam("应用词条实体集合")
    private List<ApplyWordEntity> applyWordEntities;


    public ApplyFileEntity(){
        applyWordEntities = new ArrayList<>();
    }

    /**
     * Parameters come in the order code, attribute, version, inheritance, which differs from the
     * field declaration order.
     */
    public ApplyFileEntity(String fileCode,String fileAttr,String transFileVersion,String fileInherit){
        this.setFileCode(fileCode);
        this.fileAttr = fileAttr;
        this.transFileVersion = transFileVersion;
        this.fileInherit = fileInherit;
        applyWordEntities = new ArrayList<>();
    }

    /**
     * Appends without any null or duplicate check; it throws NullPointerException if
     * setApplyWordEntities was given null, and it fails if that list is unmodifiable.
     */
    public void addApplyWordEntity(ApplyWordEntity applyWordEntity) {
        this.applyWordEntities.add(applyWordEntity);
    }

    public String getFileInherit() {
        return fileInherit;
    }

    public void setFileInherit(String fileInherit) {
        this.fileInherit = fileInherit;
    }

    public String getTransFileVersion() {
        return transFileVersion;
    }

    public void setTransFileVersion(String transFileVersion) {
        this.transFileVersion = transFileVersion;
    }

    public List<ApplyWordEntity> getApplyWordEntities() {
        return applyWordEntities;
    }

    /**
     * Replaces the list reference outright, so entries added earlier stay with the old list.
     */
    public void setApplyWordEntities(List<ApplyWordEntity> applyWordEntities) {
        this.applyWordEntities = applyWordEntities;
    }

    public String getFileAttr() {
        return fileAttr;
    }

    public void setFileAttr(String fileAttr) {
        this.fileAttr = fileAttr;
    }
}
