/*
 * Caches the province, city and county list as one Java-serialized file. saveProvinces deletes and
 * rewrites the whole file. loadProvinces reads it back through an object stream that rejects any
 * class outside a small allowlist. Every method first resolves the same path through
 * getCacheFilePath, and stops early when that gives null.
 */
package com.calsalio.agriculture.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.calsalio.agriculture.bean.city.ProvincesBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.List;

/**
 * 省市区/县数据缓存工具类
 */
public class ProvincesCacheUtil {

    // 本地用于缓存数据的文件名
    private static final String CACHE_FILE_NAME = "provinces_cache_data";

    /**
     * 获得缓存文件的全路径名。
     *
     * @param context 文件上下文信息
     * @return 缓存文件名。
     */
    private static String getCacheFilePath(Context context) {
        String cachePath;
        // The app's external files directory is used when external storage is mounted or not
        // removable, and the internal files directory otherwise.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            File externalFilesDir = context.getExternalFilesDir(null);
            // If the external directory is unavailable, null is returned instead of using internal
            // storage, and callers treat that as having no cache.
            if (externalFilesDir == null) {
                return null;
            }
            cachePath = externalFilesDir.getAbsolutePath();
        } else {
            cachePath = context.getFilesDir().getAbsolutePath();
        }
        // The name is appended with no separator. For example, a directory ending in /files gives
        // a path ending in /filesprovinces_cache_data.
        cachePath = cachePath + CACHE_FILE_NAME;
        return cachePath;
    }

    /**
     * 读取本地缓存省市县数据
     */
    public static List<ProvincesBean> loadProvinces(Context context) {
        String cachePath = getCacheFilePath(context);
        // TextUtils.isEmpty also covers the null path returned by getCacheFilePath.
        if (TextUtils.isEmpty(cachePath)) {
            return null;
        }
        ArrayList<ProvincesBean> provincesBeans = null;
        try {
            // Overrides resolveClass so that each class named in the stream is checked by
            // isCacheClass before loading. An unlisted class throws InvalidClassException.
            ObjectInputStream cacheIn = new ObjectInputStream(new FileInputStream(cachePath)) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    if (!isCacheClass(desc.getName())) {
                        throw new InvalidClassException(desc.getName());
                    }
                    return super.resolveClass(desc);
                }
            };
            // A missing file, a rejected class or corrupt data all throw, the catch swallows the
            // exception, and null is returned.
            Object cacheData = cacheIn.readObject();
            // Any top-level object that is not an ArrayList leaves the result null.
            if (cacheData instanceof ArrayList) provincesBeans = (ArrayList<ProvincesBean>) cacheData;
            cacheIn.close();
        } catch (Exception e) {
        }
        return provincesBeans;
    }

    /**
     * 缓存中允许出现的类
     */
    private static boolean isCacheClass(String name) {
        String element = name.replaceFirst("^\\[+", "");
        if (!element.equals(name)) {
            // A single remaining character is a primitive array element type such as I, so the
            // array is allowed.
            if (element.length() == 1) {
                return true;
            }
            // Any other array descriptor must have the form L...; or it is rejected.
            if (!element.startsWith("L") || !element.endsWith(";")) {
                return false;
            }
            // Removes the L and ; to leave the element class name.
            element = element.substring(1, element.length() - 1);
        }
        // This is ProvincesBean's package with its trailing dot. startsWith therefore also accepts
        // its subpackages.
        String beanPackage = ProvincesBean.class.getName()
                .substring(0, ProvincesBean.class.getName().lastIndexOf('.') + 1);
        // Allows exactly java.util.ArrayList, anything under java.lang., and anything under the
        // bean package, either directly or as array elements.
        return element.equals(ArrayList.class.getName())
                || element.startsWith("java.lang.")
                || element.startsWith(beanPackage);
    }

    /**
     * 本地是否已有省市县数据的缓存
     */
    public static boolean hasCachedProvinces(Context context) {
        // A null context returns false before any path lookup.
        if (null == context) return false;
        String cachePath = getCacheFilePath(context);
        if (TextUtils.isEmpty(cachePath)) {
            return false;
        }
        File cacheFile = new File(cachePath);
        // Only existence is checked. A file that loadProvinces cannot read still counts as cached.
        if (cacheFile.exists()) {//本地已有省市数据的缓存
            return true;
        }
        return false;
    }


    /**
     * 保存省市县信息到本地
     */
    public static void saveProvinces(Context context, List<ProvincesBean> provincesBeans) {
        String cachePath = getCacheFilePath(context);
        if (TextUtils.isEmpty(cachePath)) {
            return;
        }
        File cacheFile = new File(cachePath);
        try {
            // Any old file is deleted and recreated before the whole list is written again.
            if (cacheFile.exists()) {
                cacheFile.delete();
            }
            cacheFile.createNewFile();
            // Every list element must be Serializable, or writeObject throws
            // NotSerializableException, which the IOException handler catches.
            ObjectOutputStream cacheOut = new ObjectOutputStream(new FileOutputStream(cachePath));
            cacheOut.writeObject(provincesBeans);
            cacheOut.flush();
            cacheOut.close();
        } catch (FileNotFoundException e) {
            // Exceptions are only printed, so callers receive no sign that the save failed.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
