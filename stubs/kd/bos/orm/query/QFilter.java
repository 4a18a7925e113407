// Stand-in: the platform's query filter: "=" on one property.
package kd.bos.orm.query;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {
    private final String property;
    private final Object value;

    /**
     * The operator cp is ignored, so every filter here tests equality of string forms, while the
     * platform applies the operator it is given.
     */
    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.value = value;
    }

    public boolean test(DynamicObject object) {
        return String.valueOf(value).equals(String.valueOf(object.get(property)));
    }
}
