/*
 * Null-safe emptiness check that is true for null or size 0, so callers need no separate null
 * test.
 */
package com.daldanex.utils;

import java.util.List;

/**
 * 列表工具
 */
public class ListUtils {

    public static <V> boolean isEmpty(List<V> list) {
        return list == null || list.size() == 0;
    }
}
