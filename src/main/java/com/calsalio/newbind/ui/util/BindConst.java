/*
 * Holds a static, mutable set of supported bind type codes, seeded with 4, 6 and 8 and extendable
 * at runtime through addSupportedType.
 */
package com.calsalio.newbind.ui.util;

import java.util.HashSet;
import java.util.Set;

/**
 * @Description 绑定常量
 */

public class BindConst {

    public static final int TYPE_4 = 4;

    public static final int TYPE_6 = 6;


    public static final int TYPE_8 = 8;


    static Set<Integer> supportedTypes;

    static {
        supportedTypes = new HashSet<Integer>();
        supportedTypes.add(BindConst.TYPE_4);
        supportedTypes.add(BindConst.TYPE_6);
        supportedTypes.add(BindConst.TYPE_8);
    }

    public static void addSupportedType(int type) {
        supportedTypes.add(type);
    }

    public static boolean isSupportedType(int type) {
        if (!supportedTypes.contains(type)) {
            // Types 4, 6 and 8 pass even when they are absent from the set, while any other value
            // passes only after it has been added.
            if (type != BindConst.TYPE_4 && type != BindConst.TYPE_6 && type != BindConst.TYPE_8) {
                return false;
            }
        }
        return true;
    }
}
