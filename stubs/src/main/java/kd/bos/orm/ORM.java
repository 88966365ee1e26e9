package kd.bos.orm;

import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.db.Database;
import kd.bos.entity.MainEntityType;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.orm.query.QFilter;

/**
 * Stand-in internals (not a Kingdee class): the ORM behind the stand-in service helpers. Entity
 * types are read from the database's own DDL (see DynamicObjectType); objects are loaded whole,
 * with their entries and references; ids come from the sequence kd_id_seq.
 */
public final class ORM {

    private static final Map<String, MainEntityType> TYPES = new ConcurrentHashMap<>();

    private ORM() {
    }

    public static MainEntityType type(String entity) {
        String name = entity.toLowerCase(Locale.ROOT);
        MainEntityType type = TYPES.get(name);
        if (type == null) {
            type = (MainEntityType) Database.run(connection -> describe(connection.getMetaData(), name, true));
            TYPES.put(name, type);
        }
        return type;
    }

    private static DynamicObjectType describe(DatabaseMetaData meta, String name, boolean main) throws SQLException {
        String table = ("t_" + name).toUpperCase(Locale.ROOT);
        String primaryKey = null;
        try (ResultSet keys = meta.getPrimaryKeys(null, null, table)) {
            if (keys.next()) {
                primaryKey = keys.getString("COLUMN_NAME").toLowerCase(Locale.ROOT);
            }
        }
        if (primaryKey == null) {
            throw new KDException(new ErrorCode("orm", "unknown entity " + name));
        }
        DynamicObjectType type = main ? new MainEntityType(name, primaryKey) : new DynamicObjectType(name, primaryKey, parentKey(primaryKey));
        try (ResultSet columns = meta.getColumns(null, null, table, null)) {
            while (columns.next()) {
                String column = columns.getString("COLUMN_NAME").toLowerCase(Locale.ROOT);
                if (!column.equals(primaryKey) && !column.equals(type.getParentKey())) {
                    type.addProperty(column, columns.getInt("DATA_TYPE") == Types.BOOLEAN);
                }
            }
        }
        try (ResultSet imported = meta.getImportedKeys(null, null, table)) {
            while (imported.next()) {
                String column = imported.getString("FKCOLUMN_NAME").toLowerCase(Locale.ROOT);
                if (!column.equals(type.getParentKey())) {
                    type.getReferences().put(column.substring(1), imported.getString("PKTABLE_NAME").substring(2).toLowerCase(Locale.ROOT));
                }
            }
        }
        List<String[]> children = new ArrayList<>();
        try (ResultSet exported = meta.getExportedKeys(null, null, table)) {
            while (exported.next()) {
                children.add(new String[]{exported.getString("FKTABLE_NAME"), exported.getString("FKCOLUMN_NAME").toLowerCase(Locale.ROOT)});
            }
        }
        for (String[] child : children) {
            try (ResultSet keys = meta.getPrimaryKeys(null, null, child[0])) {
                if (keys.next() && child[1].equals(parentKey(keys.getString("COLUMN_NAME").toLowerCase(Locale.ROOT)))) {
                    String entryName = child[0].substring(2).toLowerCase(Locale.ROOT);
                    type.getEntries().put(entryName, describe(meta, entryName, false));
                }
            }
        }
        return type;
    }

    private static String parentKey(String primaryKey) {
        return "fentryid".equals(primaryKey) ? "fid" : "fdetailid".equals(primaryKey) ? "fentryid" : null;
    }

    public static DynamicObject[] load(String entity, QFilter[] filters) {
        MainEntityType type = type(entity);
        List<Object> params = new ArrayList<>();
        String sql = "SELECT * FROM " + type.getTableName() + where(type, filters, params) + " ORDER BY " + type.getPrimaryKey();
        return Database.run(connection -> read(connection, type, sql, params, new HashMap<>()).toArray(new DynamicObject[0]));
    }

    private static List<DynamicObject> read(Connection connection, DynamicObjectType type, String sql, List<Object> params,
                                            Map<String, DynamicObject> referenced) throws SQLException {
        List<DynamicObject> rows = new ArrayList<>();
        try (PreparedStatement statement = Database.prepare(connection, sql, params.toArray());
             ResultSet resultSet = statement.executeQuery()) {
            while (resultSet.next()) {
                DynamicObject row = new DynamicObject(type);
                row.set("id", resultSet.getObject(type.getPrimaryKey()));
                for (Map.Entry<String, String> property : type.getProperties().entrySet()) {
                    Object value = value(resultSet, property.getValue());
                    String entity = type.getReferences().get(property.getKey());
                    row.set(property.getKey(), entity == null || value == null ? value : reference(connection, entity, value, referenced));
                }
                rows.add(row);
            }
        }
        for (DynamicObject row : rows) {
            for (DynamicObjectType entry : type.getEntries().values()) {
                row.getDynamicObjectCollection(entry.getName()).addAll(read(connection, entry, "SELECT * FROM " + entry.getTableName()
                        + " WHERE " + entry.getParentKey() + " = ? ORDER BY fseq", Collections.singletonList(row.getPkValue()), referenced));
            }
            row.getChangedProperties().clear();
        }
        return rows;
    }

