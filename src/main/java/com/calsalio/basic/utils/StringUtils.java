/*
 * Two null-safe emptiness tests for strings. One counts whitespace-only text as empty; the other
 * counts the word "null", in any case, as empty.
 */
package com.calsalio.basic.utils;

/**
 * Null-safe string checks.
 */
public class StringUtils {

    /**
     * @return true when s is null, empty or only whitespace
     */
    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /**
     * @return true when s is null, empty, or the text "null"
     */
    public static boolean isNull(String s) {
        // Only the final comparison trims, so " NULL " counts as null here but "   " does not.
        return s == null || s.isEmpty() || "null".equalsIgnoreCase(s.trim());
    }
}
