// Stand-in: the platform's form data model.
package kd.bos.entity.datamodel;

public interface IDataModel {
    void setValue(String key, Object value);
    Object getValue(String key);
}
