// Stand-in: the platform's save service: data objects kept in memory by entity and id.
package kd.bos.servicehelper.operation;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dataentity.entity.DynamicObject;

public class SaveServiceHelper {
    private static final Map<String, Map<String, DynamicObject>> STORE = new ConcurrentHashMap<>();
    private static final AtomicLong IDS = new AtomicLong(100000L);

    /**
     * Ids here count up from 100001 and objects stay only in memory; the platform writes them to
     * its database.
     */
    public static DynamicObject[] save(DynamicObject[] objects) {
        for (DynamicObject object : objects) {
            if (object.getPkValue() == null) {
                object.set("id", IDS.incrementAndGet());
            }
            STORE.computeIfAbsent(object.getEntityName(), k -> new ConcurrentHashMap<>()).put(String.valueOf(object.getPkValue()), object);
        }
        return objects;
    }

    public static Collection<DynamicObject> stored(String entityName) {
        return STORE.getOrDefault(entityName, Collections.emptyMap()).values();
    }
}
