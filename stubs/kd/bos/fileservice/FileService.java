// Stand-in: the platform's attachment file service: files kept in memory by url, like the temp file cache.
package kd.bos.fileservice;

import kd.bos.cache.TempFileCache;

public class FileService extends TempFileCache {

    public long getFileSize(String url) {
        return files.get(url).length;
    }

    public FileService getFileServiceExt() {
        return this;
    }

    /** The real path of an attachment is its url here. */
    public String getRealPath(String url) {
        return url;
    }
}
