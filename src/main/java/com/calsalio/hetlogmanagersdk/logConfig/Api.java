/*
 * Builds Retrofit clients for multipart file uploads and returns each request as an Observable for
 * the caller to subscribe to. getInstance hands out one shared object. Both upload methods follow
 * the same steps. Each creates a FileUploadApi client tagged with the upload-file string resource,
 * then fills an HetParamsMerge builder with the path, the flags and one group of parts per file.
 * The built parts are sent to that same path, and the two methods differ only in signing and in
 * the extra form part.
 */
package com.calsalio.hetlogmanagersdk.logConfig;

import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.api.utils.ApiService;
import com.calsalio.basic.data.api.utils.FileUploadApi;
import com.calsalio.basic.data.http.okhttp.listener.UploadProgressListener;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.net.R;

import java.io.File;

import rx.Observable;

public class Api
{
    private static Api instance;

    private ApiService apiService;

    private void initService()
    {
        apiService = RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName())).create(ApiService.class);
    }

    public static Api getInstance()
    {
        if ( instance == null )
        {
            synchronized (Api.class)
            {
                instance = new Api();
            }
        }
        // initService runs on every call, not only when the instance is first created, so each
        // caller triggers a freshly built ApiService.
        instance.initService();
        return instance;
    }

    /**
     * Unsigned upload with the timestamp on and HTTPS off in the builder. For each file, a
     * fileType part holding type as decimal text and a file part under fieldName are added, so
     * type 7 with one file gives fileType=7 plus one file part.
     */
    public Observable<ApiResult<String>> uploadFiles(int type, String path, String fieldName, UploadProgressListener listener, File... files)
    {
        FileUploadApi fileUploadApi = RetrofitManager.getRetrofit(
                new OkHttpTag(true, AppNetDelegate.getAppContext().getString(R.string.common_basic_upload_file)))
                .create(FileUploadApi.class);
        HetParamsMerge builder = new HetParamsMerge().setPath(path).sign(false).timeStamp(true).isHttps(false);
        for (File file : files)
        {
            builder.addPart("fileType", type + "");
            builder.addFiles(fieldName,file,listener);
        }
        return fileUploadApi.uploadFilesWithParts(path,builder.buildParts()).compose(RxSchedulers.io_main());
    }

    /**
     * Signed variant: sign(true) is set, and each file adds isOpenid=1 instead of a fileType part.
     */
    public Observable<ApiResult<String>> uploadSignedFiles(int type, String path, String fieldName, UploadProgressListener listener, File... files)
    {
        FileUploadApi fileUploadApi = RetrofitManager.getRetrofit(
                new OkHttpTag(true, AppNetDelegate.getAppContext().getString(R.string.common_basic_upload_file)))
                .create(FileUploadApi.class);
        HetParamsMerge builder = new HetParamsMerge().setPath(path).sign(true).timeStamp(true).isHttps(false);
        for (File file : files)
        {
            builder.addPart("isOpenid", "1");
            builder.addFiles(fieldName,file,listener);
        }
        return fileUploadApi.uploadFilesWithParts(path,builder.buildParts()).compose(RxSchedulers.io_main());
    }
}
