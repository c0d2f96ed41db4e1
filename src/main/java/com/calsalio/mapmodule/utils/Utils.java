/*
 * Null-safe emptiness checks for strings, lists and arrays, plus directory creation and
 * requireNonNull wrappers that return their argument.
 */
package com.calsalio.mapmodule.utils;

import android.text.TextUtils;

import java.io.File;
import java.util.List;
import java.util.Objects;

public class Utils {
    /**
     * Returns true when the path already exists, even as a plain file; otherwise it returns the
     * result of mkdirs, which also creates missing parent directories.
     */
    public  static boolean createDir(String dir) {
        if(TextUtils.isEmpty(dir)) {
            return false;
        }
        File file = new File(dir);
        if(!file.exists()) {
            return file.mkdirs();
        } else  {
            return true;
        }
    }

    public  static boolean isEmpty(String input) {
        // The literal text "null", in any letter case, also counts as empty.
        if (input == null || input.length() == 0 || "null".equalsIgnoreCase(input)) {
            return true;
        }
        return false;
    }

    public static boolean isEmpty(List list) {
        if (list == null || list.size() == 0) {
            return true;
        }
        return false;
    }

    public static boolean isEmpty(Object[] data) {
        if (data == null || data.length == 0) {
            return true;
        }
        return false;
    }
    /**
     * Returns obj so the check can be used inline in an assignment; a null obj throws
     * NullPointerException, with the given message in the overload below.
     */
    public static <T> T requireNonNull(T obj) {
        Objects.requireNonNull(obj);
        return obj;
    }
    public static <T> T requireNonNull(T obj, String message) {
        Objects.requireNonNull(obj, message);
        return obj;
    }

}
