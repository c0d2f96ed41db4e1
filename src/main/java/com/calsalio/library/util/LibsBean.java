/*
 * A serializable bean of five strings with getters, setters, a log dump and a text form.
 * LibsUtil.scanLibs fills one per library it finds.
 */
package com.calsalio.library.util;

import android.util.Log;

import java.io.Serializable;

/**
 * Holds the BuildConfig values that LibsUtil.scanLibs reads for one com.calsalio library.
 */
public class LibsBean implements Serializable{
    private String buildtime;
    private String appId;
    private String lib_group;
    private String lib_name;
    private String lib_version;

    public String getAppId() {
        return appId;
    }

    public String getBuildtime() {
        return buildtime;
    }

    public String getLib_group() {
        return lib_group;
    }

    public String getLib_name() {
        return lib_name;
    }

    public String getLib_version() {
        return lib_version;
    }

    /**
     * Logs only the group, application id and build time under the tag tortanex, followed by a
     * divider; the name and version are not printed.
     */
    public void print(){
        Log.d("tortanex","依赖库:" + lib_group);
        Log.d("tortanex","包名:" + appId);
        Log.d("tortanex","编译日期:" + buildtime);
        Log.d("tortanex","------------");
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setBuildtime(String buildtime) {
        this.buildtime = buildtime;
    }

    public void setLib_group(String lib_group) {
        this.lib_group = lib_group;
    }

    public void setLib_name(String lib_name) {
        this.lib_name = lib_name;
    }

    public void setLib_version(String lib_version) {
        this.lib_version = lib_version;
    }

    @Override
    public String toString() {
        // Puts a carriage return and newline after the id and a blank line before the group; like
        // print, it leaves out the name and version.
        return "appId:'" + appId + '\'' + '\r' +
                '\n' + "编译日期:'" + buildtime + '\'' +
                     '\n' + '\n' + "库描述:'" + lib_group;
    }
}
