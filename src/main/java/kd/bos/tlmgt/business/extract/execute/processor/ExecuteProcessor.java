package kd.bos.tlmgt.business.extract.execute.processor;

import kd.bos.tlmgt.business.extract.dto.ExecuteParam;

/**
 * 执行处理器
 * 
 */

public interface ExecuteProcessor {

    /**
     * 数字越小越先执行
     */
    int order();
    /**
     * 执行器是否匹配该类型操作
     */
    Boolean match(String operationType);

    /**
     * 执行处理器
     * 
     * @param executeParam
     */
    void process(ExecuteParam executeParam);
}
