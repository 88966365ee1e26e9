package kd.bos.service;

import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.workflow.service.WorkflowService;

/**
 * Stand-in for the Kingdee platform's service factory: holds the workflow service alone.
 */
public class ServiceFactory {

    public static Object getService(String serviceName) {
        if ("IWorkflowService".equals(serviceName)) {
            return new WorkflowService();
        }
        throw new KDException(new ErrorCode("service", "no service " + serviceName));
    }
}
