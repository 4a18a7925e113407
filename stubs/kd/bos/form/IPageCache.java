// Stand-in: the platform's page cache.
package kd.bos.form;

public interface IPageCache {
    String getPageId();
    void put(String key, String value);
    String get(String key);
    void putBigObject(String key, String value);
    String getBigObject(String key);
    void removeBigObject(String key);
}
