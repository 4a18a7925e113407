// Stand-in: the platform's request context: a trace id per request (thread), and the signed-in user.
package kd.bos.context;

import java.util.UUID;

public class RequestContext {
    private static final ThreadLocal<RequestContext> CURRENT = ThreadLocal.withInitial(RequestContext::new);
    private final String traceId = UUID.randomUUID().toString().replace("-", "");

    public static RequestContext get() {
        return CURRENT.get();
    }

    public String getTraceId() {
        return traceId;
    }

    public long getCurrUserId() {
        return 1L;
    }

    public String getUserName() {
        return "administrator";
    }
}
