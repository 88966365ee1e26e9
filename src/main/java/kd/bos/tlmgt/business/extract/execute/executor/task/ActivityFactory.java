/*
 * Maps an operation type to a new activity that has not yet been initialised: EXTRACT gives an
 * ExtractActivity and APPLY an ApplyActivity. The caller must still call init before running it.
 */
package kd.bos.tlmgt.business.extract.execute.executor.task;

import kd.bos.common.enums.OperationTypeEnum;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.tlmgt.business.frm.model.enums.ExecuteStateEnum;

import org.apache.commons.lang3.ObjectUtils;

/**
 * 活动执行器工厂类
 */
public class ActivityFactory {

    /**
     * 获取不同活动的执行器
     *
     * @param operationTypeEnum 操作类型
     * @return 活动执行器
     */
    public static AbstractActivity newInstance(OperationTypeEnum operationTypeEnum){
        // For a non-collection argument, ObjectUtils.isEmpty is true only for null, so a null type
        // fails here with a KDException carrying the FAIL state code.
        if (ObjectUtils.isEmpty(operationTypeEnum)){
            throw new KDException(
                    new ErrorCode(ExecuteStateEnum.FAIL.getCode(),
                            ResManager.loadKDString("操作类型类型为空，不能实例化Activity调用器",
                                    "ActivityFactory_0", "bos-tlmgt-business", new Object[0])));
        }

        switch (operationTypeEnum) {
            case EXTRACT:
                return new ExtractActivity();
            case APPLY:
                return new ApplyActivity();
            // Any other operation type throws rather than returning null, so a caller never
            // receives a null activity.
            default:
                throw new KDException(
                        new ErrorCode(ExecuteStateEnum.FAIL.getCode(), ResManager.loadKDString("没有找到匹配的方案类型", "ActivityFactory_1", "bos-tlmgt-business", new Object[0])));
        }
    }
}
