/*
 * Top of the extraction result tree: a resource with the fields of ExecuteResourceEntity holds
 * ExtractResourceScope items, which hold ExtractFileResult items wrapping ExtractFileEntity and
 * its words.
 */
package kd.bos.tlmgt.business.frm.model.dto.extract;

import java.io.Serializable;
import java.util.List;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.tlmgt.business.frm.model.dto.ExecuteResourceEntity;

/**
 * 资源实体
 *
 */
@ApiModel
public class ExtractResourceEntity extends ExecuteResourceEntity implements Serializable {

    /**
     * Declared with no access modifier, so classes in this package can read or replace it
     * directly, bypassing the accessors.
     */
    @ApiParam("资源文件范围")
    List<ExtractResourceScope> extractResourceScopes;

    public List<ExtractResourceScope> getExtractResourceScopes() {
        return extractResourceScopes;
    }

    public void setExtractResourceScopes(List<ExtractResourceScope> extractResourceScopes) {
        this.extractResourceScopes = extractResourceScopes;
    }
}
