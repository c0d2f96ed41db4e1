/*
 * Finds the BuildConfig classes of com.calsalio libraries inside the running APK, turns their
 * fields into LibsBean objects, and opens a screen that lists them. scanLibs reads the APK's dex
 * entries, loads each matching class by reflection and copies five strings from it, logging each
 * bean between start and end markers.
 */
package com.calsalio.library.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.calsalio.library.comm.Activitys;

import dalvik.system.DexFile;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class LibsUtil {

    /**
     * Returns an empty list when the APK path is missing or is a directory, and null when the dex
     * file cannot be opened. Otherwise it returns one bean per BuildConfig class that yields a
     * non-null LIB_GROUP.
     */
    public static List<LibsBean> scanLibs(Context context) {
        try {
            List<LibsBean> libsBeanList = new ArrayList<LibsBean>();
            String apkPath = context.getApplicationInfo().sourceDir; //注意这个是 ApplicationInfo 对象的成员
            // 通过 DexFile查找当前的APK中可执行文件
            DexFile df;
            if (apkPath == null) {
                return libsBeanList;
            }
            if (new File(apkPath).isDirectory()) return libsBeanList;
            // Opening the dex file is the step that can throw IOException, which makes the whole
            // method return null rather than a partial list.
            df = new DexFile(apkPath);
            // 获取df中的元素  这里包含了所有第三方引用的和本apk用到的所有类的完整路径  entry就是一个类路径
            Enumeration<String> enumeration = df.entries();
            Log.d("tortanex", "-----------------public dependencies start------------------");
            while (enumeration.hasMoreElements()) {
                String entry = enumeration.nextElement();
                // Only classes under com.calsalio whose names end in .BuildConfig are examined.
                if (entry != null && entry.startsWith("com.calsalio")) {
                    // For example, com.calsalio.x.BuildConfig passes both checks, while
                    // com.calsalio.x.ShareController is skipped here.
                    if (!entry.endsWith(".BuildConfig")) continue;
                    try {
                        Class<?> cls = Class.forName(entry);
                        // Any failure from here on is swallowed by the empty catch and only skips
                        // this class: a missing constructor or field, or a value that is not a
                        // String.
                        Object obj = cls.newInstance();
                        // getDeclaredField throws NoSuchFieldException instead of returning null,
                        // so a class without LIB_GROUP leaves through the catch below.
                        Field fLibGroup = cls.getDeclaredField("LIB_GROUP");
                        if (fLibGroup == null) continue;
                        String libGroup = (String) fLibGroup.get(obj);
                        if (libGroup == null) continue;

                        // The remaining four values may be null and are stored as they are; among
                        // null values, only a null LIB_GROUP skips a class.
                        String buildtime = (String) cls.getDeclaredField("BUILDTIME").get(obj);
                        String appId = (String) cls.getDeclaredField("APPLICATION_ID").get(obj);
                        String libName = (String) cls.getDeclaredField("LIB_NAME").get(obj);
                        String libVer = (String) cls.getDeclaredField("LIB_VERSION").get(obj);
                        LibsBean libsBean = new LibsBean();
                        libsBean.setLib_group(libGroup);
                        libsBean.setBuildtime(buildtime);
                        libsBean.setAppId(appId);
                        libsBean.setLib_name(libName);
                        libsBean.setLib_version(libVer);
                        libsBeanList.add(libsBean);
                        libsBean.print();
                    } catch (Exception e) {

                    }
                }
            }
            Log.d("tortanex", "-----------------public dependencies end------------------");
            return libsBeanList;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Does nothing for a null activity, or when Activitys.findClass returns null for
     * ReadLibraryActivity; otherwise it starts that class with a plain intent.
     */
    public static void openLibsActivity(Activity context) {
        if (context == null) return;
        Class<?> cls = Activitys.findClass("ReadLibraryActivity");
        if (cls == null) return;
        Intent intent = new Intent(context, cls);
        context.startActivity(intent);
    }
}
