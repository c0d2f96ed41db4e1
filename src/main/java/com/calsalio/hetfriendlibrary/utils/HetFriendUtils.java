/*
 * Static helpers for the friend library. The only one turns a string array into a single
 * comma-separated list.
 */
package com.calsalio.hetfriendlibrary.utils;

import android.text.TextUtils;

/**
 * 好友库工具。
 */
public class HetFriendUtils {

    /**
     * Private so that the class, which holds only static helpers, is never instantiated.
     */
    private HetFriendUtils() {
    }

    /**
     * Joins the non-empty entries with commas ("a,b,c"), the list form the device-invite API takes;
     * null or empty gives "".
     */
    public static String arrayToString(String[] values) {
        if (values == null || values.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String v : values) {
            if (TextUtils.isEmpty(v)) {
                continue;
            }
            // A comma goes in only before a kept entry after the first: {"a", "", null, "b"} gives
            // "a,b", and an array of only empty entries gives "".
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(v);
        }
        return sb.toString();
    }
}
