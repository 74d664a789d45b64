/*
 * Collection checks that treat null as an empty collection of size 0, so callers need no separate
 * null test.
 */
package com.talreren.base.util;

import java.util.Collection;

/**
 * Null-safe checks on collections.
 */
public class CollectionUtils {

    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        // Defined through isEmpty, so null gives false here, the same as an empty collection.
        return !isEmpty(collection);
    }

    /**
     * Size of the collection, 0 for null.
     */
    public static int getSize(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }
}
