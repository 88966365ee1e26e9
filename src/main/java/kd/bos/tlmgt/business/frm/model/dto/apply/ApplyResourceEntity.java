/*
 * Adds a list of scopes to the resource type and file type; each scope holds its own files, whose
 * entries hold words, forming the tree resource, scope, file, word.
 */
package kd.bos.tlmgt.business.frm.model.dto.apply;

import java.io.Serializable;
import java.util.List;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.tlmgt.business.frm.model.dto.ExecuteResourceEntity;

@ApiModel
public class ApplyResourceEntity extends ExecuteResourceEntity implements Serializable {



    /**
     * Package-private and never initialized, so null until set.
     */
    @ApiParam("资源范围")
    List<ApplyResourceScope> applyResourceScopes;

    public List<ApplyResourceScope> getApplyResourceScopes() {
        return applyResourceScopes;
    }

    public void setApplyResourceScopes(List<ApplyResourceScope> applyResourceScopes) {
        this.applyResourceScopes = applyResourceScopes;
    }
}
