/*
 * Base for activity tasks that run as Callables returning an ActivityResult. init stores the
 * activity parameters and a shared CountDownLatch and creates new execute and record service
 * objects, so init must run before call. Subclasses do the work in call; ApplyActivity counts the
 * latch down in a finally block so that a waiting thread can tell when each activity has finished.
 */
package kd.bos.tlmgt.business.extract.execute.executor.task;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import kd.bos.tlmgt.business.extract.execute.dto.ActivityResult;
import kd.bos.tlmgt.business.extract.execute.record.model.dto.ExecuteActivityDTO;
import kd.bos.tlmgt.business.extract.execute.record.service.ExecuteRecordService;
import kd.bos.tlmgt.business.frm.service.ExecuteService;
import kd.bos.tlmgt.business.frm.service.impl.ExecuteServiceImpl;

/**
 * 活动抽象类
 */
public abstract class AbstractActivity implements Callable<ActivityResult> {

    /**
     * 执行服务
     */
    protected ExecuteService executeService;
    /**
     * 执行参数
     */
    protected ExecuteActivityDTO param;
    /**
     *  多线程计数器
     */
    protected CountDownLatch count;
    /**
     * 执行记录服务
     */
    protected ExecuteRecordService executeRecordService;

    /**
     * 执行
     *
     */
    @Override
    abstract public ActivityResult call() throws Exception;

    /**
     * 初始化
     *
     * @param param 执行参数
     * @param count 多线程计数器
     */
    public void init(ExecuteActivityDTO param , CountDownLatch count) {
        this.param = param;
        this.count = count;
        // Each init call builds new service objects, so they are not reused from one activity
        // instance to the next.
        this.executeService = new ExecuteServiceImpl();
        this.executeRecordService = new ExecuteRecordService();
    }
}
