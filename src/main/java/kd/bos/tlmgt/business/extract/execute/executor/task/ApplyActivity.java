/*
 * Runs the apply step for one activity. call turns the activity parameters into an ApplyRequest
 * grouped by resource file type, sends it through ExecuteService.apply, and converts the per-file
 * results in the response into an activity status and per-scope statuses. Each scope result is
 * matched to its scope id through a composite key built from seven fields on both sides. Any
 * exception becomes an ACTIVITY_FAIL result. Every result is passed to
 * ExecuteRecordService.updateActivityResult, and the latch from init is counted down even if
 * saving throws.
 */
package kd.bos.tlmgt.business.extract.execute.executor.task;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

import kd.bos.common.enums.ActivityStatusEnum;
import kd.bos.common.enums.ScopeStatusEnum;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.tlmgt.business.extract.execute.dto.ActivityResult;
import kd.bos.tlmgt.business.extract.execute.dto.ActivityScopeResult;
import kd.bos.tlmgt.business.extract.execute.record.model.dto.ExecuteActivityDTO;
import kd.bos.tlmgt.business.extract.execute.record.model.dto.ExecuteScopeDTO;
import kd.bos.tlmgt.business.frm.model.dto.apply.ApplyFileResult;
import kd.bos.tlmgt.business.frm.model.dto.apply.ApplyResourceEntity;
import kd.bos.tlmgt.business.frm.model.dto.apply.ApplyResourceScope;
import kd.bos.tlmgt.business.frm.model.enums.ExecuteStateEnum;
import kd.bos.tlmgt.business.frm.model.request.ApplyRequest;
import kd.bos.tlmgt.business.frm.model.response.ApplyResponse;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * apply活动执行类
 */
public class ApplyActivity extends AbstractActivity {

    private static final Log LOGGER = LogFactory.getLog(ApplyActivity.class);

    @Override
    public void init(ExecuteActivityDTO param, CountDownLatch count) {
        // Only delegates to the base init; param, count and the services must be set before call
        // runs.
        super.init(param, count);
    }

    @Override
    public ActivityResult call() {

        LOGGER.info("应用请求入参：{}", JSONObject.toJSONString(param));

        ExecuteActivityDTO executeActivityDTO = param;
        // Created up front so the catch block has an object to fill if transferRequest, apply or
        // parseResult throws; on success it is replaced by the result from parseResult.
        ActivityResult activityResult = new ActivityResult();
        try {
            // 请求参数处理
            ApplyRequest applyRequest = this.transferRequest(executeActivityDTO);

            // 调用应用接口
            ApplyResponse response = executeService.apply(applyRequest);

            activityResult = this.parseResult(response, executeActivityDTO);

        } catch (Exception e) {
            Long activityId = executeActivityDTO.getActivityId();
            LOGGER.error("活动执行失败，activityId:{}, {}", activityId, e);
            activityResult.setActivityId(activityId);
            activityResult.setStatus(ActivityStatusEnum.ACTIVITY_FAIL.getType());
            // The message is cut to at most 1000 characters; StringUtils.substring returns null
            // for a null message instead of throwing.
            activityResult.setMessage(StringUtils.substring(e.getMessage(), 0, 1000));
        }

        // countDown sits in finally so a waiting thread is released even when updateActivityResult
        // throws; in that case the unchecked exception leaves call and no result is returned.
        try {
            executeRecordService.updateActivityResult(activityResult);
        } finally {
            count.countDown();
        }
        return activityResult;
    }

