/*
 * Serializable API model naming a resource by its type and file type; ApplyResourceEntity extends
 * it with scopes.
 */
package kd.bos.tlmgt.business.frm.model.dto;

import java.io.Serializable;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;

@ApiModel
public class ExecuteResourceEntity implements Serializable {


    /**
     * Both fields are package-private rather than private, so code in this package can reach them
     * without the getters.
     */
    @ApiParam("资源类型")
    String resourceType;

    @ApiParam("资源文件类型")
    String resourceFileType;

    public String getResourceType() {
        return this.resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public String getResourceFileType() {
        return this.resourceFileType;
    }

    public void setResourceFileType(String resourceFileType) {
        this.resourceFileType = resourceFileType;
    }
}