    private static DynamicObject reference(Connection connection, String entity, Object id, Map<String, DynamicObject> referenced) throws SQLException {
        String key = entity + "#" + id;
        if (!referenced.containsKey(key)) {
            MainEntityType type = type(entity);
            List<DynamicObject> rows = read(connection, type, "SELECT * FROM " + type.getTableName() + " WHERE "
                    + type.getPrimaryKey() + " = ?", Collections.singletonList(id), referenced);
            referenced.put(key, rows.isEmpty() ? null : rows.get(0));
        }
        return referenced.get(key);
    }

    /**
     * Flat rows of the selected properties; a reference gives the referenced id.
     */
    public static DynamicObjectCollection query(String entity, String selectProperties, QFilter[] filters) {
        MainEntityType type = type(entity);
        List<String> properties = new ArrayList<>();
        List<String> columns = new ArrayList<>();
        for (String property : selectProperties.split(",")) {
            properties.add(property.trim());
            columns.add(type.getColumn(property.trim()));
        }
        List<Object> params = new ArrayList<>();
        String sql = "SELECT " + String.join(",", columns) + " FROM " + type.getTableName() + where(type, filters, params)
                + " ORDER BY " + type.getPrimaryKey();
        return Database.run(connection -> {
            DynamicObjectCollection rows = new DynamicObjectCollection(null);
            try (PreparedStatement statement = Database.prepare(connection, sql, params.toArray());
                 ResultSet resultSet = statement.executeQuery()) {
                while (resultSet.next()) {
                    DynamicObject row = new DynamicObject(null);
                    for (int i = 0; i < properties.size(); i++) {
                        row.set(properties.get(i), value(resultSet, columns.get(i)));
                    }
                    rows.add(row);
                }
            }
            return rows;
        });
    }

    /**
     * Inserts new objects with their entries, and sets every id.
     */
    public static void save(DynamicObject[] objects) {
        Database.run(connection -> {
            for (DynamicObject object : objects) {
                insert(connection, object, null);
            }
            return null;
        });
    }

    private static void insert(Connection connection, DynamicObject object, Object parentId) throws SQLException {
        DynamicObjectType type = object.getDataEntityType();
        long id;
        try (PreparedStatement statement = connection.prepareStatement("SELECT NEXT VALUE FOR kd_id_seq");
             ResultSet resultSet = statement.executeQuery()) {
            resultSet.next();
            id = resultSet.getLong(1);
        }
        object.set("id", id);
        List<String> columns = new ArrayList<>();
        List<Object> params = new ArrayList<>();
        if (type.getParentKey() != null) {
            columns.add(type.getParentKey());
            params.add(parentId);
        }
        for (String property : object.getChangedProperties()) {
            columns.add(type.getColumn(property));
            params.add(columnValue(object.get(property)));
        }
        String sql = "INSERT INTO " + type.getTableName() + " (" + String.join(",", columns) + ") VALUES ("
                + String.join(",", Collections.nCopies(columns.size(), "?")) + ")";
        try (PreparedStatement statement = Database.prepare(connection, sql, params.toArray())) {
            statement.executeUpdate();
        }
        object.getChangedProperties().clear();
        for (DynamicObjectType entry : type.getEntries().values()) {
            for (DynamicObject row : object.getDynamicObjectCollection(entry.getName())) {
                insert(connection, row, id);
            }
        }
    }

    /**
     * Writes the properties set on each object, by its id.
     */
    public static void update(DynamicObject[] objects) {
        Database.run(connection -> {
            for (DynamicObject object : objects) {
                DynamicObjectType type = object.getDataEntityType();
                List<String> assignments = new ArrayList<>();
                List<Object> params = new ArrayList<>();
                for (String property : object.getChangedProperties()) {
                    if (!"id".equals(property)) {
                        assignments.add(type.getColumn(property) + " = ?");
                        params.add(columnValue(object.get(property)));
                    }
                }
                if (assignments.isEmpty()) {
                    continue;
                }
                params.add(object.getPkValue());
                String sql = "UPDATE " + type.getTableName() + " SET " + String.join(",", assignments) + " WHERE " + type.getPrimaryKey() + " = ?";
                try (PreparedStatement statement = Database.prepare(connection, sql, params.toArray())) {
                    statement.executeUpdate();
                }
                object.getChangedProperties().clear();
            }
            return null;
        });
    }

    public static int delete(String entity, QFilter[] filters) {
        MainEntityType type = type(entity);
        List<Object> params = new ArrayList<>();
        String sql = "DELETE FROM " + type.getTableName() + where(type, filters, params);
        return Database.run(connection -> {
            try (PreparedStatement statement = Database.prepare(connection, sql, params.toArray())) {
                return statement.executeUpdate();
            }
        });
    }

    private static Object value(ResultSet resultSet, String column) throws SQLException {
        Object value = resultSet.getObject(column);
        return value instanceof Clob ? resultSet.getString(column) : value;
    }

    private static Object columnValue(Object value) {
        return value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value;
    }

    private static String where(DynamicObjectType type, QFilter[] filters, List<Object> params) {
        List<String> conditions = new ArrayList<>();
        for (QFilter filter : filters == null ? new QFilter[0] : filters) {
            if (filter != null) {
                conditions.add(filter.toSql(type, params));
            }
        }
        return conditions.isEmpty() ? "" : " WHERE " + String.join(" AND ", conditions);
    }
}