    /**
     * 解析返回数据
     */
    private ActivityResult parseResult(ApplyResponse response, ExecuteActivityDTO executeActivityDTO) {

        ActivityResult activityResult = new ActivityResult();

        Long activityId = executeActivityDTO.getActivityId();
        List<ExecuteScopeDTO> executeActivityScopeDTOS = executeActivityDTO.getExecuteActivityScopeDTOS();

        // With no scopes there is nothing to match, so the activity reports success without
        // reading the response.
        if (CollectionUtils.isEmpty(executeActivityScopeDTOS)) {
            activityResult.setActivityId(activityId);
            activityResult.setStatus(ActivityStatusEnum.ACTIVITY_SUCCESS.getType());
            return activityResult;
        }

        // key：资源类型_资源文件类型_领域标识_模块标识_识别码_词表类型_词语类型，value：scopeId
        Map<String, Long> markScopeMap = executeActivityScopeDTOS.stream()
                .collect(Collectors.toMap(
                        data -> data.getResourceType() + "_" + data.getResourceFileType() + "_"
                                + data.getDomainIdentifier() + "_" + data.getModuleIdentifier() + "_"
                                + data.getResourceIdentifier() + "_" + data.getWordType() + "_" + data.getWordDataType(),
                        ExecuteScopeDTO::getScopeId, (o1, o2) -> o1));

        // Starts as success and switches to ACTIVITY_FAIL as soon as any file in any scope reports
        // a non-success status; it never switches back.
        ActivityStatusEnum activityStatusEnum = ActivityStatusEnum.ACTIVITY_SUCCESS;

        List<ActivityScopeResult> activityScopeResults = new ArrayList<>();

        List<ApplyResourceEntity> resourceEntities = response.getApplyResourceEntities();

        // Collects every failing file across all scopes, while scopeFailMsg below collects only
        // those of the current scope.
        StringBuilder activityFailMsg = new StringBuilder( ResManager.loadKDString("异常信息：", "ApplyActivity_0", "bos-tlmgt-business", new Object[0]));

        for (ApplyResourceEntity resourceEntity : resourceEntities) {

            List<ApplyResourceScope> resourceScopes = resourceEntity.getApplyResourceScopes();

            for (ApplyResourceScope resourceScope : resourceScopes) {

                ActivityScopeResult activityScopeResult = new ActivityScopeResult();

                List<ApplyFileResult> fileResults = resourceScope.getApplyFileResults();

                StringBuilder scopeFailMsg = new StringBuilder(ResManager.loadKDString("失败信息：", "ApplyActivity_1", "bos-tlmgt-business", new Object[0]));

                // Keeps files in the order they arrive; a repeated fileCode keeps its first
                // position but takes the last message.
                Map<String, String> scopeFailMsgMap = new LinkedHashMap<>(16);

                ScopeStatusEnum scopeStatusEnum = ScopeStatusEnum.SUCCESS;

                for (ApplyFileResult fileResult : fileResults) {

                    String fileCode = fileResult.getFileCode();
                    String status = fileResult.getStatus();
                    String failMsg = fileResult.getFailMsg();

                    // Any status other than the SUCCESS code, null included, counts as a failure.
                    // For example, file A succeeding and file B failing with "timeout" leaves the
                    // scope message as the prefix followed by "B:timeout;\t".
                    if (!ExecuteStateEnum.SUCCESS.getCode().equals(status)) {
                        scopeStatusEnum = ScopeStatusEnum.FAIL;
                        activityStatusEnum = ActivityStatusEnum.ACTIVITY_FAIL;
                        activityFailMsg.append(fileCode).append(":").append(failMsg).append(";\t");
                        scopeFailMsg.append(fileCode).append(":").append(failMsg).append(";\t");
                        scopeFailMsgMap.put(fileCode, failMsg);
                    }

                }

                activityScopeResult.setActivityId(activityId);
                // Must produce exactly the same field order and separators as the markScopeMap
                // key; if no key matches, Map.get leaves scopeId null.
                String mark = resourceEntity.getResourceType() + "_"
                                + resourceEntity.getResourceFileType() + "_"
                                + resourceScope.getDomainIdentifier() + "_"
                                + resourceScope.getModuleIdentifier() + "_"
                                + resourceScope.getResourceIdentifier() + "_"
                                + resourceScope.getWordType() + "_"
                                + resourceScope.getWordDataType();
                activityScopeResult.setScopeId(markScopeMap.get(mark));
                activityScopeResult.setResourceType(resourceEntity.getResourceType());
                activityScopeResult.setResourceFileType(resourceEntity.getResourceFileType());
                activityScopeResult.setDomainIdentifier(resourceScope.getDomainIdentifier());
                activityScopeResult.setModuleIdentifier(resourceScope.getModuleIdentifier());
                activityScopeResult.setResourceIdentifier(resourceScope.getResourceIdentifier());
                activityScopeResult.setWordType(resourceScope.getWordType());
                activityScopeResult.setWordDataType(resourceScope.getWordDataType());
                activityScopeResult.setScopeStatus(scopeStatusEnum.getType());
                // A failed scope carries its accumulated file messages; a successful one carries
                // the enum's description.
                String scopeResultMsg = (ScopeStatusEnum.FAIL == scopeStatusEnum)  ? scopeFailMsg.toString() : scopeStatusEnum.getDesc();
                activityScopeResult.setScopeMsg(scopeResultMsg);
                // Copies the per-file failures into the result's message map, keyed by fileCode,
                // alongside the flattened text.
                activityScopeResult.getMsgMap().putAll(scopeFailMsgMap);

                activityScopeResults.add(activityScopeResult);
            }
        }

        activityResult.setActivityId(activityId);
        activityResult.setStatus(activityStatusEnum.getType());
        // The collected failure text is used only if some file failed; otherwise the message is
        // the success description.
        String activityResultMsg = (ActivityStatusEnum.ACTIVITY_FAIL == activityStatusEnum) ? activityFailMsg.toString() : activityStatusEnum.getDesc();
        activityResult.setMessage(activityResultMsg);
        activityResult.setActivityScopeResults(activityScopeResults);

        return activityResult;
    }

