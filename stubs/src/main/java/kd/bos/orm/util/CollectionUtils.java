package kd.bos.orm.util;

import java.util.Map;

/**
 * Stand-in for the Kingdee ORM's collection utilities.
 */
public class CollectionUtils {

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
