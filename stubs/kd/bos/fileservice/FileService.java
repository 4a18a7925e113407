// Stand-in for the host platform's attachment file service: files kept in memory by url.
package kd.bos.fileservice;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FileService {
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    /** Host side: puts an attachment under its url. */
    public void put(String url, byte[] bytes) {
        files.put(url, bytes);
    }

    public boolean exists(String url) {
        return files.containsKey(url);
    }

    public long getFileSize(String url) {
        return files.get(url).length;
    }

    public InputStream getInputStream(String url) {
        return new ByteArrayInputStream(files.get(url));
    }

    /** The real path of an attachment is its url here. */
    public FileServiceExt getFileServiceExt() {
        return url -> url;
    }
}
