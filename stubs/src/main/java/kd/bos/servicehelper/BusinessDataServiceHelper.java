package kd.bos.servicehelper;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;

/**
 * Stand-in for the Kingdee platform's business data service: whole objects with their entries
 * and references, whatever properties are selected.
 */
public class BusinessDataServiceHelper {

    public static DynamicObject newDynamicObject(String entityName) {
        return new DynamicObject(ORM.type(entityName));
    }

    public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters) {
        // In this stub selectProperties is not used and every property is loaded, whereas the
        // platform's load fills only the selected properties.
        return ORM.load(entityName, filters);
    }

    public static DynamicObject loadSingle(Object pk, String entityName) {
        DynamicObject[] objects = ORM.load(entityName, new QFilter("id", "=", pk).toArray());
        return objects.length == 0 ? null : objects[0];
    }

    public static DynamicObject loadSingle(Object pk, String entityName, String selectProperties) {
        return loadSingle(pk, entityName);
    }

    public static Map<Object, DynamicObject> loadFromCache(String entityName, String selectProperties, QFilter[] filters) {
        Map<Object, DynamicObject> objects = new LinkedHashMap<>();
        for (DynamicObject object : ORM.load(entityName, filters)) {
            objects.put(object.getPkValue(), object);
        }
        return objects;
    }
}
