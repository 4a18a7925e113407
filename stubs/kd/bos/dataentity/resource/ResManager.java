// Stand-in: the platform's resource manager: it returns the given text.
package kd.bos.dataentity.resource;

public class ResManager {
    public static String loadKDString(String text, String resourceId, String app, Object... args) {
        return text;
    }
}
