/*
 * Carries per-request settings for the loading dialog: the activity it is shown in, its message
 * and whether it is wanted, plus an arbitrary tag object and the URL path the tag is registered
 * under. A dialog qualifies only when needProgressBar is true and an activity is present, as
 * canShowDialog checks.
 */
package com.calsalio.basic.data.http.okhttp.util;

import android.app.Activity;

import java.io.Serializable;

/**
 * 网络请求标记，可根据path匹配请求，支持clone。
 */
public class OkHttpTag implements Serializable,Cloneable {

    private Activity activity=null; // 网络加载的dialog需要用到上下文对象
    private Object tag;
    /**
     * Only the path constructor and setPath assign this; every other constructor leaves it null.
     */
    private String path;
    /**
     * Defaults to true, so a tag built from a path alone needs only an activity set to qualify for
     * a dialog.
     */
    private boolean needProgressBar = true;
    private String showMsg=null;


    public OkHttpTag(Activity activity, Object tag, boolean needProgressBar, String showMsg) {
        this.activity = activity;
        this.tag = tag;
        this.needProgressBar = needProgressBar;
        this.showMsg = showMsg;
    }

    public OkHttpTag(Activity activity, boolean needProgressBar, String showMsg) {
        this.activity = activity;
        this.needProgressBar = needProgressBar;
        this.showMsg = showMsg;
    }

    public OkHttpTag(String path) {
        this.path = path;
    }

    public OkHttpTag(boolean needProgressBar, String showMsg) {
        this.needProgressBar = needProgressBar;
        this.showMsg = showMsg;
    }

    public OkHttpTag(Object tag, boolean needProgressBar) {
        this.tag = tag;
        this.needProgressBar = needProgressBar;
    }

    public OkHttpTag(Object tag, boolean needProgressBar, String showMsg) {
        this.tag = tag;
        this.needProgressBar = needProgressBar;
        this.showMsg = showMsg;
    }

    public boolean canShowDialog(){
        return needProgressBar && activity != null;
    }



    public Activity getActivity() {
        return activity;
    }

    public String getPath() {
        return path;
    }

    public String getShowMsg() {
        return showMsg;
    }

    public Object getTag() {
        return tag;
    }

    public boolean isNeedProgressBar() {
        return needProgressBar;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setNeedProgressBar(boolean needProgressBar) {
        this.needProgressBar = needProgressBar;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setShowMsg(String showMsg) {
        this.showMsg = showMsg;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * Leaves out activity and path.
     */
    @Override
    public String toString() {
        return "OkHttpTag{" +
                "tag=" + tag +
                ", needProgressBar=" + needProgressBar +
                ", showMsg='" + showMsg + '\'' +
                '}';
    }

    /**
     * Object.clone copies fields shallowly, so the copy shares the same Activity and tag objects;
     * since the class implements Cloneable, the catch branch is not reached in practice.
     */
    @Override
    public OkHttpTag clone() {
        OkHttpTag o = null;
        try {
            o = (OkHttpTag) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }
}
