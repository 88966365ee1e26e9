/*
 * Serializable API model that places work in a hierarchy of domain, module and resource
 * identifiers, plus a word type and a word data type. ApplyResourceScope extends it with the files
 * to apply and their results. Each field is private, starts null, and is read and written only
 * through plain accessors that assign references without validation.
 */
package kd.bos.tlmgt.business.frm.model.dto;

import java.io.Serializable;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;

@ApiModel
public class ExecuteResourceScope implements Serializable {

    @ApiParam("领域标识")
    private String domainIdentifier;

    @ApiParam("模块标识")
    private String moduleIdentifier;

    @ApiParam("资源标识")
    private String resourceIdentifier;


    /**
     * The word fields are independent of the three identifiers, and no accessor checks that any
     * combination of them is valid.
     */
    @ApiParam("词条类型")
    private String wordType;

    @ApiParam("词条数据类型")
    private String wordDataType;


    public String getDomainIdentifier() {
        return domainIdentifier;
    }

    public void setDomainIdentifier(String domainIdentifier) {
        this.domainIdentifier = domainIdentifier;
    }

    public String getModuleIdentifier() {
        return moduleIdentifier;
    }

    public void setModuleIdentifier(String moduleIdentifier) {
        this.moduleIdentifier = moduleIdentifier;
    }

    public String getResourceIdentifier() {
        return resourceIdentifier;
    }

    public void setResourceIdentifier(String resourceIdentifier) {
        this.resourceIdentifier = resourceIdentifier;
    }

    public String getWordType() {
        return wordType;
    }

    public void setWordType(String wordType) {
        this.wordType = wordType;
    }

    public String getWordDataType() {
        return wordDataType;
    }

    public void setWordDataType(String wordDataType) {
        this.wordDataType = wordDataType;
    }
}
