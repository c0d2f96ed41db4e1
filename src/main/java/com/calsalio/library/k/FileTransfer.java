package com.calsalio.library.k;

import android.content.Context;

import java.io.File;

import rx.Subscriber;
import rx.functions.Action1;

/**
 * 文件传输接口
 */
public interface FileTransfer {

    /**
     * 设置是否开放
     * @param context
     * @param enabled
     */
    void setEnabled(Context context, boolean enabled);

    /**
     * 上传文件
     * @param context
     * @param file
     * @param callback
     * @param listener
     * @param callInUi
     */
    void uploadFile(Context context,File file, Action1<Integer> callback,Subscriber listener,boolean callInUi);

    /**
     * 下载文件
     * @param context
     * @param file
     * @param callback
     * @param listener
     */
    void downloadFile(Context context,File file, Action1<Integer> callback,Subscriber listener);

    /**
     * @param context
     * @param url
     * @param listener
     */
    void fetchUrl(Context context,String url,Subscriber<String> listener);

    /**
     * 文件校对
     * @param context
     * @param file
     * @param listener
     */
    void checkFile(Context context,File file,Subscriber listener);

    /**
     * 下载文件
     * @param context
     * @param file
     * @param callback
     * @param listener
     * @param checkFile
     * @param callInUi
     */
    void downloadFileWithRetry(Context context,File file, Action1<Integer> callback,Subscriber listener,boolean checkFile,boolean callInUi);

    /**
     * 请求远程
     * @param context
     * @param url
     * @param listener
     */
    void fetchRemote(Context context,String url, Subscriber<String> listener);

    /**
     * 文件上传
     * @param context
     * @param file
     * @param callback
     * @param listener
     */
    void uploadFileAsync(Context context,File file, Action1<Integer> callback, Subscriber listener);
}
