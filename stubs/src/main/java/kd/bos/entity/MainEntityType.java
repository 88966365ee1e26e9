package kd.bos.entity;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

/**
 * Stand-in for the Kingdee platform's main entity type.
 */
public class MainEntityType extends DynamicObjectType {

    public MainEntityType(String name, String primaryKey) {
        super(name, primaryKey, null);
    }
}
