/*
 * Top of the build result tree: a resource with the fields of ExecuteResourceEntity holds a list
 * of BuildResourceScope, each scope holds BuildFileResult items, and each of those wraps one
 * BuildFileEntity.
 */
package kd.bos.tlmgt.business.frm.model.dto.build;

import java.io.Serializable;
import java.util.List;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.tlmgt.business.frm.model.dto.ExecuteResourceEntity;

/**
 * 构建资源实体
 *
 */
@ApiModel
public class BuildResourceEntity extends ExecuteResourceEntity implements Serializable {

    /**
     * Null until set, since no empty list is created by default.
     */
    @ApiParam("资源范围")
    private List<BuildResourceScope> buildResourceScopes;

    public List<BuildResourceScope> getBuildResourceScopes() {
        return buildResourceScopes;
    }

    public void setBuildResourceScopes(List<BuildResourceScope> buildResourceScopes) {
        this.buildResourceScopes = buildResourceScopes;
    }
}
