/*
 * Checks whether a bind type is accepted and whether a string has the length of a MAC or an IMEI.
 */
package com.calsalio.bind.util;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public class MacAndImeiUtil {
    public static final int BIND_TYPE_8 = 0x08;
    public static final int BIND_TYPE_6 = 0x06;
    public static final int BIND_TYPE_4 = 0x04;
    /**
     * Starts with 4, 6 and 8; addBindType can add more at runtime, and adding a duplicate has no
     * effect.
     */
    static Set<Integer> bindTypes = new HashSet<>();
    static {
        bindTypes.add(BIND_TYPE_4);
        bindTypes.add(BIND_TYPE_6);
        bindTypes.add(BIND_TYPE_8);
    }
    public static void addBindType(int bindType) {
        bindTypes.add(bindType);
    }

    public static boolean isBindTypeSupported(int bindType){
        if (bindTypes.contains(bindType)) {
            return true;
        }
        return ((bindType == MacAndImeiUtil.BIND_TYPE_6) || (bindType == MacAndImeiUtil.BIND_TYPE_4)||(bindType == BIND_TYPE_8));
    }
    public static boolean isMacOrImei(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // 只按长度判断：12 位或 15 位
        final int bindType = str.length();
        switch (bindType) {
            case 12:
                return true;
            case 15:
                return true;
            default:
                return false;
        }
    }
}
