/*
 * Declares the three execution operations, extract, apply and build; each takes its own request
 * type and returns the matching response type.
 */
package kd.bos.tlmgt.business.frm.service;

import kd.bos.tlmgt.business.frm.model.request.ApplyRequest;
import kd.bos.tlmgt.business.frm.model.request.BuildRequest;
import kd.bos.tlmgt.business.frm.model.request.ExtractRequest;
import kd.bos.tlmgt.business.frm.model.response.ApplyResponse;
import kd.bos.tlmgt.business.frm.model.response.BuildResponse;
import kd.bos.tlmgt.business.frm.model.response.ExtractResponse;

public interface ExecuteService {

    ExtractResponse extract(ExtractRequest request);

    ApplyResponse apply(ApplyRequest request);

    BuildResponse build(BuildRequest request);

}
