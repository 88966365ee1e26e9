package kd.bos.entity;

import kd.bos.orm.ORM;

/**
 * Stand-in for the Kingdee platform's entity metadata cache.
 */
public class EntityMetadataCache {

    public static MainEntityType getDataEntityType(String entityName) {
        return ORM.type(entityName);
    }
}
