/*
 * Global switches that are not final and can change at runtime; H5JsonUtil reads
 * USE_GSON_SERIALIZE.
 */
package com.calsalio.h5.sdk.utils;

public class H5Variable {
    public static boolean DEBUG_MODE = true;
    public static boolean USE_GSON_SERIALIZE = true;
}
