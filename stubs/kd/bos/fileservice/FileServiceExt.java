// Stand-in for the host platform's file service extension.
package kd.bos.fileservice;

public interface FileServiceExt {
    String getRealPath(String url);
}
