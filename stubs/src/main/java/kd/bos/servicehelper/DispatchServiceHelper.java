package kd.bos.servicehelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Map;

import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.inte.service.GetPromptService;

/**
 * Stand-in for the Kingdee platform's service dispatch: calls a method of the stand-in services
 * it holds (GetPromptService), and fails for any other service.
 */
public class DispatchServiceHelper {

    private static final Map<String, Object> SERVICES = Collections.singletonMap("GetPromptService", new GetPromptService());

    public static Object invokeBOSService(String appId, String serviceName, String methodName, Object... params) {
        // In this stub appId only goes into the error message and never picks the service, unlike
        // the platform, which routes the call to that app's service.
        Object service = SERVICES.get(serviceName);
        if (service != null) {
            for (Method method : service.getClass().getMethods()) {
                if (method.getName().equals(methodName) && method.getParameterCount() == params.length) {
                    try {
                        return method.invoke(service, params);
                    } catch (InvocationTargetException e) {
                        throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        throw new KDException(new ErrorCode("service", "no service " + appId + "." + serviceName + "." + methodName));
    }
}
