// Stand-in for the EZVIZ SDK (com.videogo.util.CollectionUtil).
package com.videogo.util;

import java.util.Collection;

public final class CollectionUtil {
    private CollectionUtil() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
