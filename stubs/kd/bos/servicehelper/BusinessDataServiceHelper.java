// Stand-in: the platform's data loading: the saved objects that match every filter.
package kd.bos.servicehelper;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class BusinessDataServiceHelper {
    /**
     * Ignores fields and returns whole in-memory objects; the platform loads just the listed
     * properties.
     */
    public static DynamicObject[] load(String entityName, String fields, QFilter[] filters) {
        return SaveServiceHelper.stored(entityName).stream()
                .filter(object -> Arrays.stream(filters).allMatch(filter -> filter.test(object)))
                .toArray(DynamicObject[]::new);
    }

    public static DynamicObject loadSingle(String entityName, String fields, QFilter[] filters) {
        DynamicObject[] objects = load(entityName, fields, filters);
        return objects.length == 0 ? null : objects[0];
    }

    public static DynamicObject loadSingle(Object pk, String entityName, String fields) {
        return loadSingle(entityName, fields, new QFilter[]{new QFilter("id", "=", pk)});
    }
}
