/*
 * Persists the province list with Java serialization in a single file under getFilesDir.
 * writeProvincesCache overwrites that file and deletes it when writing fails. readProvincesCache
 * deserializes it through a class filter and returns null for anything missing, unreadable or not
 * an ArrayList, so callers treat every failure as having no cache.
 */
package com.calsalio.hetloginbizsdk.utils;

import android.content.Context;

import com.calsalio.hetloginbizsdk.bean.ProvincesBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.List;

/**
 * Cache of the login SDK's province/city/area list (the location picker), one serialized file in
 * the app's private files directory. Reading accepts only the SDK's bean classes, lists and
 * java.lang types.
 */
public final class ProvincesCacheUtil {

    private static final String CACHE_FILE_NAME = "het_login_provinces_cache";

    private ProvincesCacheUtil() {
    }

    /**
     * Returns null when there is no context or no files directory, and every public method then
     * behaves as if no cache exists.
     */
    private static File cacheFile(Context context) {
        if (context == null || context.getFilesDir() == null) {
            return null;
        }
        return new File(context.getFilesDir(), CACHE_FILE_NAME);
    }

    /**
     * Whether a cache file exists.
     */
    public static boolean hasProvincesCache(Context context) {
        File file = cacheFile(context);
        // A zero-length file counts as no cache here. readProvincesCache still opens it, fails on
        // the empty stream and returns null.
        return file != null && file.isFile() && file.length() > 0;
    }

    /**
     * The cached list, or null when there is none or it cannot be read.
     */
    @SuppressWarnings("unchecked")
    public static List<ProvincesBean> readProvincesCache(Context context) {
        File file = cacheFile(context);
        if (file == null || !file.isFile()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file)) {
            // resolveClass runs for each class descriptor before that class is loaded, so any
            // class rejected by isCacheClass aborts the read with InvalidClassException, which the
            // catch turns into null.
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                if (!isCacheClass(desc.getName())) {
                    throw new InvalidClassException(desc.getName());
                }
                return super.resolveClass(desc);
            }
        }) {
            Object data = in.readObject();
            if (data instanceof ArrayList) {
                return (List<ProvincesBean>) data;
            }
        } catch (Exception e) {
            // an unreadable cache counts as no cache
        }
        return null;
    }

    /**
     * Replaces the cache with the given list (nothing is written for a null list).
     */
    public static void writeProvincesCache(Context context, List<ProvincesBean> provinces) {
        File file = cacheFile(context);
        if (file == null || provinces == null) {
            return;
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file, false))) {
            // The list is copied into an ArrayList so the stored type is always the one the reader
            // accepts, whatever List implementation the caller passed.
            out.writeObject(new ArrayList<>(provinces));
        } catch (IOException e) {
            // A failed write leaves no partial file behind.
            file.delete();
        }
    }

    /**
     * Takes a class name as serialization reports it. Array names lose their leading brackets:
     * "[I" leaves a one-letter primitive code and is accepted, while "[Ljava.lang.String;" is
     * unwrapped to java.lang.String and checked like a plain name.
     */
    private static boolean isCacheClass(String name) {
        String element = name.replaceFirst("^\\[+", "");
        if (!element.equals(name)) {
            if (element.length() == 1) {
                return true;
            }
            if (!element.startsWith("L") || !element.endsWith(";")) {
                return false;
            }
            element = element.substring(1, element.length() - 1);
        }
        // This is ProvincesBean's package with its trailing dot, so every class in that package
        // passes. ArrayList passes by exact name and all java.lang classes pass by prefix.
        String beanPackage = ProvincesBean.class.getName()
                .substring(0, ProvincesBean.class.getName().lastIndexOf('.') + 1);
        return element.equals(ArrayList.class.getName())
                || element.startsWith("java.lang.")
                || element.startsWith(beanPackage);
    }
}
