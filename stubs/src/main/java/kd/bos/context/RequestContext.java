package kd.bos.context;

import java.util.UUID;

/**
 * Stand-in for the Kingdee platform's request context: one context for the whole process,
 * the administrator's.
 */
public class RequestContext {

    private static final RequestContext CONTEXT = new RequestContext();

    private final String traceId = UUID.randomUUID().toString();

    public static RequestContext get() {
        return CONTEXT;
    }

    public long getCurrUserId() {
        return 1L;
    }

    public String getTraceId() {
        return traceId;
    }
}
