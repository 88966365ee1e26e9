package kd.bos.servicehelper.operation;

import kd.bos.entity.MainEntityType;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;

/**
 * Stand-in for the Kingdee platform's delete service (entries go with their rows by the DDL's
 * ON DELETE CASCADE).
 */
public class DeleteServiceHelper {

    public static int delete(MainEntityType entityType, Object[] pks) {
        return ORM.delete(entityType.getName(), new QFilter("id", "in", pks).toArray());
    }

    public static int delete(String entityName, QFilter[] filters) {
        return ORM.delete(entityName, filters);
    }
}
