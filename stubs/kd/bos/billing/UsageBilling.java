// Stand-in for the usage (call-count) billing service: unpaid, no calls left, unless a test pays.
package kd.bos.billing;

import java.util.ArrayList;
import java.util.List;

public class UsageBilling {
    private static final List<String> WRITTEN_OFF = new ArrayList<>();
    private static int remaining;

    public static synchronized int remaining() {
        return remaining;
    }

    /** Writes one call off, billed to the item. */
    public static synchronized void writeOff(String item, String traceId) {
        remaining--;
        WRITTEN_OFF.add(item);
    }

    /** The items written off so far. */
    public static synchronized List<String> writtenOff() {
        return new ArrayList<>(WRITTEN_OFF);
    }

    /** For tests only: pays for calls. */
    public static synchronized void pay(int calls) {
        remaining += calls;
    }
}
