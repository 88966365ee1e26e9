/*
 * Builds SQL in-clauses with one placeholder per value.
 */
package kd.bos.common.utils;

import java.util.Collection;
import java.util.Collections;

/**
 * SQL拼接工具
 */
public class DBUtils {

    private DBUtils() {
    }

    /**
     * 拼接in条件，每个值对应一个占位符：column in (?,?,…)
     */
    public static String in(String column, Collection<?> values) {
        // Only the number of values is used. For three values, "id" gives "id in (?,?,?)", and the
        // caller binds the values in the same order.
        return column + " in (" + String.join(",", Collections.nCopies(values.size(), "?")) + ")";
    }
}