    /**
     * 请求参数转换
     */
    private ApplyRequest transferRequest(ExecuteActivityDTO executeActivityDTO) {

        ApplyRequest request = new ApplyRequest();

        request.setLang(executeActivityDTO.getLang());
        List<ExecuteScopeDTO> executeActivityScopeDTOS = executeActivityDTO.getExecuteActivityScopeDTOS();

        // Groups scopes by resource file type, and each group becomes one ApplyResourceEntity.
        // groupingBy builds a HashMap, so entity order need not follow input order, and a null
        // file type throws NullPointerException.
        Map<String, List<ExecuteScopeDTO>> resourceFileGroup = executeActivityScopeDTOS.stream()
                .collect(Collectors.groupingBy(ExecuteScopeDTO::getResourceFileType));

        List<ApplyResourceEntity> resourceEntities = new ArrayList<>(16);

        for (Map.Entry<String, List<ExecuteScopeDTO>> resourceFileEntry : resourceFileGroup.entrySet()) {

            List<ExecuteScopeDTO> activityScopeDTOS = resourceFileEntry.getValue();
            // The entity's resource type and file type come from the first scope in the group; the
            // resource types of the other scopes are not compared.
            ExecuteScopeDTO activityScopeDTO = activityScopeDTOS.get(0);

            // 组织一级
            ApplyResourceEntity applyResourceEntity = new ApplyResourceEntity();

            applyResourceEntity.setResourceType(activityScopeDTO.getResourceType());
            applyResourceEntity.setResourceFileType(activityScopeDTO.getResourceFileType());

            List<ApplyResourceScope> resourceScopes = new ArrayList<>(16);

            // 组织二级
            for (ExecuteScopeDTO scopeDTO : activityScopeDTOS) {
                ApplyResourceScope resourceScope = new ApplyResourceScope();

                resourceScope.setDomainIdentifier(scopeDTO.getDomainIdentifier());
                resourceScope.setModuleIdentifier(scopeDTO.getModuleIdentifier());
                resourceScope.setResourceIdentifier(scopeDTO.getResourceIdentifier());
                resourceScope.setWordType(scopeDTO.getWordType());
                // Lower-cased with Locale.US so the result does not depend on the default locale;
                // for example, "ITEM" becomes "item" even under a Turkish locale. A null word data
                // type throws here.
                resourceScope.setWordDataType(scopeDTO.getWordDataType().toLowerCase(Locale.US));
                resourceScope.setApplyFileEntities(scopeDTO.getApplyFileEntities());

                resourceScopes.add(resourceScope);
            }

            applyResourceEntity.setApplyResourceScopes(resourceScopes);
            resourceEntities.add(applyResourceEntity);

            // Sets the same growing list on each pass, so the request holds every entity once the
            // loop ends. With an empty scope list the loop never runs and the entity list is left
            // unset.
            request.setApplyResourceEntities(resourceEntities);
        }
        return request;
    }
}
