// Stand-in for the licence server: it always refuses.
package kd.bos.license;

public class LicenseServer {
    public static boolean hasLicense(String app) {
        return false;
    }
}
