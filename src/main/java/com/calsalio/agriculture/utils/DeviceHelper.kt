/*
 * Reads device facts from Build and the package manager: the maker, the Android release string,
 * the installed app-market packages and this app's label.
 */
package com.calsalio.agriculture.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build

object DeviceHelper {

    fun getManufacturer(): String {
        return Build.MANUFACTURER
    }

    fun getReleaseVersion(): String {
        return Build.VERSION.RELEASE
    }
    /**
     * 获取当前手机安装的应用市场包名
     */
    fun getMarketPackageNames(context: Context): List<String> {
        // Lists the package of each activity that matches ACTION_MAIN with the APP_MARKET
        // category. An empty query result gives an empty list, and a package with two matching
        // activities appears twice.
        val names: MutableList<String> = ArrayList()
        val intent = Intent()
        intent.action = Intent.ACTION_MAIN
        intent.addCategory("android.intent.category.APP_MARKET")
        val resolveInfoList =
            context.packageManager.queryIntentActivities(
                intent,
                PackageManager.MATCH_DEFAULT_ONLY
            )
        if (resolveInfoList.isEmpty()) return names
        for (info in resolveInfoList) {
            val packageName = info.activityInfo.packageName
            names.add(packageName)
        }
        return names
    }

    fun getAppName(context: Context): String {
        val packageManager = context.packageManager
        val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
        // Resolves the label through its resource id. When the label has no resource id (labelRes
        // 0), getString throws Resources.NotFoundException.
        return context.resources.getString(packageInfo.applicationInfo.labelRes)
    }
}
