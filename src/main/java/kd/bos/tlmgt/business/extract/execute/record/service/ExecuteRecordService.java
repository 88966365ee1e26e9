/*
 * Persists an extraction run as one execute record that holds ordered activity rows, each of which
 * holds ordered scope rows, and then tracks the run. insertExecuteRecord builds this whole tree in
 * memory, saves it in a single call and writes the generated keys back onto the caller's DTOs.
 * Later status calls need those execute and activity ids. The update methods pass status writes to
 * the three repositories. queryExecuteProgress reads a run's activities back to compute a
 * completion fraction and to return the failed activities with their failing scopes.
 */
package kd.bos.tlmgt.business.extract.execute.record.service;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.coderule.api.CodeRuleInfo;
import kd.bos.common.enums.ActivityStatusEnum;
import kd.bos.common.enums.EnableEnum;
import kd.bos.common.enums.ExecuteStatusEnum;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.coderule.CodeRuleServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.tlmgt.business.extract.execute.dto.ActivityResult;
import kd.bos.tlmgt.business.extract.execute.ods.model.dto.ExecuteActivityResult;
import kd.bos.tlmgt.business.extract.execute.ods.model.dto.ExecuteProgressResult;
import kd.bos.tlmgt.business.extract.execute.record.model.dto.ExecuteActivityDTO;
import kd.bos.tlmgt.business.extract.execute.record.model.dto.ExecuteScopeDTO;
import kd.bos.tlmgt.business.extract.execute.record.repository.ActivityRepository;
import kd.bos.tlmgt.business.extract.execute.record.repository.ActivityScopeRepository;
import kd.bos.tlmgt.business.extract.execute.record.repository.ExecuteRecordRepository;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class ExecuteRecordService {

    private static final Log LOGGER = LogFactory.getLog(ExecuteRecordService.class);
    /**
     * Entity name of the execute record, whose code rule also supplies the executeno; the activity
     * and scope names below double as the keys of the nested entry collections.
     */
    public static final String TLMGT_EXECUTE_RECORD = "tlmgt_execute_record";
    public static final String TLMGT_ACTIVITY_RECORD = "tlmgt_activity_record";
    public static final String TLMGT_ACTIVITY_SCOPE = "tlmgt_activity_scope";

    private ActivityRepository activityRepository = new ActivityRepository();
    private ActivityScopeRepository activityScopeRepository = new ActivityScopeRepository();
    private ExecuteRecordRepository executeRecordRepository = new ExecuteRecordRepository();

    /**
     * Returns null for a null or empty list and saves nothing; otherwise it returns the primary
     * key of the saved execute record. Task-level fields come only from the first DTO, so scheme,
     * operation type, language and diff on later DTOs are ignored.
     */
    public Long insertExecuteRecord(List<ExecuteActivityDTO> executeActivityDTOList){


        if(CollectionUtils.isEmpty(executeActivityDTOList)){
            return null;
        }
        //任务级别的基本信息保持
        ExecuteActivityDTO executeActivityDTO = executeActivityDTOList.get(0);

        // 获取任务的编号
        DynamicObject dynamicExecute = BusinessDataServiceHelper.newDynamicObject(TLMGT_EXECUTE_RECORD);
        // The code rule is looked up by the entity's own name and applied to the new object to
        // produce the run number before any other field is set.
        CodeRuleInfo codeRule = CodeRuleServiceHelper.getCodeRule(dynamicExecute.getDataEntityType().getName(),
                dynamicExecute, null);
        String executeNo = CodeRuleServiceHelper.getNumber(codeRule, dynamicExecute);
        dynamicExecute.set("executeno",executeNo);
        dynamicExecute.set("schemeid",executeActivityDTO.getSchemeId());
        dynamicExecute.set("executetype",executeActivityDTO.getOperationType());
        dynamicExecute.set("lang",executeActivityDTO.getLang());
        // A blank diff falls back to the N code of EnableEnum.
        dynamicExecute.set("diff", StringUtils.isBlank(executeActivityDTO.getDiff()) ? EnableEnum.N.getCode() : executeActivityDTO.getDiff());
        dynamicExecute.set("executestatus", ExecuteStatusEnum.READY_EXECUTE.getType());
        dynamicExecute.set("creator", RequestContext.get().getCurrUserId());
        dynamicExecute.set("createtime", new Date());

        // Activity rows go into the execute record's entry collection, so the single save below
        // writes the record, its activities and their scopes together.
        DynamicObjectCollection dynamicActivities = dynamicExecute.getDynamicObjectCollection(TLMGT_ACTIVITY_RECORD);
        int seq = 1;
        // These maps tie each DTO to the row built from it; primary keys exist only after the
        // save, so the write-back loops below need this link.
        Map<ExecuteActivityDTO, DynamicObject> activityMap = new HashMap<>(16);
        Map<ExecuteScopeDTO, DynamicObject> scopeMap = new HashMap<>(16);
        for (ExecuteActivityDTO activityDTO : executeActivityDTOList) {
            DynamicObject dynamicActivity = new DynamicObject(dynamicActivities.getDynamicObjectType());
            // Activity seq runs 1, 2, 3 across the list in input order, and every activity starts
            // as UN_ACTIVITY with its start time set to now.
            dynamicActivity.set("seq", seq++);
            dynamicActivity.set("activitystatus", ActivityStatusEnum.UN_ACTIVITY.getType());
            dynamicActivity.set("starttime", new Date());
            dynamicActivities.add(dynamicActivity);
            activityMap.put(activityDTO, dynamicActivity);
            List<ExecuteScopeDTO> scopeDTOS = activityDTO.getExecuteActivityScopeDTOS();
            // An activity without scopes is still saved and still gets its id written back; it
            // just has no scope rows.
            if (CollectionUtils.isEmpty(scopeDTOS)) {
                continue;
            }
            DynamicObjectCollection dynamicActivityScopes = dynamicActivity.getDynamicObjectCollection(TLMGT_ACTIVITY_SCOPE);
            // Scope seq restarts at 1 inside each activity; for example, two activities with three
            // and two scopes give scope seq 1,2,3 and 1,2.
            int seqDe = 1;
            for (ExecuteScopeDTO scopeDTO : scopeDTOS) {
                DynamicObject dynamicActivityScope = new DynamicObject(dynamicActivityScopes.getDynamicObjectType());
                buildDynamicActivityScope(seqDe++, scopeDTO, dynamicActivityScope);

                dynamicActivityScopes.add(dynamicActivityScope);
                scopeMap.put(scopeDTO, dynamicActivityScope);
            }
        }
        SaveServiceHelper.save(new DynamicObject[]{dynamicExecute});
        // 设置ID
        Long executeId = Long.parseLong(dynamicExecute.getPkValue().toString());

        // Every activity DTO receives the run id, the run number and its own row key; the activity
        // id is what updateActivityResult and updateActivityStatus take.
        for (Map.Entry<ExecuteActivityDTO, DynamicObject> activityEntry : activityMap.entrySet()) {
            ExecuteActivityDTO activityDTO = activityEntry.getKey();
            DynamicObject value = activityEntry.getValue();
            activityDTO.setExecuteId(executeId);
            activityDTO.setExecuteNo(executeNo);
            activityDTO.setActivityId(Long.parseLong(value.getPkValue().toString()));
        }
        // Scope DTOs get only their own row key and no reference to the run.
        for (Map.Entry<ExecuteScopeDTO, DynamicObject> scopeDynamicEntry : scopeMap.entrySet()) {
            ExecuteScopeDTO activityScopeDTO = scopeDynamicEntry.getKey();
            DynamicObject value = scopeDynamicEntry.getValue();
            activityScopeDTO.setScopeId(Long.parseLong(value.getPkValue().toString()));
        }
        LOGGER.info("返回执行id：{}", executeId);
        return executeId;
    }

    /**
     * Copies eight scope fields onto the row and returns the same object it was given; the caller
     * ignores the return value.
     */
    private static DynamicObject buildDynamicActivityScope(int seq, ExecuteScopeDTO scopeDTO, DynamicObject dynamicActivityScope) {
        dynamicActivityScope.set("seq", seq);
        dynamicActivityScope.set("resourcetype", scopeDTO.getResourceType());
        dynamicActivityScope.set("resourcefiletype", scopeDTO.getResourceFileType());
        dynamicActivityScope.set("domainidentifier", scopeDTO.getDomainIdentifier());
        dynamicActivityScope.set("moduleidentifier", scopeDTO.getModuleIdentifier());
        dynamicActivityScope.set("resourceidentifier", scopeDTO.getResourceIdentifier());
        dynamicActivityScope.set("wordtype", scopeDTO.getWordType());
        dynamicActivityScope.set("worddatatype", scopeDTO.getWordDataType());
        return dynamicActivityScope;
    }

    /**
     * Activity status and message are written first, then the per-scope results are written under
     * the same activity id.
     */
    public void updateActivityResult(ActivityResult activityResult){
        Long activityId = activityResult.getActivityId();
        String status = activityResult.getStatus();
        String message = activityResult.getMessage();
        //更新任务状态
        activityRepository.updateActivityStatus(activityId,status,message);


        //更新任务对象状态
        activityScopeRepository.updateActivityScopeStatus(activityId,activityResult.getActivityScopeResults());
    }

    /**
     * Stores the enum description as the message, whereas updateActivityResult stores the caller's
     * message.
     */
    public void updateActivityStatus(Long activityId,ActivityStatusEnum activityStatusEnum){
        activityRepository.updateActivityStatus(activityId,activityStatusEnum.getType(),activityStatusEnum.getDesc());
        LOGGER.info("修改任务的活动状态，activityId：{}，状态：{}", activityId, activityStatusEnum.getDesc());
    }

    /**
     * Only the status code is written; the description is used just for the log.
     */
    public void updateExecuteStatus(Long executeId,ExecuteStatusEnum executeStatusEnum){
        executeRecordRepository.updateExecuteStatus(executeId,executeStatusEnum.getType());
        LOGGER.info("修改任务状态，executeId:{}，状态：{}", executeId, executeStatusEnum.getDesc());
    }

    /**
     * Loads the run's activities and counts them by status. Progress is finished activities
     * (success plus fail) over all activities, to two places with HALF_UP. For example, one
     * success, one failure and one running give 2/3 = 0.67 with done and success both false.
     */
    public ExecuteProgressResult queryExecuteProgress(Long executeId) {
        List<ExecuteActivityResult> activityResults = activityRepository.queryActivityById(executeId);
        ExecuteProgressResult progressResult = new ExecuteProgressResult();
        progressResult.setExecuteId(executeId);
        // An empty result does not return here but falls through: count is 0, so progress stays
        // 1.00 and done and success both end true.
        if(CollectionUtils.isEmpty(activityResults)){
            progressResult.setDone(true);
            progressResult.setSuccess(true);
            progressResult.setProgress(new BigDecimal("1.00"));
        }
        int count = activityResults.size();
        // A status outside these four enum values counts toward the total but toward no group, so
        // it lowers progress yet does not block done.
        List<ExecuteActivityResult> unActivity = activityResults.stream().filter(data -> ActivityStatusEnum.UN_ACTIVITY.getType().equals(data.getActivityStatus())).collect(Collectors.toList());
        List<ExecuteActivityResult> activitying = activityResults.stream().filter(data -> ActivityStatusEnum.ACTIVITYING.getType().equals(data.getActivityStatus())).collect(Collectors.toList());
        List<ExecuteActivityResult> activitySuccess = activityResults.stream().filter(data -> ActivityStatusEnum.ACTIVITY_SUCCESS.getType().equals(data.getActivityStatus())).collect(Collectors.toList());
        List<ExecuteActivityResult> activityFail = activityResults.stream().filter(data -> ActivityStatusEnum.ACTIVITY_FAIL.getType().equals(data.getActivityStatus())).collect(Collectors.toList());


        BigDecimal progress = count == 0?new BigDecimal("1.00"):new BigDecimal(activitySuccess.size() + activityFail.size()).divide(new BigDecimal(count), 2, RoundingMode.HALF_UP);
        progressResult.setProgress(progress);
        progressResult.setDone(unActivity.size() + activitying.size() == 0);
        // Success requires the run to be done and to have no failed activity.
        progressResult.setSuccess(unActivity.size() + activitying.size() == 0 && activityFail.isEmpty());
        LOGGER.info("执行任务进度：{}", JSONObject.toJSONString(progressResult));
        // Only failed activities are returned, each trimmed by filterFailScope first; the log line
        // above runs before they are attached, so it does not include them.
        CollectionUtils.emptyIfNull(activityFail).forEach(ExecuteActivityResult::filterFailScope);
        progressResult.setExecuteActivityResults(activityFail);
        return progressResult;
    }
}
