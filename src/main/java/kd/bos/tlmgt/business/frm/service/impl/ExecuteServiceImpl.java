/*
 * Runs extraction, application and build requests. Each request is split into process parameters.
 * Each parameter goes to the processor that ProcessSelector picks, and the resulting file lists
 * are gathered into a map keyed by seven joined identifiers, which the request turns into its
 * response. If processing one parameter fails, including when a result has a blank file code, the
 * failure is logged and replaced by a single scope-fail entry, so the remaining parameters still
 * run. Extraction also checks word keys, adds a success entry for empty output and, when diffing
 * is on, marks files whose version matches a supplied earlier version as unchanged.
 */
package kd.bos.tlmgt.business.frm.service.impl;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.common.enums.EnableEnum;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.tlmgt.business.enums.ModifierStatusEnum;
import kd.bos.tlmgt.business.frm.model.dto.apply.ApplyFileResult;
import kd.bos.tlmgt.business.frm.model.dto.apply.ApplyProcessParam;
import kd.bos.tlmgt.business.frm.model.dto.build.BuildFileResult;
import kd.bos.tlmgt.business.frm.model.dto.build.BuildProcessParam;
import kd.bos.tlmgt.business.frm.model.dto.extract.ExtractFileEntity;
import kd.bos.tlmgt.business.frm.model.dto.extract.ExtractFileResult;
import kd.bos.tlmgt.business.frm.model.dto.extract.ExtractProcessParam;
import kd.bos.tlmgt.business.frm.model.dto.extract.ExtractWordEntity;
import kd.bos.tlmgt.business.frm.model.enums.ExecuteStateEnum;
import kd.bos.tlmgt.business.frm.model.request.ApplyRequest;
import kd.bos.tlmgt.business.frm.model.request.BuildRequest;
import kd.bos.tlmgt.business.frm.model.request.ExtractRequest;
import kd.bos.tlmgt.business.frm.model.response.ApplyResponse;
import kd.bos.tlmgt.business.frm.model.response.BuildResponse;
import kd.bos.tlmgt.business.frm.model.response.ExtractResponse;
import kd.bos.tlmgt.business.frm.selector.ProcessSelector;
import kd.bos.tlmgt.business.frm.service.ExecuteService;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

public class ExecuteServiceImpl implements ExecuteService {
    private static final Log LOGGER = LogFactory.getLog(ExecuteServiceImpl.class);

    /**
     * One selector per service instance, reused for every parameter of every call; its select
     * result supplies the extract, apply or build step.
     */
    private ProcessSelector processSelector = new ProcessSelector();

    /**
     * Per parameter, the steps are: run the processor, validate, add a placeholder if empty, fall
     * back to a fail entry on any exception, refresh modifier status, then store under the joined
     * key.
     */
    @Override
    public ExtractResponse extract(ExtractRequest request) {
        LOGGER.info("抽取执行请求参数：{}", JSONObject.toJSONString(request));
        List<ExtractProcessParam> extractProcessParams = request.validateAndConvert();

        Map<String, List<ExtractFileResult>> markResultMap = new HashMap<>(16);
        for (ExtractProcessParam extractProcessParam : extractProcessParams) {
            // Created up front so the catch block has a list to clear and fill when select or
            // extractProcess throws before assignment.
            List<ExtractFileResult> extractFileResults = new ArrayList<>(16);
            try {
                extractFileResults = processSelector.select(extractProcessParam).extractProcess(extractProcessParam);
                //校验抽取的结果
                validFileResult(extractFileResults);


                // A processor returning an empty list still yields one SUCCESS entry, so the scope
                // is reported in the response rather than appearing with no results.
                if (CollectionUtils.isEmpty(extractFileResults)) {
                    ExtractFileResult file = new ExtractFileResult();
                    file.setStatus(ExecuteStateEnum.SUCCESS.getCode());
                    file.setFailMsg(ExecuteStateEnum.SUCCESS.getDescription());
                    CollectionUtils.emptyIfNull(extractFileResults).add(file);
                }
            } catch (Exception e) {
                LOGGER.error("处理器处理执行范围失败，处理器范围：{}，异常信息：{}", JSONObject.toJSONString(extractProcessParam), e);
                ExtractFileResult fileResult = new ExtractFileResult();
                fileResult.setStatus(ExecuteStateEnum.SCOPE_FAIL.getCode());
                // Extraction records the exception text plus the whole stack trace, whereas apply
                // keeps only the message.
                fileResult.setFailMsg(e.getMessage() + ":" + Arrays.toString(e.getStackTrace()));
                // When validation threw, this list is the one the processor returned; it is
                // emptied so the fail entry is the only result for this scope.
                extractFileResults.clear();
                extractFileResults.add(fileResult);
            }

            // Runs on both the success and the failure path, after any placeholder entry has been
            // added.
            filterModifierStatus(extractFileResults, extractProcessParam);

            // The key joins seven parameter fields with underscores; for values R, F, D, M, I, W,
            // T it is "R_F_D_M_I_W_T". Two parameters with identical fields share a key, and the
            // later list replaces the earlier one.
            String mark = extractProcessParam.getResourceType() + "_" + extractProcessParam.getResourceFileType() + "_"
                    + extractProcessParam.getDomainIdentifier() + "_" + extractProcessParam.getModuleIdentifier() + "_"
                    + extractProcessParam.getResourceIdentifier() + "_" + extractProcessParam.getWordType() + "_"
                    + extractProcessParam.getWordDataType();
            markResultMap.put(mark, extractFileResults);
        }
        ExtractResponse extractResponse = request.convertResponse(markResultMap);
        LOGGER.info("抽取执行响应结果：{}", JSONObject.toJSONString(extractResponse));
        return extractResponse;
    }

