package com.bes.mq.util;

import java.util.Collection;

/**
 * Stand-in for BES MQ's collection utilities (not served by any registry).
 */
public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
