package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.orm.ORM;

/**
 * Stand-in for the Kingdee ORM's filter: "=", "!=" and "in" on a property or on "reference.property";
 * and() adds to this filter and returns it; "in" with no value matches nothing.
 */
public class QFilter {

    private final String property;
    private final String compareType;
    private final Object value;
    private final List<QFilter> ands = new ArrayList<>(4);

    public QFilter(String property, String compareType, Object value) {
        this.property = property.toLowerCase(Locale.ROOT);
        this.compareType = compareType.trim().toLowerCase(Locale.ROOT);
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        ands.add(filter);
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    /**
     * The SQL condition on the entity's table; the values go to params.
     */
    public String toSql(DynamicObjectType type, List<Object> params) {
        StringBuilder sql = new StringBuilder("(").append(condition(type, property, params)).append(")");
        for (QFilter filter : ands) {
            sql.append(" AND ").append(filter.toSql(type, params));
        }
        return sql.toString();
    }

    private String condition(DynamicObjectType type, String path, List<Object> params) {
        int dot = path.indexOf('.');
        if (dot > 0) {
            String reference = path.substring(0, dot);
            String entity = type.getReferences().get(reference);
            if (entity == null) {
                throw new KDException(new ErrorCode("orm", "not a reference: " + type.getName() + "." + reference));
            }
            DynamicObjectType target = ORM.type(entity);
            return type.getColumn(reference) + " IN (SELECT " + target.getPrimaryKey() + " FROM " + target.getTableName()
                    + " WHERE " + condition(target, path.substring(dot + 1), params) + ")";
        }
        String column = type.getColumn(path);
        if ("in".equals(compareType)) {
            Collection<?> values = value instanceof Collection ? (Collection<?>) value
                    : value == null ? Collections.emptyList() : Arrays.asList((Object[]) value);
            if (values.isEmpty()) {
                return "1=0";
            }
            values.forEach(data -> params.add(toValue(type, path, data)));
            return column + " IN (" + String.join(",", Collections.nCopies(values.size(), "?")) + ")";
        }
        boolean equal = "=".equals(compareType);
        // Only "=", "!=", "<>" and "in" get past this check; in this stub any other compare type
        // throws, unlike the platform's QFilter, which also takes types such as ">", "<" and
        // "like".
        if (!equal && !"!=".equals(compareType) && !"<>".equals(compareType)) {
            throw new KDException(new ErrorCode("orm", "unsupported compare type " + compareType));
        }
        if (value == null) {
            return column + (equal ? " IS NULL" : " IS NOT NULL");
        }
        params.add(toValue(type, path, value));
        return column + (equal ? " = ?" : " <> ?");
    }

    private static Object toValue(DynamicObjectType type, String path, Object data) {
        if (type.isBoolean(path) && !(data instanceof Boolean)) {
            return "1".equals(String.valueOf(data)) || "true".equalsIgnoreCase(String.valueOf(data));
        }
        return data;
    }
}
