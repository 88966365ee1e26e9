/*
 * Contract shared by the translation processors: each of the extract, apply and build steps takes
 * its own parameter object and returns a list of results, one per file.
 */
package kd.bos.tlmgt.business.frm.processor;

import java.util.List;

import kd.bos.tlmgt.business.frm.model.dto.apply.ApplyFileResult;
import kd.bos.tlmgt.business.frm.model.dto.apply.ApplyProcessParam;
import kd.bos.tlmgt.business.frm.model.dto.build.BuildFileResult;
import kd.bos.tlmgt.business.frm.model.dto.build.BuildProcessParam;
import kd.bos.tlmgt.business.frm.model.dto.extract.ExtractFileResult;
import kd.bos.tlmgt.business.frm.model.dto.extract.ExtractProcessParam;

public interface Processor {

    List<ExtractFileResult> extractProcess(ExtractProcessParam processParam);

    List<ApplyFileResult> applyProcess(ApplyProcessParam processParam);

    List<BuildFileResult> buildProcess(BuildProcessParam processParam);
}
