package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.ORM;

/**
 * Stand-in for the Kingdee platform's save service: save inserts new objects, update writes the
 * properties set on existing ones.
 */
public class SaveServiceHelper {

    public static Object[] save(DynamicObject[] dataEntities) {
        ORM.save(dataEntities);
        return dataEntities;
    }

    public static void update(DynamicObject... dataEntities) {
        ORM.update(dataEntities);
    }
}
