/*
 * Subtype of ExecuteFileResult that adds no members, giving apply results their own serializable
 * API model type.
 */
package kd.bos.tlmgt.business.frm.model.dto.apply;

import java.io.Serializable;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.tlmgt.business.frm.model.dto.ExecuteFileResult;

@ApiModel
public class ApplyFileResult extends ExecuteFileResult implements Serializable {




}