    /**
     * 校验抽取的结果
     */
    private static void validFileResult(List<ExtractFileResult> extractFileResults) {
        // A file code that ObjectUtils.isEmpty treats as empty (null or "") rejects the whole
        // list. A whitespace-only code passes here, while apply and build use isBlank and would
        // reject it. The thrown KDException is caught in extract and becomes a scope-fail entry.
        for (ExtractFileResult extractFileResult : extractFileResults) {
            if (ObjectUtils.isEmpty(extractFileResult.getFileCode())) {
                LOGGER.error("抽取结果中文件编码不能包含空，抽取结果：{}", JSONObject.toJSONString(extractFileResults));
                throw new KDException(new ErrorCode(ExecuteStateEnum.FAIL.getCode(), ResManager.loadKDString("抽取结果中文件编码不能包含空", "ExecuteServiceImpl_0", "bos-tlmgt-business")));
            }
            ExtractFileEntity extractFileEntity = extractFileResult.getExtractFileEntity();
            // A missing entity or word list is allowed; only word entries that are present are
            // checked, and any null, empty or whitespace key rejects the whole list.
            if(ObjectUtils.isNotEmpty(extractFileEntity)) {
                List<ExtractWordEntity> extractWordEntities = extractFileEntity.getExtractWordEntities();
                if (CollectionUtils.isNotEmpty(extractWordEntities)) {
                    for (ExtractWordEntity extractWordEntity : extractWordEntities) {
                        String wordKey = extractWordEntity.getWordKey();
                        if (StringUtils.isBlank(wordKey)) {
                            LOGGER.error("抽取结果中文件词条key不能为空，抽取结果：{}", JSONObject.toJSONString(extractWordEntity));
                            throw new KDException(new ErrorCode(ExecuteStateEnum.FAIL.getCode(), ResManager.loadKDString("抽取结果中文件wordkey不能为空", "ExecuteServiceImpl_1", "bos-tlmgt-business")));
                        }
                    }
                }
            }
        }

    }

    /**
     * Follows the same per-parameter flow as extract, but without word-key checks, without an
     * empty-result placeholder and without a modifier-status refresh.
     */
    @Override
    public ApplyResponse apply(ApplyRequest request) {
        LOGGER.info("应用执行请求参数：{}", JSONObject.toJSONString(request));
        List<ApplyProcessParam> applyProcessParams = request.validateAndConvert();
        Map<String, List<ApplyFileResult>> markResultMap = new HashMap<>(16);
        for (ApplyProcessParam applyProcessParam : applyProcessParams) {
            // Kept as the fallback list for the catch block when select or applyProcess throws
            // before assignment.
            List<ApplyFileResult> applyFileResults = new ArrayList<>(16);
            try {
                LOGGER.info("应用参数：{}", JSONObject.toJSONString(applyProcessParam));
                applyFileResults = processSelector.select(applyProcessParam).applyProcess(applyProcessParam);
                LOGGER.info("应用结果：{}", JSONObject.toJSONString(applyFileResults));
                //遍历结果，如果存在一个fileCode为空则异常
                boolean blankFileCode = CollectionUtils.emptyIfNull(applyFileResults).stream().anyMatch(data -> StringUtils.isBlank(data.getFileCode()));
                if (blankFileCode) {
                    LOGGER.error("应用结果中文件编码不能包含空，应用结果：{}", JSONObject.toJSONString(applyFileResults));
                    throw new KDException(new ErrorCode(ExecuteStateEnum.FAIL.getCode(), ResManager.loadKDString("应用结果中文件编码不能包含空", "ExecuteServiceImpl_2", "bos-tlmgt-business")));
                }
            } catch (Exception e) {
                LOGGER.error("处理器处理执行范围失败，处理器范围：{}，异常信息：{}", JSONObject.toJSONString(applyProcessParam), e);
                ApplyFileResult fileResult = new ApplyFileResult();
                fileResult.setStatus(ExecuteStateEnum.SCOPE_FAIL.getCode());
                // Only the exception message is kept here, not the stack trace.
                fileResult.setFailMsg(e.getMessage());
                applyFileResults.clear();
                applyFileResults.add(fileResult);
            }
            // Same seven-field underscore key as in extract; a duplicate key overwrites the
            // earlier scope's results.
            String mark = applyProcessParam.getResourceType() + "_" + applyProcessParam.getResourceFileType() + "_"
                    + applyProcessParam.getDomainIdentifier() + "_" + applyProcessParam.getModuleIdentifier() + "_"
                    + applyProcessParam.getResourceIdentifier() + "_" + applyProcessParam.getWordType() + "_"
                    + applyProcessParam.getWordDataType();
            markResultMap.put(mark, applyFileResults);
        }
        ApplyResponse applyResponse = request.convertResponse(markResultMap);
        LOGGER.info("应用执行响应结果：{}", JSONObject.toJSONString(applyResponse));
        return applyResponse;
    }

