// Stand-in for the usage (call-count) billing service: unpaid, so no calls are left; it keeps what is written off.
package kd.bos.billing;

import java.util.ArrayList;
import java.util.List;

public class UsageBilling {
    private static final List<String> WRITTEN_OFF = new ArrayList<>();

    public static int remaining() {
        return 0;
    }

    public static synchronized void writeOff(String item, String traceId) {
        WRITTEN_OFF.add(item);
    }

    public static synchronized List<String> writtenOff() {
        return new ArrayList<>(WRITTEN_OFF);
    }
}
