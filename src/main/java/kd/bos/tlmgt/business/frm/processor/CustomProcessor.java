/*
 * extractProcess and applyProcess pass the whole parameter to a remote TelephoneService method
 * through DispatchServiceHelper, then discard the reply and return null; buildProcess only returns
 * null.
 */
package kd.bos.tlmgt.business.frm.processor;

import java.util.List;

import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.tlmgt.business.frm.model.dto.apply.ApplyFileResult;
import kd.bos.tlmgt.business.frm.model.dto.apply.ApplyProcessParam;
import kd.bos.tlmgt.business.frm.model.dto.build.BuildFileResult;
import kd.bos.tlmgt.business.frm.model.dto.build.BuildProcessParam;
import kd.bos.tlmgt.business.frm.model.dto.extract.ExtractFileResult;
import kd.bos.tlmgt.business.frm.model.dto.extract.ExtractProcessParam;

/**
 * 自定义译文处理器
 */
public class CustomProcessor implements Processor {

    @Override
    public List<ExtractFileResult> extractProcess(ExtractProcessParam processParam) {
        // Extraction dispatches to the "qing" app, while applyProcess dispatches the same method
        // to "BOS".
        DispatchServiceHelper.invokeBOSService("qing", "TelephoneService", "verifyTelephoneNumberFormat",
                new Object[]{processParam});
        return null;
    }

    @Override
    public List<ApplyFileResult> applyProcess(ApplyProcessParam processParam) {
        DispatchServiceHelper.invokeBOSService("BOS", "TelephoneService", "verifyTelephoneNumberFormat",
                new Object[]{processParam});
        return null;
    }

    @Override
    public List<BuildFileResult> buildProcess(BuildProcessParam processParam) {
        return null;
    }

}
