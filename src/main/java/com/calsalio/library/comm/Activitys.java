/*
 * Static registry from simple class name to Class. A null class is ignored, a later class with the
 * same simple name replaces the earlier one, and an unknown name returns null.
 */
package com.calsalio.library.comm;

import java.util.HashMap;
import java.util.Map;

public class Activitys {

    private static Map<String, Class> classMap = new HashMap<>();

    public static void register(Class clasz) {
        if (clasz == null) {
            return;
        }
        classMap.put(clasz.getSimpleName(), clasz);
    }

    public static Class findClass(String simpleName) {
        return classMap.get(simpleName);
    }
}
