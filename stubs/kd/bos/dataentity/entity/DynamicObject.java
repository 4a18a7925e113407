// Stand-in: the platform's data object: an entity name and a property map; the pk is property "id".
package kd.bos.dataentity.entity;

import java.util.HashMap;
import java.util.Map;

public class DynamicObject {
    private final String entityName;
    private final Map<String, Object> values = new HashMap<>();

    public DynamicObject(String entityName) {
        this.entityName = entityName;
    }

    public String getEntityName() {
        return entityName;
    }

    public Object get(String property) {
        return values.get(property);
    }

    public void set(String property, Object value) {
        values.put(property, value);
    }

    public String getString(String property) {
        Object value = get(property);
        return value == null ? null : value.toString();
    }

    public boolean getBoolean(String property) {
        return Boolean.parseBoolean(getString(property));
    }

    /**
     * Always property id here; the platform reads the entity type's own primary key property.
     */
    public Object getPkValue() {
        return get("id");
    }
}
