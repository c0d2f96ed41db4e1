/*
 * Builds a Retrofit service of type T, whose interface class comes from TUtil.getTT, against the
 * host held in ClinkHost, choosing http or https from its scheme. Each api() call re-syncs the
 * host with AppDelegate's environment flags and rebuilds when it changes. Per-path request options
 * are set by cloning a base OkHttpTag and registering the clone with RetrofitManager. setContext
 * creates that base tag and must run before the tag methods.
 */
package com.meltezo.common.base;

import android.app.Activity;
import android.text.TextUtils;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.base.util.TUtil;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;

import java.util.Objects;

import retrofit2.Retrofit;

public class ClinkBaseRetrofit<T> {
    protected T api;
    /**
     * Field initializers run before the constructor body, so build() can already use clazz.
     */
    private Class<?> clazz = TUtil.getTT(this);

    protected Activity activity;

    private Retrofit retrofit;

    private OkHttpTag okHttpTag;

    /**
     * The first build sees whatever host ClinkHost holds, possibly the empty default, which
     * matches neither scheme and leaves api null. api() then sets the environment host and
     * rebuilds.
     */
    public ClinkBaseRetrofit() {
        build();
        api();
    }

    private void build() {
        String host = ClinkHost.getHost();
        // A host with neither prefix leaves api unchanged.
        if (host.startsWith("https://")) {
            api = buildHttps();
        } else if (host.startsWith("http://")) {
            api = buildHttp();
        }
    }

    /**
     * Returns true when it changed the host: pre and test use http, and release is forced to
     * https. With no environment flag set, the final branch resets the host and returns true on
     * every call, so every api() rebuilds.
     */
    private boolean setHost() {
        if (AppDelegate.isPreHost()) {
            if (!ClinkHost.getHost().equalsIgnoreCase(ClinkHost.PRE_HOST)) {
                ClinkHost.setHost(ClinkHost.PRE_HOST);
                return true;
            }
        } else if (AppDelegate.isTestHost()) {
            if (!ClinkHost.getHost().equalsIgnoreCase(ClinkHost.TEST_HOST)) {
                ClinkHost.setHost(ClinkHost.TEST_HOST);
                return true;
            }
        } else if (AppDelegate.isReleaseHost()) {
            if (!ClinkHost.getHost().equalsIgnoreCase(ClinkHost.RELEASE_HOST)) {
                ClinkHost.setHostHttps(ClinkHost.RELEASE_HOST);
                return true;
            }
        } else {
            ClinkHost.setHostHttps(ClinkHost.RELEASE_HOST);
            return true;
        }
        return false;
    }

    /**
     * Does nothing before any Retrofit instance has been built.
     */
    private void setOkTag(OkHttpTag okTag) {
        if (null != retrofit) {
            RetrofitManager.setOkHttp(retrofit, okTag);
        }
    }

    /**
     * Checks the environment on each call, so a switch in AppDelegate takes effect on the next
     * api().
     */
    public T api(){
        if (setHost()) {
            build();
        }
        return api;
    }


    /**
     * getHttp also rewrites the host stored in ClinkHost to http.
     */
    public T buildHttp(){
        retrofit = RetrofitManager.getRetrofitBuilder(OkHttpManager.newOkHttp(), ClinkHost.getHttp()).build();
        RetrofitManager.createRetrofit(retrofit, okHttpTag);
        return (T) retrofit.create(clazz);
    }

    public T buildHttps(){
        retrofit = RetrofitManager.getRetrofitBuilder(OkHttpManager.newOkHttp(), ClinkHost.getHttps()).build();
        RetrofitManager.createRetrofit(retrofit, okHttpTag);
        return (T) retrofit.create(clazz);
    }

    /**
     * Replaces the retrofit field with the instance registered for the tag, and throws
     * NullPointerException if none is registered.
     */
    public T getRetrofit(Class cla){
        retrofit = RetrofitManager.getRetrofit(okHttpTag);
        Objects.requireNonNull(retrofit, "createRetrofit method can't return null !");
        return (T) retrofit.create(cla);
    }

    /**
     * 设置进度框
     */
    public void needProgressBar(String path) {
        // Cloning leaves the base tag untouched, so settings stay tied to this path.
        OkHttpTag okHttpTag = this.okHttpTag.clone();
        okHttpTag.setPath(path);
        okHttpTag.setNeedProgressBar(true);
        setOkTag(okHttpTag);
    }

    /**
     * 设置不需要进度
     */
    public void noProgressBar(String path) {
        noProgressBar(path,null);
    }

    /**
     * 设置不需要进度
     */
    public void noProgressBar(String path, String message) {
        OkHttpTag okHttpTag = this.okHttpTag.clone();
        okHttpTag.setPath(path);
        // An empty message keeps the message already on the cloned tag.
        if (!TextUtils.isEmpty(message))okHttpTag.setShowMsg(message);
        okHttpTag.setNeedProgressBar(false);
        setOkTag(okHttpTag);
    }

    public void setActivity(Activity activity, String path) {
        // Unlike the other setters, this one writes the activity into the base tag itself, before
        // the clone, so the path's tag and later ones carry it.
        this.okHttpTag.setActivity(activity);
        OkHttpTag okHttpTag = this.okHttpTag.clone();
        okHttpTag.setPath(path);
        okHttpTag.setNeedProgressBar(true);
        setOkTag(okHttpTag);
    }

    public void setContext(Activity activity) {
        this.activity = activity;
        // The tag is named after the activity class, and this replaces any earlier base tag.
        okHttpTag = new OkHttpTag(this.activity.getClass().getName());
        okHttpTag.setActivity(this.activity);
    }

    public void setProgressMessage(Activity activity, String message, String path) {
        if (activity != null) {
            setActivity(activity, path);
        }
        // When an activity is given, setActivity first registers this path with the progress bar
        // on. The clone here copies the base tag's progress flag and adds the message.
        OkHttpTag okHttpTag = this.okHttpTag.clone();
        okHttpTag.setPath(path);
        okHttpTag.setShowMsg(message);
        setOkTag(okHttpTag);
    }

    public void setTag(Object object, String path) {
        OkHttpTag okHttpTag = this.okHttpTag.clone();
        okHttpTag.setPath(path);
        okHttpTag.setTag(object);
        okHttpTag.setNeedProgressBar(true);
        setOkTag(okHttpTag);
    }
}
