/*
 * Creates a Retrofit service for the interface given as type argument and tunes per-request
 * behaviour through OkHttpTag objects. The constructor resolves the class via TUtil.getTT and
 * fetches the shared Retrofit from RetrofitManager at once, while okHttpTag is still null.
 * setContext then builds the base tag. Each per-request method clones that tag, sets a path,
 * progress flag or message on the copy and passes it to RetrofitManager.setOkHttp. buildHttp and
 * buildHttps instead build a fresh Retrofit against the configured host.
 */
package com.calsalio.basic.base;

import android.app.Activity;
import android.text.TextUtils;

import com.calsalio.basic.base.util.TUtil;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.log.Logc;

import java.util.Objects;

import retrofit2.Retrofit;

public class BaseRetrofit<T> {
    protected T api;
    protected Activity activity;
    private Retrofit retrofit;
    private OkHttpTag okHttpTag;
    private Class<?> clazz;


    public BaseRetrofit() {
        this.clazz = TUtil.getTT(this);
        api();
    }

    /**
     * Does nothing until getRetrofit has stored a Retrofit; getRetrofit itself throws if
     * RetrofitManager returns null.
     */
    private void setOkTag(OkHttpTag tag) {
        if (retrofit != null)
            RetrofitManager.setOkHttp(retrofit, tag);
    }

    /**
     * Recreates the service proxy from the current okHttpTag and stores it in api.
     */
    public T api() {
        api = getRetrofit(clazz);
        return api;
    }

    public T buildHttp() {
        //Retrofit 默认配置
        Retrofit retrofit = RetrofitManager.getRetrofitBuilder(OkHttpManager.newOkHttp(), AppGlobalHost.getHttp())
                .build();
        RetrofitManager.createRetrofit(retrofit, okHttpTag);
        return (T) retrofit.create(clazz);
    }

    public T buildHttps() {
        //Retrofit 默认配置
        Retrofit retrofit = RetrofitManager.getRetrofitBuilder(OkHttpManager.newOkHttp(), AppGlobalHost.getHttps())
                .build();
        RetrofitManager.createRetrofit(retrofit, okHttpTag);
        return (T) retrofit.create(clazz);
    }

    public T getRetrofit(Class baseApiServiceClass) {
        retrofit = RetrofitManager.getRetrofit(okHttpTag);
        Objects.requireNonNull(retrofit,"createRetrofit method can't return null !");
        // A type argument that is no service interface (FeedBackModel's FeedbackApi) has no
        // service to create: such a model calls through its own API class.
        if (baseApiServiceClass == null || !baseApiServiceClass.isInterface()) {
            return null;
        }
        return (T) retrofit.create(baseApiServiceClass);
    }

    public void needProgressBar(String requestPath) {
        // The base tag is cloned so the path and flag apply to this request only; okHttpTag must
        // already exist, so setContext has to run first.
        OkHttpTag tag = okHttpTag.clone();
        tag.setPath(requestPath);
        tag.setNeedProgressBar(true);
        setOkTag(tag);
    }

    public void noProgressBar(String requestPath) {
        noProgressBar(requestPath, null);
    }

    public void setActivity(Activity activity, String requestPath) {
        OkHttpTag tag = okHttpTag.clone();
        tag.setPath(requestPath);
        okHttpTag.setActivity(activity);
        tag.setNeedProgressBar(true);
        setOkTag(tag);
    }


    public void setContext(Activity ctx) {
        activity = ctx;
        // The base tag is keyed by the activity class name, and every per-request method starts
        // from a clone of it.
        okHttpTag = new OkHttpTag(ctx.getClass().getName());
        okHttpTag.setActivity(ctx);
    }


    public void setProgressMessage(Activity activity, String msg, String requestPath) {
        if (activity != null)
            setActivity(activity, requestPath);
        // When no base tag exists, the else branch logs a warning and applies no tag.
        if (null != okHttpTag) {
            OkHttpTag tag = okHttpTag.clone();
            tag.setPath(requestPath);
            tag.setShowMsg(msg);
            setOkTag(tag);
        } else {
            Logc.warn("WARNING: OkHttpTag is null with activity=" + activity + ", msg=" + msg + ", path=" + requestPath);

        }

    }


    public void setTag(Object tag, String requestPath) {
        // The local copy shadows the field, so the base tag is left unchanged.
        OkHttpTag okHttpTag = this.okHttpTag.clone();
        okHttpTag.setPath(requestPath);
        okHttpTag.setTag(tag);
        okHttpTag.setNeedProgressBar(true);
        setOkTag(okHttpTag);
    }

    /**
     * @param requestPath 请求方法
     * @param msg         进度条Msg
     */
    public void noProgressBar(String requestPath, String msg) {
        OkHttpTag tag = okHttpTag.clone();
        tag.setPath(requestPath);
        // TextUtils.isEmpty is true for both null and "", and in either case no message is set on
        // the copy.
        if (!TextUtils.isEmpty(msg)) {
            tag.setShowMsg(msg);
        }
        tag.setNeedProgressBar(false);
        setOkTag(tag);
    }

}
