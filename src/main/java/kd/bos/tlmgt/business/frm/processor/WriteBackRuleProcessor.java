/*
 * Extracts and writes back write-back rule texts by handing three metadata API plugins to
 * RuleProcessorHelper as callbacks. extractProcess passes getFilesByApp, which looks up rule ids
 * for an app, and extract, which reads rule texts. applyProcess passes apply, which writes texts
 * back. Before delegating, both extract and apply put type "1" into the request map they receive.
 */
package kd.bos.tlmgt.business.frm.processor;

import java.util.List;
import java.util.Map;

import kd.bos.entity.api.ApiResult;
import kd.bos.service.metadata.openapi.BotpMetaLReaderPlugin;
import kd.bos.service.metadata.openapi.BotpMetaLWriterPlugin;
import kd.bos.service.metadata.openapi.QueryWriteBackRuleIdApiPlugin;
import kd.bos.tlmgt.business.frm.model.dto.apply.ApplyFileResult;
import kd.bos.tlmgt.business.frm.model.dto.apply.ApplyProcessParam;
import kd.bos.tlmgt.business.frm.model.dto.build.BuildFileResult;
import kd.bos.tlmgt.business.frm.model.dto.build.BuildProcessParam;
import kd.bos.tlmgt.business.frm.model.dto.extract.ExtractFileResult;
import kd.bos.tlmgt.business.frm.model.dto.extract.ExtractProcessParam;
import kd.bos.tlmgt.business.frm.processor.utils.RuleProcessorHelper;

/**
 * @description: 回写规则文本处理器 <br>
 */
public class WriteBackRuleProcessor implements Processor {

    /**
     * These are the request-map key and the value this processor stores under it for both reading
     * and writing.
     */
    public static final String TYPE = "type";
    public static final String WRITE_BACK_RULE_TYPE = "1";

    /**
     * Each processor instance creates the plugins once and reuses them across calls.
     */
    private final QueryWriteBackRuleIdApiPlugin writeBackRuleIdApiPlugin = new QueryWriteBackRuleIdApiPlugin();
    private final BotpMetaLReaderPlugin writeRuleService = new BotpMetaLReaderPlugin();
    private final BotpMetaLWriterPlugin service = new BotpMetaLWriterPlugin();

    /**
     * @description: 根据应用参数查询回写规则的id列表 <br>
     * @param appParam 应用参数
     * @return: kd.bos.entity.api.ApiResult
     */
    private ApiResult getFilesByApp(Map<String, Object> appParam) {
        // The map is passed through unchanged; unlike extract and apply, no type is added.
        return writeBackRuleIdApiPlugin.doCustomService(appParam);
    }

    /**
     * @description: 提取回写规则的相关词条 <br>
     * @param param 提取参数
     * @return: kd.bos.entity.api.ApiResult
     */
    private ApiResult extract(Map<String, Object> param) {
        // The put modifies the map supplied by the helper and overwrites any type already in it.
        param.put(TYPE, WRITE_BACK_RULE_TYPE);
        return
                writeRuleService.doCustomService(param);
    }

    /**
     * @description: 回写规则词条 <br>
     * @param applyMapParam 回写参数
     * @return: kd.bos.entity.api.ApiResult
     */
    private ApiResult apply(Map<String, Object> applyMapParam) {
        applyMapParam.put(TYPE, WRITE_BACK_RULE_TYPE);
        return service.doCustomService(applyMapParam);
    }

    /**
     * @description: 提取回写规则词条 <br>
     * @param processParam 提取请求参数
     * @return: java.util.List<ExtractFileResult>
     */
    @Override
    public List<ExtractFileResult> extractProcess(ExtractProcessParam processParam) {
        // The method references are bound to this instance, so the helper calls back into this
        // processor's plugins.
        return RuleProcessorHelper.extract(processParam, this::getFilesByApp, this::extract);
    }

    /**
     * @description: 回写规则词条  <br>
     * @param processParam 回写参数载体
     * @return: java.util.List<ApplyFileResult>
     */
    @Override
    public List<ApplyFileResult> applyProcess(ApplyProcessParam processParam) {
        // apply adds the write-back rule type before each write that the helper makes.
        return RuleProcessorHelper.apply(processParam, this::apply);
    }

    @Override
    public List<BuildFileResult> buildProcess(BuildProcessParam processParam) {
        return null;
    }

}
