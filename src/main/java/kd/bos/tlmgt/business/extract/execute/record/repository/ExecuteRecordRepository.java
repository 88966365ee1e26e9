/*
 * Updates the status of an execution record through the platform data service, stamping who
 * changed it and when.
 */
package kd.bos.tlmgt.business.extract.execute.record.repository;

import java.util.Date;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * @Description :    执行存储
 */
public class ExecuteRecordRepository {

    public static final String TLMGT_EXECUTE_RECORD = "tlmgt_execute_record";

    /**
     * 根据执行Id更新执行状态
     *
     * @param executeId
     * @param status
     */
    public void updateExecuteStatus(Long executeId, String status) {
        // Loads only the status and modifier fields that are written below.
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(executeId,
                TLMGT_EXECUTE_RECORD,
                "executestatus,modifier,modifytime");
        dynamicObject.set("executestatus", status);
        // The modifier is the user of the current request context.
        dynamicObject.set("modifier", RequestContext.get().getCurrUserId());
        dynamicObject.set("modifytime", new Date());
        SaveServiceHelper.update(dynamicObject);
    }

}
