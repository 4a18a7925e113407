// Stand-in: the platform's temp file cache: files kept in memory by url.
package kd.bos.cache;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TempFileCache {
    protected final Map<String, byte[]> files = new ConcurrentHashMap<>();

    public void put(String url, byte[] bytes) {
        files.put(url, bytes);
    }

    public boolean exists(String url) {
        return files.containsKey(url);
    }

    public InputStream getInputStream(String url) {
        return new ByteArrayInputStream(files.get(url));
    }
}
