package kd.bos.dataentity.metadata.dynamicobject;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;

/**
 * Stand-in for the Kingdee platform's entity type, declared by the DDL alone: entity X is table
 * t_X, property p is column fp, the pk property id is the table's pk (fid, fentryid for an entry,
 * fdetailid for an entry of an entry), and a column that references t_Y(fid) is a reference to Y.
 */
public class DynamicObjectType {

    private final String name;
    private final String primaryKey;
    private final String parentKey;
    private final Map<String, String> properties = new LinkedHashMap<>();
    private final Map<String, String> references = new LinkedHashMap<>();
    private final Set<String> booleans = new HashSet<>();
    private final Map<String, DynamicObjectType> entries = new LinkedHashMap<>();

    public DynamicObjectType(String name, String primaryKey, String parentKey) {
        this.name = name;
        this.primaryKey = primaryKey;
        this.parentKey = parentKey;
    }

    public String getName() {
        return name;
    }

    public String getTableName() {
        return "t_" + name;
    }

    public String getPrimaryKey() {
        return primaryKey;
    }

    /**
     * Column of an entry's row that holds its parent's pk; null for an entity.
     */
    public String getParentKey() {
        return parentKey;
    }

    /**
     * Property name -> column, the pk and the parent link aside.
     */
    public Map<String, String> getProperties() {
        return properties;
    }

    /**
     * Reference property -> referenced entity.
     */
    public Map<String, String> getReferences() {
        return references;
    }

    public Map<String, DynamicObjectType> getEntries() {
        return entries;
    }

    public boolean isBoolean(String property) {
        return booleans.contains(property.toLowerCase(Locale.ROOT));
    }

    public void addProperty(String column, boolean isBoolean) {
        properties.put(column.substring(1), column);
        if (isBoolean) {
            booleans.add(column.substring(1));
        }
    }

    public String getColumn(String property) {
        String key = property.toLowerCase(Locale.ROOT);
        String column = "id".equals(key) ? primaryKey : properties.get(key);
        if (column == null) {
            throw new KDException(new ErrorCode("orm", "unknown property " + name + "." + property));
        }
        return column;
    }
}
