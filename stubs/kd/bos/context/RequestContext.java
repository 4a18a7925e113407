// Stand-in for the host platform's request context: a trace id per request, the user's id and name.
package kd.bos.context;

import java.util.UUID;

public class RequestContext {
    private static final ThreadLocal<RequestContext> CURRENT = ThreadLocal.withInitial(() -> new RequestContext(1L, "administrator"));
    private final String traceId = UUID.randomUUID().toString().replace("-", "");
    private final long currUserId;
    private final String userName;

    private RequestContext(long currUserId, String userName) {
        this.currUserId = currUserId;
        this.userName = userName;
    }

    public static RequestContext get() {
        return CURRENT.get();
    }

    /** Host side: starts a new request of a user on this thread. */
    public static RequestContext create(long currUserId, String userName) {
        CURRENT.set(new RequestContext(currUserId, userName));
        return get();
    }

    public String getTraceId() {
        return traceId;
    }

    public long getCurrUserId() {
        return currUserId;
    }

    public String getUserName() {
        return userName;
    }
}
