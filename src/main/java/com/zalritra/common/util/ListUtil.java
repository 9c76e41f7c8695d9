/*
 * Returns true for a null list or one with no elements.
 */
package com.zalritra.common.util;

import java.util.List;

/**
 * @类名:ListUtil
 */

public class ListUtil {

    public static <T> boolean isEmpty(List<T> list) {
        return list == null || list.size() == 0;
    }
}
