// Stand-in: the platform's string helpers; isEmpty is the one in kd.bos.dataentity.utils.
package kd.bos.util;

public class StringUtils extends kd.bos.dataentity.utils.StringUtils {
    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }
}
