/*
 * Runs an extraction request in two stages. The caller's thread runs the matching pre-processors,
 * compiles the request into activities, stores an execute record and returns its id. A background
 * thread then marks the record executing, submits each activity to a second pool with a shared
 * CountDownLatch, and waits on the latch. Once the latch is released it reads the recorded
 * progress and stores the final success or fail status. Both pools are static, so every
 * SchemeExecutor instance shares them.
 */
package kd.bos.tlmgt.business.extract.execute.executor;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

import kd.bos.common.enums.ActivityStatusEnum;
import kd.bos.common.enums.ExecuteStatusEnum;
import kd.bos.common.enums.OperationTypeEnum;
import kd.bos.context.RequestContext;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.threads.ThreadPool;
import kd.bos.threads.ThreadPools;
import kd.bos.tlmgt.business.extract.dto.ExecuteParam;
import kd.bos.tlmgt.business.extract.execute.executor.task.AbstractActivity;
import kd.bos.tlmgt.business.extract.execute.executor.task.ActivityFactory;
import kd.bos.tlmgt.business.extract.execute.ods.model.dto.ExecuteProgressResult;
import kd.bos.tlmgt.business.extract.execute.processor.ExecuteProcessor;
import kd.bos.tlmgt.business.extract.execute.processor.PreApplyProcessor;
import kd.bos.tlmgt.business.extract.execute.processor.PreExtractDiffProcessor;
import kd.bos.tlmgt.business.extract.execute.processor.PreScopeProcessor;
import kd.bos.tlmgt.business.extract.execute.record.model.dto.ExecuteActivityDTO;
import kd.bos.tlmgt.business.extract.execute.record.service.ExecuteRecordService;
import kd.bos.tlmgt.business.extract.execute.strategy.CompiledStrategy;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 通用抽取接口
 */
public class SchemeExecutor {

    private static final Log LOGGER = LogFactory.getLog(SchemeExecutor.class);

    /**
     * Shared pool that runs doExecute, one task per execute call.
     */
    private static ThreadPool schemeExecutor;

    // 线程池-核心线程数2，最大线程数4
    static {
        schemeExecutor = ThreadPools.newCachedThreadPool("schemeExecute", 2, 4);
    }

    /**
     * Shared pool that runs the individual activities submitted by doExecute.
     */
    private static ThreadPool schemeActivityExecutor;

    // 线程池-核心线程数10，最大线程数20
    static {
        schemeActivityExecutor = ThreadPools.newCachedThreadPool("schemeActivity", 10, 20);
    }

    private ExecuteRecordService executeRecordService = new ExecuteRecordService();

    private List<ExecuteProcessor> executeProcessors = new ArrayList<>(3);

    /**
     * The order in which processors are added here does not set their run order, because execute
     * sorts the matching ones by order().
     */
    public SchemeExecutor() {
        executeProcessors.add(new PreScopeProcessor());
        executeProcessors.add(new PreExtractDiffProcessor());
        executeProcessors.add(new PreApplyProcessor());
    }

    /**
     * 通用接口：前置处理、生成执行记录后异步执行活动，返回执行id
     */
    public Long execute(ExecuteParam executeParam) {

        // Returns null without creating any record when there are no scopes, so callers must
        // handle a null execute id.
        if (CollectionUtils.isEmpty(executeParam.getExecuteScopeDTOS())) {
            LOGGER.info("需要执行的活动为空，无需执行");
            return null;
        }

        //前置处理
        List<ExecuteProcessor> processors = executeProcessors.stream()
                .filter(data -> data.match(executeParam.getOperationType()))
                .sorted(Comparator.comparing(ExecuteProcessor::order))
                .collect(Collectors.toList());

        // Matching processors run in ascending order() before compileActivity, so whatever they do
        // to executeParam is in place when the activities are compiled.
        processors.forEach(processor -> processor.process(executeParam));

        //根据执行类型组装执行上下文
        List<ExecuteActivityDTO> executeActivityDTOList = CompiledStrategy.compileActivity(executeParam);

        //插入执行记录
        Long executeId = executeRecordService.insertExecuteRecord(executeActivityDTOList);

        // 异步执行
        schemeExecutor.execute(() -> doExecute(executeActivityDTOList));

        // Returned before any activity has run, so the outcome has to be read later from the
        // execute record.
        return executeId;
    }

    /**
     * Runs on a schemeExecutor thread and blocks that thread until the latch reaches zero.
     */
    private void doExecute(List<ExecuteActivityDTO> executeActivityDTOList) {

        long start = System.currentTimeMillis();

        // With an empty list it returns before any status update, so the record keeps whatever
        // status insertExecuteRecord gave it.
        if (CollectionUtils.isEmpty(executeActivityDTOList)) {
            return;
        }
        // The whole list is tracked under the first element's execute id.
        Long executeId = executeActivityDTOList.get(0).getExecuteId();

        // 更新执行记录状态
        executeRecordService.updateExecuteStatus(executeId, ExecuteStatusEnum.EXECUTING);

        // 同步器，所有活动执行完成后，进入下一步骤
        CountDownLatch count = new CountDownLatch(executeActivityDTOList.size());

        // 调度活动线程
        for (ExecuteActivityDTO executeActivityDTO : executeActivityDTOList) {
            Long activityId = executeActivityDTO.getActivityId();
            // Creates a fresh activity per DTO, with its class chosen by the operation type.
            AbstractActivity activity = ActivityFactory.newInstance(OperationTypeEnum.matchByType(executeActivityDTO.getOperationType()));
            // Every activity receives the same latch, sized to the list length. The await below
            // ends only after the count has been decremented that many times.
            activity.init(executeActivityDTO, count);

            // 更新活动状态
            executeRecordService.updateActivityStatus(activityId, ActivityStatusEnum.ACTIVITYING);
            // The status is set to ACTIVITYING before submission, so it is already recorded when
            // the activity starts.
            schemeActivityExecutor.submit(activity);
        }

        LOGGER.info("抽取方案任务提交成功,traceId:{}", RequestContext.get().getTraceId());

        try {
            count.await();
        } catch (InterruptedException e) {
            // Interruption is rethrown unchecked. The final status update below is then skipped,
            // and the record stays EXECUTING.
            throw new RuntimeException(e);
        }

        // 查询活动执行结果
        ExecuteProgressResult progressResult = executeRecordService.queryExecuteProgress(executeId);

        // The final status depends only on the stored progress flag read after all activities have
        // counted down.
        ExecuteStatusEnum executeStatusEnum = progressResult.getSuccess() ? ExecuteStatusEnum.EXECUTE_SUCCESS : ExecuteStatusEnum.EXECUTE_FAIL;
        // 更新执行记录状态
        executeRecordService.updateExecuteStatus(executeId, executeStatusEnum);

        long end = System.currentTimeMillis();

        // Elapsed time is logged in whole seconds by integer division. For example, start 1000 and
        // end 3500 gives 2500 ms, logged as 2.
        LOGGER.info("通用接口执行完成，执行id：{}，状态：{}，耗时：{};", executeId, executeStatusEnum.getDesc(),
                (end - start) / 1000);

    }


}