    /**
     * Same flow as apply, but the request and response are not logged.
     */
    @Override
    public BuildResponse build(BuildRequest request) {
        List<BuildProcessParam> buildProcessParams = request.validateAndConvert();
        Map<String, List<BuildFileResult>> markResultMap = new HashMap<>(16);
        for (BuildProcessParam buildProcessParam : buildProcessParams) {
            // Fallback list for the catch block when select or buildProcess throws before
            // assignment.
            List<BuildFileResult> buildFileResults = new ArrayList<>(16);
            try {
                buildFileResults = processSelector.select(buildProcessParam).buildProcess(buildProcessParam);
                //遍历结果，如果存在一个fileCode为空则异常
                boolean blankFileCode = CollectionUtils.emptyIfNull(buildFileResults).stream().anyMatch(data -> StringUtils.isBlank(data.getFileCode()));
                if (blankFileCode) {
                    LOGGER.error("构建结果中文件编码不能包含空，应用结果：{}", JSONObject.toJSONString(buildFileResults));
                    // The error text comes from the same resource key that apply uses.
                    throw new KDException(new ErrorCode(ExecuteStateEnum.FAIL.getCode(), ResManager.loadKDString("应用结果中文件编码不能包含空", "ExecuteServiceImpl_2", "bos-tlmgt-business")));
                }
            } catch (Exception e) {
                LOGGER.error("处理器处理执行范围失败，处理器范围：{}，异常信息：{}", JSONObject.toJSONString(buildProcessParam), e);
                BuildFileResult fileResult = new BuildFileResult();
                fileResult.setStatus(ExecuteStateEnum.SCOPE_FAIL.getCode());
                // As in extract, the message is followed by the whole stack trace.
                fileResult.setFailMsg(e.getMessage() + ":" + Arrays.toString(e.getStackTrace()));
                buildFileResults.clear();
                buildFileResults.add(fileResult);
            }

            // Same seven-field key as in the other two operations.
            String mark = buildProcessParam.getResourceType() + "_" + buildProcessParam.getResourceFileType() + "_"
                    + buildProcessParam.getDomainIdentifier() + "_" + buildProcessParam.getModuleIdentifier() + "_"
                    + buildProcessParam.getResourceIdentifier() + "_" + buildProcessParam.getWordType() + "_"
                    + buildProcessParam.getWordDataType();
            markResultMap.put(mark, buildFileResults);
        }
        return request.convertResponse(markResultMap);
    }


    /**
     * 根据版本，刷新修改状态
     *
     * @param fileResults  抽取结果
     * @param processParam 请求参数
     */
    private void filterModifierStatus(List<ExtractFileResult> fileResults, ExtractProcessParam processParam) {
        // The diff flag and the map of previous versions come from the request parameter; the map
        // is keyed by file code.
        String diff = processParam.getDiff();
        Map<String, String> oldFileVer = processParam.getFileVer();
        // Statuses are changed only when diff equals the Y code; for any other value, including
        // null, every result keeps the status the processor set.
        if (EnableEnum.Y.getCode().equals(diff)) {
            // A null or empty map is replaced by an empty one, so the lookups below return null
            // and no file is marked.
            if (MapUtils.isEmpty(oldFileVer)) {
                oldFileVer = new HashMap<>(16);
            }
            for (ExtractFileResult fileResult : fileResults) {
                ExtractFileEntity extractFileEntity = fileResult.getExtractFileEntity();
                // Results without an extract entity have no version to compare and are skipped.
                if (ObjectUtils.isEmpty(extractFileEntity)) {
                    continue;
                }
                String fileCode = fileResult.getFileCode();
                String fileVersion = extractFileEntity.getFileVersion();
                String oldFileVersion = oldFileVer.get(fileCode);
                // A file is marked unchanged only when its old version is non-blank and equal to
                // the new one. For example, with fileVer {"f1":"3"}, a result for f1 with version
                // "3" becomes UN_CHANGE, while version "4" or an unknown file code leaves the
                // status as it was.
                if (StringUtils.isNotBlank(oldFileVersion) && oldFileVersion.equals(fileVersion)) {
                    fileResult.setModifierStatus(ModifierStatusEnum.UN_CHANGE.getCode());
                }
            }
        }
    }
}
